/*
 * Exists where any SplitLineSpan touches the selection. True lets the editor insert a split line
 * block over the range, and any other value deletes the text under each split line found there.
 */
package com.fenvaro.note.editor.view.style

import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.base.BaseStyle
import com.fenvaro.note.editor.view.span.SplitLineSpan

/**
 * Puts a split line in place of the selection (true), or takes the split lines in it out (false).
 */
class SplitLineStyle : BaseStyle() {

    override fun existsInSelection(editor: RichEditorView): Boolean {
        val (start, end) = selectionRange(editor, -1, -1)
        return editor.editableText.getSpans(start, end, SplitLineSpan::class.java).isNotEmpty()
    }

    override fun applyToSelection(
        editor: RichEditorView,
        value: Any?,
        selectionStart: Int,
        selectionEnd: Int,
        isActive: Boolean
    ) {
        val (start, end) = selectionRange(editor, selectionStart, selectionEnd)
        if (value == true) {
            editor.insertSplitLineBlock(start, end)
            return
        }
        val text = editor.editableText
        // Going from the last span to the first keeps each deletion from moving the spans still
        // waiting to be handled.
        text.getSpans(start, end, SplitLineSpan::class.java).sortedByDescending { text.getSpanStart(it) }.forEach {
            // The bounds are read before removeSpan, after which getSpanStart returns -1.
            val spanStart = text.getSpanStart(it)
            val spanEnd = text.getSpanEnd(it)
            text.removeSpan(it)
            text.delete(spanStart, spanEnd)
        }
    }
}
