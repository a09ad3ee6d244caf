/*
 * Single shared editor-view handler; invoking it has no effect.
 */
package com.fenvaro.note.editor

import com.fenvaro.note.editor.view.RichEditorView

object RichEditorLayoutInsertAudioClosure : Function1<RichEditorView, Unit> {
    override fun invoke(editorView: RichEditorView) {
    }
}
