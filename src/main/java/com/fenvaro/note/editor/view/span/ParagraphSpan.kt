package com.fenvaro.note.editor.view.span

/**
 * Paragraph-level span that can copy itself onto a new paragraph.
 */
interface ParagraphSpan {
    /**
     * Creates a clone of this span.
     */
    fun createClone(): ParagraphSpan
}
