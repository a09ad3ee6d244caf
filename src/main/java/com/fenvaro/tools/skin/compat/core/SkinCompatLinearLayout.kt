/*
 * A CoSkinCompatLinearLayout subclass that takes part in skinning. SkinBackgroundHelper reads
 * background attributes at construction, is told each id passed to setBackgroundResource after the
 * platform call, and reapplies the background on applySkin.
 */
package com.fenvaro.tools.skin.compat.core

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.compat.widget.CoSkinCompatLinearLayout
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable

class SkinCompatLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CoSkinCompatLinearLayout(context, attrs, defStyleAttr), SkinSupportable {
    val mBackgroundTintHelper: SkinBackgroundHelper = SkinBackgroundHelper(this)

    /**
     * Evaluated lazily from the constructor attributes the first time it is read.
     */
    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    /**
     * Must follow the helper field, which Kotlin initializes first because it comes earlier in
     * declaration order.
     */
    init {
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun setBackgroundResource(resId: Int) {
        super.setBackgroundResource(resId)
        mBackgroundTintHelper.setBackgroundResource(resId)
    }

    override fun applySkin() {
        mBackgroundTintHelper.applySkin()
    }


}
