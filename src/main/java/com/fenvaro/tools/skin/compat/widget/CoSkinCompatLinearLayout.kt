/*
 * An open LinearLayout with the usual three constructors, as a base for skinned subclasses.
 */
package com.fenvaro.tools.skin.compat.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

open class CoSkinCompatLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr)
