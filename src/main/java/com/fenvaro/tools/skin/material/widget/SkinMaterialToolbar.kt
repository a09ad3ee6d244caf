/*
 * A Material toolbar whose navigation icon and title color follow the skin. The constructor stores
 * the two resource ids from the Toolbar attributes and applies them once. Each later applySkin
 * call resolves the same ids through SkinResourcesManager into a drawable and a color.
 */
package com.fenvaro.tools.skin.material.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.core.SkinSupportable
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import com.google.android.material.R
import com.google.android.material.appbar.MaterialToolbar

/**
 *
 * Filename: SkinMaterialToolbar
 *
 * Description: material-Toolbar
 *
 */
@SuppressLint("CustomViewStyleable")
class SkinMaterialToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.toolbarStyle
) : MaterialToolbar(context, attrs, defStyleAttr), SkinSupportable {

    override val skinnable by lazy { SkinResourcesManager.parseSkinnable(context, attrs, defStyleAttr) }

    /**
     * 0 means the attribute was absent, and the matching apply method then does nothing.
     */
    private var navigationIconResId: Int = 0
    private var titleTextColor: Int = 0

    init {
        val array = context.obtainStyledAttributes(attrs, R.styleable.Toolbar)
        navigationIconResId = array.getResourceId(R.styleable.Toolbar_navigationIcon, 0)
        // This stores the color's resource id, not a color value. applyTitleTextColor resolves it.
        titleTextColor = array.getResourceId(R.styleable.Toolbar_titleTextColor, 0)
        array.recycle()

        applySkin()
    }

    override fun applySkin() {
        applyNavigationIcon()
        applyTitleTextColor()
    }

    fun applyNavigationIcon() {
        if (navigationIconResId != 0) {
            // Setting the property replaces the icon the superclass loaded with the skin's
            // drawable for the same id.
            navigationIcon =
                SkinResourcesManager.getDrawable(context, navigationIconResId)
        }
    }

    fun applyTitleTextColor() {
        if (titleTextColor != 0) {
            setTitleTextColor(
                SkinResourcesManager.getColor(
                    context,
                    titleTextColor
                )
            )
        }
    }
}
