package com.fenvaro.text.editor.v1.style

import com.fenvaro.text.editor.v1.model.Paragraph
import com.fenvaro.text.editor.v1.span.IndentationSpan
import com.fenvaro.text.editor.v1.style.core.ParagraphStyle
import com.fenvaro.text.editor.weight.RichEditorText

/**
 * Moves the selected paragraphs' leading margin right (isRight) or left by the value given in
 * pixels; a margin that reaches 0 is taken off.
 */
class IndentationStyle(private val isRight: Boolean) : ParagraphStyle(IndentationSpan::class.java) {

    override fun mergeValue(old: Any?, active: Any?): Any? {
        val step = active as? Int ?: return null
        val indentation = (old as? Int ?: 0) + if (isRight) step else -step
        return indentation.takeIf { it > 0 }
    }

    override fun createSpan(editor: RichEditorText, value: Any, paragraph: Paragraph, number: Int, from: Any?): Any =
        IndentationSpan(value as Int, paragraph.isEmpty, paragraph.isFirst, paragraph.isLast)

    fun valuesInSelection(
        editor: RichEditorText, start: Int = editor.selectionStart, end: Int = editor.selectionEnd
    ): List<Int> = values(editor, start, end).filterIsInstance<Int>()
}
