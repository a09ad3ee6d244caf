/*
 * Goes through each entry of a note's attachment folder, under the note's directory path, one
 * entry at a time.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.data.bean.Note

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.deleteUnusedNoteAttachmentFiles(viewModel: NoteEditorViewModel, note: Note) {
    // listFiles gives null for a missing folder, so nothing runs then; each async is joined at
    // once, so entries never overlap.
    File(NoteConfig.getNoteDirectionPath(viewModel.getApplication(), note.noteId) + File.separator + "attachment").listFiles()?.forEach { file ->
            async { deleteUnusedAttachmentFilesIfDirectory(file) }.join()
    }
}
