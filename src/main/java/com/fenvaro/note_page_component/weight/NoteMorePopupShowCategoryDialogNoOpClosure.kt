package com.fenvaro.note_page_component.weight

/**
 * Singleton callback that does nothing, for use wherever a () -> Unit must be supplied with no
 * effect.
 */
object NoteMorePopupShowCategoryDialogNoOpClosure : () -> Unit {
    override fun invoke() {
        // Intentionally empty
    }
}
