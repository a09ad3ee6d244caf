/*
 * Holds the title and content text color strings for one note item.
 */
package com.fenvaro.notes.background.model

data class NoteItemMenuColor(
    val titleColor: String,
    val contentColor: String
)
