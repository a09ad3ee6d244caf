package com.fenvaro.note_page_component.ui.activity.multiplechoice

object MultipleChoiceNoteActivityShowCategoryDialogClosure1x4 : Function0<Unit> {
    // No action.
    override fun invoke() {
    }
}
