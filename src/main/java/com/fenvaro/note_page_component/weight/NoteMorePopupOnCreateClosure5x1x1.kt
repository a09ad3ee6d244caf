package com.fenvaro.note_page_component.weight

class NoteMorePopupOnCreateClosure5x1x1(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.showRemoveRemindDialog()
    }
}
