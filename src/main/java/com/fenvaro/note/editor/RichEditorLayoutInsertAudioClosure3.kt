package com.fenvaro.note.editor

import com.fenvaro.note.editor.view.RichEditorView
import kotlin.jvm.functions.Function1

object RichEditorLayoutInsertAudioClosure3 : Function1<RichEditorView, Unit> {
    override fun invoke(editorView: RichEditorView) {
    }
}
