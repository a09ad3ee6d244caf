package com.fenvaro.text.editor.export

/**
 * An attachment of EditorContent: its id, its type (an Attachment name) and, for images and
 * videos, the size its span was shown at.
 */
data class EditorAttachment(
    val attachmentId: String,
    val attachmentType: String,
    val width: Int = 0,
    val height: Int = 0
)
