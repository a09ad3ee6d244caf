/*
 * Stores the rich editor's JSON save text as the jsonContent of the view model's oldNote.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note.editor.RichEditorLayout

internal suspend fun saveNoteJsonContent(
    activity: NoteDetailActivity,
    richEditorLayout: RichEditorLayout
) {
    activity.viewModel.oldNote.jsonContent = richEditorLayout.getSaveByJsonText()
}
