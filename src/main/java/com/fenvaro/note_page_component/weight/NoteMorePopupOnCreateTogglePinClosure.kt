/*
 * Callback that flips the pin state by passing the opposite of note.isTop to updateNoteTop. isTop
 * is read at each invoke, so true becomes false.
 */
package com.fenvaro.note_page_component.weight

import com.fenvaro.note2.data.bean.Note

class NoteMorePopupOnCreateTogglePinClosure(
    private val popup: NoteMorePopup,
    private val note: Note,
) : () -> Unit {
    override fun invoke() {
        popup.updateNoteTop(!note.isTop)
    }
}
