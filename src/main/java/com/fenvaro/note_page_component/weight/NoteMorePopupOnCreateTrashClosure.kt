/*
 * Callback that calls the popup's deleteNoteTrash and holds no other state.
 */
package com.fenvaro.note_page_component.weight

class NoteMorePopupOnCreateTrashClosure(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.deleteNoteTrash()
    }
}
