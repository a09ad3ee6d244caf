/*
 * One-shot global-layout listener that, once the editor view is laid out, optionally requests
 * focus and then passes the view to an optional callback.
 */
package com.fenvaro.note.editor

import android.view.ViewTreeObserver
import com.fenvaro.note.editor.view.RichEditorView

class RichEditorLayoutInsertEditorViewFocusClosure(
    private val editorView: RichEditorView,
    private val isRequestFocus: Boolean,
    private val callback: ((RichEditorView) -> Unit)?
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // Unregistering first keeps this from running again on later layout passes.
        editorView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        if (isRequestFocus) {
            editorView.requestFocus()
        }
        callback?.invoke(editorView)
    }
}
