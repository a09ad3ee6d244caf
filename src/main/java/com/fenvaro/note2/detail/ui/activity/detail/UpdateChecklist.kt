/*
 * Sets the note's checklist flag from the editor, and is skipped when note is null.
 */
package com.fenvaro.note2.detail.ui.activity.detail

internal fun updateChecklist(activity: NoteDetailActivity) {
    activity.viewModel.note?.isChecklist =
        activity.dataBinding.richEditorDoodleLayout.richEditorLayout.hasChecklist()
}
