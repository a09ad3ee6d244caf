/*
 * Callback that calls the popup's addWidget and holds no other state.
 */
package com.fenvaro.note_page_component.weight

class NoteMorePopupOnCreateAddWidgetClosure(
    private val popup: NoteMorePopup,
) : () -> Unit {
    override fun invoke() {
        popup.addWidget()
    }
}
