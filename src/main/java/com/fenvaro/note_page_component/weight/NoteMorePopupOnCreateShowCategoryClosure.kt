/*
 * Callback that opens the popup's category dialog through showCategoryDialog.
 */
package com.fenvaro.note_page_component.weight

class NoteMorePopupOnCreateShowCategoryClosure(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.showCategoryDialog()
    }
}
