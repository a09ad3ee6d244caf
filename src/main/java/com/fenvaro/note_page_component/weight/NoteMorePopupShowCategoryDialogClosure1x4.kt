package com.fenvaro.note_page_component.weight

object NoteMorePopupShowCategoryDialogClosure1x4 : () -> Unit {
    override fun invoke() {
        // Intentionally empty
    }
}
