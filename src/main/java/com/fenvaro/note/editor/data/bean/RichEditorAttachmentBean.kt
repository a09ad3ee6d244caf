/*
 * Describes one attachment: how it was inserted, its id, type name, file path and name.
 */
package com.fenvaro.note.editor.data.bean

data class RichEditorAttachmentBean(
    val insertType: String? = null,
    var attachmentId: Long = 0L,
    val attachmentType: String? = null,
    var filePath: String? = null,
    val fileName: String? = null,
)
