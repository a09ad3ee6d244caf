/*
 * A navigation drawer view that takes part in skinning. It hands its background handling to a
 * SkinBackgroundHelper, which reads the attributes when the view is built and reapplies them on
 * applySkin. The skinnable flag is parsed lazily from the same attributes.
 */
package com.fenvaro.tools.skin.material.widget

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.android.helper.SkinBackgroundHelper
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.google.android.material.navigation.NavigationView

/**
 *
 * Filename: SkinNavigationView
 *
 * Description: 自定义导航布局
 *
 */
class SkinNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.navigationViewStyle
) : NavigationView(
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
     * This is placed below the lazy helper so that the delegate exists when the block runs. The
     * helper is then created with the view's attributes and default style.
     */
    init {
        backgroundTintHelper.loadFromAttributes(attrs, defStyleAttr)
    }

    override fun applySkin() {
        backgroundTintHelper.applySkin()
    }
}
