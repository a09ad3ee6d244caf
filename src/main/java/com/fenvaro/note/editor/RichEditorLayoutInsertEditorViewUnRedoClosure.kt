/*
 * Forwards editor text changes to the layout's undo/redo listener, sending a "flush" event with
 * null spans and -1 positions while the layout ignores operation changes, otherwise a "text" event
 * with both spans and ranges.
 */
package com.fenvaro.note.editor

import android.text.Spannable

class RichEditorLayoutInsertEditorViewUnRedoClosure(private val layout: RichEditorLayout) : Function10<Any, Spannable?, Spannable?, Int, Int, Int, Int, Long, Any?, Any?, Unit> {

    override fun invoke(tag: Any, spannable: Spannable?, newSpannable: Spannable?, oldStart: Int, oldEnd: Int, newStart: Int, newEnd: Int, id: Long, path: Any?, extra: Any?) {
        // The flag is read on every call, so changing it on the layout affects only later edits.
        if (layout.ignoreOperationChanges) {
            layout.onUnRedoListener?.invoke("flush", tag, null, null, -1, -1, -1, -1)
        } else {
            layout.onUnRedoListener?.invoke("text", tag, spannable, newSpannable, oldStart, oldEnd, newStart, newEnd)
        }
    }

}
