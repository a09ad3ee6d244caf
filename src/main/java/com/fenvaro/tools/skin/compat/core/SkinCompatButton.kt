package com.fenvaro.tools.skin.compat.core

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.appcompat.widget.SkinAppCompatButton

/**
 * 与 [SkinAppCompatButton] 相同
 */
class SkinCompatButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : SkinAppCompatButton(context, attrs, defStyleAttr)
