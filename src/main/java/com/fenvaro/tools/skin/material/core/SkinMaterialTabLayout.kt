/*
 * A Material TabLayout whose background follows the skin. The background resource from the layout
 * or from setBackgroundResource goes to a background helper, and applySkin asks that helper to
 * apply it again. Tab text and indicator colours are not touched here, and skinnable is read
 * lazily with tabStyle as the default style.
 */
package com.fenvaro.tools.skin.material.core

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.fenvaro.tools.skin.core.widget.SkinSupportable
import com.google.android.material.R
import com.google.android.material.tabs.TabLayout

/**
 * [TabLayout]
 */
class SkinMaterialTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.tabStyle
) : TabLayout(context, attrs, defStyleAttr), SkinSupportable {

    private val mBackgroundTintHelper = SkinBackgroundHelper(this)

    override val skinnable: Boolean by lazy {
        SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr)
    }

    init {
        mBackgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun setBackgroundResource(resid: Int) {
        super.setBackgroundResource(resid)
        mBackgroundTintHelper.setBackgroundResource(resid)
    }

    override fun applySkin() {
        mBackgroundTintHelper.applySkin()
    }
}
