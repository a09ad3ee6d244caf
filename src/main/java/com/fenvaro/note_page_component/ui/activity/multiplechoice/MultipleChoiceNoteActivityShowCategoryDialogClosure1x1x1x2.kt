package com.fenvaro.note_page_component.ui.activity.multiplechoice

class MultipleChoiceNoteActivityShowCategoryDialogClosure1x1x1x2(
    private val activity: MultipleChoiceNoteActivity
) : Function0<Unit> {
    override fun invoke() {
        activity.showCategoryDialog()
    }
}
