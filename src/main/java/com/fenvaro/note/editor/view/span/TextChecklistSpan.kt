package com.fenvaro.note.editor.view.span

import android.text.TextPaint
import android.text.style.CharacterStyle

/**
 * Marks a checklist item's text as done: checked text draws dimmed and struck through.
 */
class TextChecklistSpan(private val checked: Boolean) : CharacterStyle() {

    fun isCheck(): Boolean = checked

    override fun updateDrawState(tp: TextPaint?) {
        tp?.isStrikeThruText = checked
        tp?.alpha = if (checked) 100 else 255
    }
}
