/*
 * Callback run once an ImageSpan is ready. It waits 250 ms on the view's message queue, then edits
 * the text at the insertion point. For an active insert it also reports the change, with the
 * span's attachment id, path and name, to onTextOperationListener; otherwise an
 * IndexOutOfBoundsException from the edit is only printed.
 */
package com.fenvaro.note.editor.view

import android.text.Spannable
import com.fenvaro.note.editor.view.data.Selection
import com.fenvaro.note.editor.view.span.ImageSpan

internal class RichEditorViewInsertImageImageSpanClosure(
    private val view: RichEditorView,
    private val isActive: Boolean,
    private val selectionStart: Int?,
    private val oldSpannable: Spannable,
    private val selection: Selection
) : (ImageSpan) -> Unit {
    override fun invoke(span: ImageSpan) {
        view.postDelayed({
            if (isActive) {
                // With selectionStart set, the newline inserted here is deleted again just below,
                // so the text ends unchanged; with null, a newline stays at the cursor end.
                view.editableText.insert(selectionStart ?: view.selectionEnd, "\n")
                selectionStart?.let {
                    view.editableText.delete(it, it + 1)
                }
                val newSpannable = view.cloneSpannable()
                // The listener gets the selection captured before the insert alongside the live
                // cursor position after the edit.
                view.onTextOperationListener?.invoke(
                    view.tag,
                    oldSpannable,
                    newSpannable,
                    selection.start,
                    selection.end,
                    view.selectionStart,
                    view.selectionEnd,
                    span.attachmentId,
                    span.filePath,
                    span.fileName
                )
            } else {
                try {
                    view.editableText.insert(selectionStart ?: view.selectionEnd, "\n")
                    selectionStart?.let {
                        view.editableText.delete(it, it + 1)
                    }
                } catch (e : IndexOutOfBoundsException) {
                    e.printStackTrace()
                }
            }
        }, 250)
    }
}
