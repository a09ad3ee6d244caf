/*
 * Loads JSON content into the detail editor. The callback given to read always initializes the
 * background, and saves the converted JSON once for each time the flag is set.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal suspend fun readEditorContent(
    activity: NoteDetailActivity,
    jsonContent: String?,
    hasConvertNote: Ref.BooleanRef
) {
    activity.dataBinding.richEditorDoodleLayout.richEditorLayout.read(jsonContent) {
        if (hasConvertNote.element) {
            // The flag is cleared before launching, so a repeat callback does not save again.
            hasConvertNote.element = false
            CoroutineScope(Dispatchers.Default).launch {
                saveAndUpdateConvertJson(activity)
            }
        }
        activity.viewModel.initializeBackground()
    }
}
