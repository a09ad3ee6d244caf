/*
 * An open AppCompatCheckBox with the AppCompat checkbox style as its default, as a base for
 * skinned subclasses.
 */
package com.fenvaro.tools.skin.compat.widget

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatCheckBox

open class CoSkinCompatCheckBox @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.checkboxStyle
) : AppCompatCheckBox(context, attrs, defStyleAttr)
