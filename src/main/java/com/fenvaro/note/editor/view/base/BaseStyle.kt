package com.fenvaro.note.editor.view.base

import com.fenvaro.note.editor.view.RichEditorView

/**
 * A rich text style the editor applies to or removes from its selection, and checks the selection
 * for.
 */
abstract class BaseStyle {

    abstract fun existsInSelection(editor: RichEditorView): Boolean

    /**
     * Applies value over selectionStart to selectionEnd, or over the editor's selection when they
     * are -1. A value of false or null removes the style there.
     */
    abstract fun applyToSelection(
        editor: RichEditorView,
        value: Any?,
        selectionStart: Int = -1,
        selectionEnd: Int = -1,
        isActive: Boolean = true
    )

    protected fun selectionRange(editor: RichEditorView, selectionStart: Int, selectionEnd: Int): Pair<Int, Int> {
        val length = editor.editableText.length
        val start = if (selectionStart < 0) editor.selectionStart else selectionStart
        val end = if (selectionStart < 0 || selectionEnd < 0) editor.selectionEnd else selectionEnd
        return minOf(start, end).coerceIn(0, length) to maxOf(start, end).coerceIn(0, length)
    }
}
