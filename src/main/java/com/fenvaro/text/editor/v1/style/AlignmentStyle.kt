/*
 * Keeps one AlignmentSpan with a Layout.Alignment on each selected paragraph. ParagraphStyle walks
 * the paragraphs and calls mergeValue, then createSpan.
 */
package com.fenvaro.text.editor.v1.style

import android.text.Layout
import com.fenvaro.text.editor.v1.model.Paragraph
import com.fenvaro.text.editor.v1.span.AlignmentSpan
import com.fenvaro.text.editor.v1.style.core.ParagraphStyle
import com.fenvaro.text.editor.weight.RichEditorText

/**
 * Aligns the selected paragraphs.
 */
class AlignmentStyle : ParagraphStyle(AlignmentSpan::class.java) {

    /**
     * The old alignment is replaced outright. Any active that is not an Alignment, such as false,
     * gives null and removes the span.
     */
    override fun mergeValue(old: Any?, active: Any?): Any? = active as? Layout.Alignment

    override fun createSpan(editor: RichEditorText, value: Any, paragraph: Paragraph, number: Int, from: Any?): Any =
        AlignmentSpan(value as Layout.Alignment)

    /**
     * Returns the distinct alignments found on the selected paragraphs, in paragraph order.
     */
    fun valuesInSelection(
        editor: RichEditorText, start: Int = editor.selectionStart, end: Int = editor.selectionEnd
    ): List<Layout.Alignment> = values(editor, start, end).filterIsInstance<Layout.Alignment>()
}
