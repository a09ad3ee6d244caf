/*
 * Aligns paragraphs through ParagraphStyle, which rewrites one AlignmentSpan per paragraph from
 * the merged values.
 */
package com.fenvaro.note.editor.view.style

import android.text.Editable
import android.text.Layout
import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.data.Paragraph
import com.fenvaro.note.editor.view.span.AlignmentSpan
import com.fenvaro.note.editor.view.style.core.ParagraphStyle

/**
 * Aligns the selected paragraphs.
 */
class AlignmentStyle : ParagraphStyle<Editable>(AlignmentSpan::class.java) {

    /**
     * The new alignment replaces the old one; a value that is not an alignment, such as false,
     * yields null and removes the span.
     */
    override fun mergeValue(old: Any?, value: Any?): Any? = value as? Layout.Alignment

    override fun createSpan(value: Any, paragraph: Paragraph, number: Int, from: Any?): Any =
        AlignmentSpan(value as Layout.Alignment)

    fun valuesInSelection(editor: RichEditorView): List<Layout.Alignment> =
        values(editor).filterIsInstance<Layout.Alignment>()
}
