/*
 * An open BottomNavigationView with the Material bottom navigation style as its default, as a base
 * for skinned subclasses.
 */
package com.fenvaro.tools.skin.material.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.bottomnavigation.BottomNavigationView

open class CoSkinMaterialBottomNavigationView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.bottomNavigationStyle
) : BottomNavigationView(context, attrs, defStyleAttr)
