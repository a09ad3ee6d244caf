package com.fenvaro.note.editor.view.style

import com.fenvaro.note.editor.view.span.BoldSpan
import com.fenvaro.note.editor.view.style.core.CharacterStyle

/**
 * Makes the selected text bold; true sets it, false takes it off.
 */
class BoldStyle : CharacterStyle(BoldSpan::class.java) {
    override fun createSpan(value: Any): Any? = if (value == true) BoldSpan() else null
}
