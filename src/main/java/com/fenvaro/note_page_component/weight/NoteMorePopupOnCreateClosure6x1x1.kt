package com.fenvaro.note_page_component.weight

class NoteMorePopupOnCreateClosure6x1x1(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.shareNote()
    }
}
