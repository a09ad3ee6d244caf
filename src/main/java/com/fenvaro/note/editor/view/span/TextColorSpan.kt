/*
 * Foreground color span that exposes its color as the value field.
 */
package com.fenvaro.note.editor.view.span

import android.text.style.ForegroundColorSpan
import com.fenvaro.note.editor.view.base.BaseSpan

class TextColorSpan(color: Int) : ForegroundColorSpan(color), BaseSpan {
    override var value: Int = color
}
