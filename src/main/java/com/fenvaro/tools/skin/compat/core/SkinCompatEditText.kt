package com.fenvaro.tools.skin.compat.core

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.appcompat.widget.SkinAppCompatEditText

/**
 * 与 [SkinAppCompatEditText] 相同
 */
open class SkinCompatEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.editTextStyle
) : SkinAppCompatEditText(context, attrs, defStyleAttr)
