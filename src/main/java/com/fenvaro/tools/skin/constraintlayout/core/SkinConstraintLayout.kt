/*
 * ConstraintLayout subclass that takes part in skinning. Its background helper reads the
 * background attributes during construction and is told of every later background resource, and
 * applySkin asks the helper to reapply the background.
 */
package com.fenvaro.tools.skin.constraintlayout.core

import android.content.Context
import android.util.AttributeSet

import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.constraintlayout.widget.CoSkinConstraintLayout
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable

class SkinConstraintLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    CoSkinConstraintLayout(context, attrs, defStyleAttr), SkinSupportable {

    val mBackgroundTintHelper = SkinBackgroundHelper(this).apply { loadFromAttributes(attrs, defStyleAttr) }

    /**
     * Computed from the inflation attributes on first read, so the value stays fixed for the
     * view's lifetime.
     */
    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        // The super call runs first, so the helper records the resource after the view has already
        // applied it.
        mBackgroundTintHelper.setBackgroundResource(resId)
    }

    override fun applySkin() {
        mBackgroundTintHelper.applySkin()
    }
}
