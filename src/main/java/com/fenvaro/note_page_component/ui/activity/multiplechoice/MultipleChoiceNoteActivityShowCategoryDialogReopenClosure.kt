/*
 * Shows the category dialog again by calling showCategoryDialog on the activity it was built with.
 */
package com.fenvaro.note_page_component.ui.activity.multiplechoice

import com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteActivity

class MultipleChoiceNoteActivityShowCategoryDialogReopenClosure(
    private val activity: MultipleChoiceNoteActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.showCategoryDialog()
    }
}
