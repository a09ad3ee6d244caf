/*
 * Callback that opens the popup's remove-remind dialog through showRemoveRemindDialog.
 */
package com.fenvaro.note_page_component.weight

class NoteMorePopupOnCreateRemoveRemindClosure(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.showRemoveRemindDialog()
    }
}
