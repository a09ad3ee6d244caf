/*
 * Suspend function object that, invoked with a scope, applies the bean's paragraph spans to the
 * view through applyParagraphSpans.
 */
package com.fenvaro.note.editor.view

import com.fenvaro.note.editor.view.data.bean.RichTextBean
import kotlinx.coroutines.CoroutineScope

internal class RichEditorViewReadDataParagraphSpanAsyncClosure(
    private val richTextBean: RichTextBean,
    private val view: RichEditorView
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.applyParagraphSpans(view, richTextBean)
    }
}
