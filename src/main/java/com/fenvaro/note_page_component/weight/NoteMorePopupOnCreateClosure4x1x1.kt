package com.fenvaro.note_page_component.weight

class NoteMorePopupOnCreateClosure4x1x1(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.showCategoryDialog()
    }
}
