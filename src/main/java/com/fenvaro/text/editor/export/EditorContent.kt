package com.fenvaro.text.editor.export

/**
 * A note as saved by JsonParser: the text with placeholders for split lines and attachments, the
 * styles of each paragraph and the attachments the placeholders stand for.
 */
data class EditorContent(
    val content: String,
    val paragraphs: List<EditorParagraph>,
    val attachments: List<EditorAttachment>
)
