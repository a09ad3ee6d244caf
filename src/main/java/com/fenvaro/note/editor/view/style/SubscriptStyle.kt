package com.fenvaro.note.editor.view.style

import com.fenvaro.note.editor.view.span.SubscriptSpan
import com.fenvaro.note.editor.view.style.core.CharacterStyle

/**
 * Makes the selected text subscript; true sets it, false takes it off.
 */
class SubscriptStyle : CharacterStyle(SubscriptSpan::class.java) {
    override fun createSpan(value: Any): Any? = if (value == true) SubscriptSpan() else null
}
