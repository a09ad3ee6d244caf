package com.fenvaro.note_page_component.weight

class NoteMorePopupOnCreateClosure7x1x1(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.addWidget()
    }
}
