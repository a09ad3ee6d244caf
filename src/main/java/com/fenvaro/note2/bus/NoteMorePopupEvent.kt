/*
 * Carries a note id, a list position and two type strings as one value.
 */
package com.fenvaro.note2.bus

data class NoteMorePopupEvent(
    val type: String,
    val noteId: Long,
    val operatorType: String,
    val position: Int
) {
    companion object
}
