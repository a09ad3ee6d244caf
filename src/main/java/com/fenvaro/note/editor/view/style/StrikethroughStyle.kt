package com.fenvaro.note.editor.view.style

import com.fenvaro.note.editor.view.span.StrikethroughSpan
import com.fenvaro.note.editor.view.style.core.CharacterStyle

/**
 * Makes the selected text struck through; true sets it, false takes it off.
 */
class StrikethroughStyle : CharacterStyle(StrikethroughSpan::class.java) {
    override fun createSpan(value: Any): Any? = if (value == true) StrikethroughSpan() else null
}
