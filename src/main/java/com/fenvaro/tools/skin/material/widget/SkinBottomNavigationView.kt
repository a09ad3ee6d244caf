/*
 * A bottom navigation view that takes part in skinning. It hands its background handling to a
 * SkinBackgroundHelper: the helper reads the attributes when the view is built and reapplies them
 * on each applySkin call. The skinnable flag comes from parseSkinnable and is only worked out on
 * first read.
 */
package com.fenvaro.tools.skin.material.widget

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.google.android.material.bottomnavigation.BottomNavigationView

/**
 *
 * Filename: SkinBottomNavigationView
 *
 * Description: 自定义底栏
 *
 */
class SkinBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.bottomNavigationStyle
) : BottomNavigationView(
    context,
    attrs,
    defStyleAttr
), SkinSupportable {
    private val backgroundTintHelper by lazy { SkinBackgroundHelper(this) }

    override val skinnable by lazy {
        SkinResourcesManager.parseSkinnable(
            context,
            attrs,
            defStyleAttr
        )
    }

    /**
     * This runs after the lazy delegates above are set up, so the helper is created here, on first
     * use, with the view's attributes and default style.
     */
    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }
}
