/*
 * An open ConstraintLayout with the usual three constructors, as a base for skinned subclasses.
 */
package com.fenvaro.tools.skin.constraintlayout.widget

import android.content.Context
import android.util.AttributeSet
import androidx.constraintlayout.widget.ConstraintLayout

open class CoSkinConstraintLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr)
