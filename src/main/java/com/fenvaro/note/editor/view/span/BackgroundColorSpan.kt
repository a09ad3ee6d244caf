/*
 * Background-color span, transparent by default. value copies the color once at construction, and
 * later reassignments don't change the painted color.
 */
package com.fenvaro.note.editor.view.span

import android.graphics.Color
import com.fenvaro.note.editor.view.base.BaseSpan

class BackgroundColorSpan(color: Int = Color.TRANSPARENT) : android.text.style.BackgroundColorSpan(color),
    BaseSpan {

    override var value: Int = backgroundColor
}
