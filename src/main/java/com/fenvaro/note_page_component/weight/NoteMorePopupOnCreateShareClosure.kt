/*
 * Callback that starts sharing of the popup's note by calling shareNote.
 */
package com.fenvaro.note_page_component.weight

class NoteMorePopupOnCreateShareClosure(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.shareNote()
    }
}
