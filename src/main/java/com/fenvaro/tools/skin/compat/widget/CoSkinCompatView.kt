/*
 * An open View with the usual constructors, as a base for skinned subclasses.
 */
package com.fenvaro.tools.skin.compat.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class CoSkinCompatView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr)
