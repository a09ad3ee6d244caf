package com.fenvaro.note2.detail.ui.activity

/**
 * What the info dialog counts for one note.
 */
data class NoteCount(
    val attachmentCount: Int,
    val taskCount: Int,
    val doodleYn: Boolean,
    val contentCount: Int
)
