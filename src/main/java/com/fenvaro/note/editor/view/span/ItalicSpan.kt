/*
 * Renders its text range in italic through StyleSpan, and reports value as true for BaseSpan.
 */
package com.fenvaro.note.editor.view.span

import android.graphics.Typeface
import android.text.style.StyleSpan
import com.fenvaro.note.editor.view.base.BaseSpan

class ItalicSpan : StyleSpan(Typeface.ITALIC),  BaseSpan {

    override var value: Boolean = true
}
