package com.fenvaro.note.editor.view.style

import com.fenvaro.note.editor.view.span.ItalicSpan
import com.fenvaro.note.editor.view.style.core.CharacterStyle

/**
 * Makes the selected text italic; true sets it, false takes it off.
 */
class ItalicStyle : CharacterStyle(ItalicSpan::class.java) {
    override fun createSpan(value: Any): Any? = if (value == true) ItalicSpan() else null
}
