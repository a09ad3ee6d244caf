/*
 * Copies the rich editor's JSON-serialized content into the view model's current note, if any.
 */
package com.fenvaro.note2.detail.ui.activity.detail

class NoteJsonSaver(private val activity: NoteDetailActivity) {
    suspend operator fun invoke() {
        activity.viewModel.note?.jsonContent =  activity.dataBinding.richEditorDoodleLayout.richEditorLayout.getSaveByJsonText()
    }
}
