/*
 * Adapts a two-argument callback to a one-argument editor callback by adding the layout's height,
 * read at call time; a null callback does nothing.
 */
package com.fenvaro.note.editor

import com.fenvaro.note.editor.view.RichEditorView

class RichEditorLayoutInitializeClosure(
    private val callback: ((RichEditorView, Int) -> Unit)?,
    private val layout: RichEditorLayout
) : Function1<RichEditorView, Unit> {
    override fun invoke(editorView: RichEditorView) = callback?.invoke(editorView, layout.height) ?: Unit
}
