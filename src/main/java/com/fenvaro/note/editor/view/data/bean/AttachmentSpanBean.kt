package com.fenvaro.note.editor.view.data.bean

/**
 * One saved attachment in the text: its id, file and type name, and where its span starts.
 */
data class AttachmentSpanBean(
    var attachmentId: Long = 0,
    var filePath: String? = null,
    var fileName: String? = null,
    var name: String = "",
    var spanStart: Int = 0,
    var spanEnd: Int = 0,
)
