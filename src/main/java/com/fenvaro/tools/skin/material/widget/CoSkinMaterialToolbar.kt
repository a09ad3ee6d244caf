/*
 * An open MaterialToolbar with the toolbar style as its default, as a base for skinned subclasses.
 */
package com.fenvaro.tools.skin.material.widget

import android.content.Context
import android.util.AttributeSet
import com.google.android.material.appbar.MaterialToolbar

open class CoSkinMaterialToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.toolbarStyle
) : MaterialToolbar(context, attrs, defStyleAttr)
