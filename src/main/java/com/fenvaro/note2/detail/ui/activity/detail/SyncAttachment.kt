/*
 * Pushes the editor's current attachment list into the view model through updateAttachment.
 */
package com.fenvaro.note2.detail.ui.activity.detail

internal fun syncAttachment(activity: NoteDetailActivity) {
    val attachment =
        activity.dataBinding.richEditorDoodleLayout.richEditorLayout.attachment
    activity.viewModel.updateAttachment(attachment)
}
