/*
 * Bold StyleSpan whose value is always true, marking bold as present.
 */
package com.fenvaro.note.editor.view.span

import android.graphics.Typeface
import android.text.style.StyleSpan
import com.fenvaro.note.editor.view.base.BaseSpan

/**
 * 粗体的 span
 */
class BoldSpan : StyleSpan(Typeface.BOLD), BaseSpan {
    override var value = true
}
