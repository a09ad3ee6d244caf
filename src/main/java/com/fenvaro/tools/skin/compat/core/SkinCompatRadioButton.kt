package com.fenvaro.tools.skin.compat.core

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.appcompat.widget.SkinAppCompatRadioButton

/**
 * 与 [SkinAppCompatRadioButton] 相同
 */
class SkinCompatRadioButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.radioButtonStyle
) : SkinAppCompatRadioButton(context, attrs, defStyleAttr)
