package com.fenvaro.note.editor.view.style

import com.fenvaro.note.editor.view.span.SuperscriptSpan
import com.fenvaro.note.editor.view.style.core.CharacterStyle

/**
 * Makes the selected text superscript; true sets it, false takes it off.
 */
class SuperscriptStyle : CharacterStyle(SuperscriptSpan::class.java) {
    override fun createSpan(value: Any): Any? = if (value == true) SuperscriptSpan() else null
}
