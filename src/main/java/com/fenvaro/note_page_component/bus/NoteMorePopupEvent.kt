/*
 * Describes one popup action on a note: popup type, note id, operation name and row.
 */
package com.fenvaro.note_page_component.bus

data class NoteMorePopupEvent(
    val type: Int,
    val noteId: Long,
    val operatorType: String,
    val position: Int
) {
    companion object
}
