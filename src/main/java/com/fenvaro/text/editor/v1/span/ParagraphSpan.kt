/*
 * Implemented by paragraph spans that can create a new instance carrying their settings.
 */
package com.fenvaro.text.editor.v1.span

interface ParagraphSpan {

    fun createClone():ParagraphSpan
}
