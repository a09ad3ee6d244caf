/*
 * Takes the detail editor's JSON save text and hands it to updateConvertJson.
 */
package com.fenvaro.note2.detail.ui.activity.detail

internal suspend fun saveAndUpdateConvertJson(activity: NoteDetailActivity) {
    val json = activity.dataBinding.richEditorDoodleLayout.richEditorLayout.getSaveByJsonText()
    activity.viewModel.updateConvertJson(json)
}
