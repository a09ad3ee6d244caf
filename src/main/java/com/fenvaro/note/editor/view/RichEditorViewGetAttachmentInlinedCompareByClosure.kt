/*
 * Orders SaveImageSpan values by their sort field, smallest first, for use as a Comparator.
 */
package com.fenvaro.note.editor.view

internal class RichEditorViewGetAttachmentInlinedCompareByClosure : Comparator<RichEditorView.SaveImageSpan> {
    override fun compare(o0: RichEditorView.SaveImageSpan, o1: RichEditorView.SaveImageSpan): Int {
        return compareValues(o0.sort,o1.sort)
    }
}
