/*
 * An open NavigationView with the Material navigation view style as its default, as a base for
 * skinned subclasses.
 */
package com.fenvaro.tools.skin.material.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.navigation.NavigationView

open class CoSkinMaterialNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.navigationViewStyle
) : NavigationView(context, attrs, defStyleAttr)
