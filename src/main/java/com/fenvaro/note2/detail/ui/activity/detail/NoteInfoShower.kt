/*
 * Syncs the title and editor text into the current note, then shows the note info dialog.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note2.detail.weight.dialog.NoteInfoDialog
import com.fenvaro.tools.dialog.extension.show

class NoteInfoShower(private val activity: NoteDetailActivity) {
    operator fun invoke() {
        // Both assignments are skipped when no note is loaded, but the dialog still shows.
        activity.viewModel.note?.title = activity.dataBinding.titleEt.text.toString()
        activity.viewModel.note?.content = activity.dataBinding.richEditorDoodleLayout.richEditorLayout.richEditorText
        NoteInfoDialog.Builder()
            .build().show(activity)
    }
}
