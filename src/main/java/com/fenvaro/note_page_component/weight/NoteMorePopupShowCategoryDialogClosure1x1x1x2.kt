package com.fenvaro.note_page_component.weight

class NoteMorePopupShowCategoryDialogClosure1x1x1x2(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.showCategoryDialog()
    }
}
