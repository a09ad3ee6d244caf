/*
 * Copies the title field's text into the current note, if one is loaded.
 */
package com.fenvaro.note2.detail.ui.activity.detail

class NoteTitleUpdater(private val activity: NoteDetailActivity) {
    operator fun invoke() {
        activity.viewModel.note?.title =  activity.dataBinding.titleEt.text.toString()
    }
}
