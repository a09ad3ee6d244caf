/*
 * Callback that calls the popup's showCategoryDialog again, which reopens the category dialog.
 */
package com.fenvaro.note_page_component.weight

class NoteMorePopupShowCategoryDialogReopenClosure(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.showCategoryDialog()
    }
}
