/*
 * Sets the text colour through CharacterStyle, which replaces the range's TextColorSpans with one
 * for the given Int.
 */
package com.fenvaro.note.editor.view.style

import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.span.TextColorSpan
import com.fenvaro.note.editor.view.style.core.CharacterStyle

/**
 * Sets the selected text's colour.
 */
class FontColorStyle : CharacterStyle(TextColorSpan::class.java) {
    override val isToggle: Boolean = false

    /**
     * A value that is not an Int yields no span, so the colour is only cleared.
     */
    override fun createSpan(value: Any): Any? = (value as? Int)?.let { TextColorSpan(it) }

    fun valuesInSelection(editor: RichEditorView): List<Int> = values(editor).filterIsInstance<Int>()
}
