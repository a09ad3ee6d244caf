package com.fenvaro.tools.skin.compat.core

import android.content.Context
import android.util.AttributeSet
import com.fenvaro.tools.skin.android.widget.SkinHorizontalScrollView

/**
 * 与 [SkinHorizontalScrollView] 相同
 */
class SkinCompatHorizontalScrollView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinHorizontalScrollView(context, attrs, defStyleAttr)
