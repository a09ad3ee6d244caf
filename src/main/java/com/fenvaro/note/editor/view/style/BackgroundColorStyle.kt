/*
 * Sets the background colour through CharacterStyle, which removes the old colour spans in the
 * range before adding the new one.
 */
package com.fenvaro.note.editor.view.style

import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.span.BackgroundColorSpan
import com.fenvaro.note.editor.view.style.core.CharacterStyle

/**
 * Sets the colour behind the selected text.
 */
class BackgroundColorStyle : CharacterStyle(BackgroundColorSpan::class.java) {
    override val isToggle: Boolean = false

    /**
     * A value that is not an Int yields no span, so the range is left without a colour.
     */
    override fun createSpan(value: Any): Any? = (value as? Int)?.let { BackgroundColorSpan(it) }

    fun valuesInSelection(editor: RichEditorView): List<Int> = values(editor).filterIsInstance<Int>()
}
