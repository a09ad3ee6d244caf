/*
 * Serves as an empty callback for the category dialog.
 */
package com.fenvaro.note_page_component.ui.activity.multiplechoice

object MultipleChoiceNoteActivityShowCategoryDialogNoOpClosure : Function0<Unit> {
    // No action.
    override fun invoke() {
    }
}
