package com.fenvaro.note.editor.view.style

import com.fenvaro.note.editor.view.span.UnderlineSpan
import com.fenvaro.note.editor.view.style.core.CharacterStyle

/**
 * Makes the selected text underlined; true sets it, false takes it off.
 */
class UnderlineStyle : CharacterStyle(UnderlineSpan::class.java) {
    override fun createSpan(value: Any): Any? = if (value == true) UnderlineSpan() else null
}
