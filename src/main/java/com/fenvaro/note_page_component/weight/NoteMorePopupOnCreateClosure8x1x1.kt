package com.fenvaro.note_page_component.weight

class NoteMorePopupOnCreateClosure8x1x1(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.deleteNoteTrash()
    }
}
