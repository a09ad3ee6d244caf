/*
 * Starts the local automatic backup for a saved note, passing only the entity's noteId to the
 * BackupRepository instance obtained from `App.application`.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.App
import com.fenvaro.note2.data.entity.NoteEntity

suspend fun saveNoteBackup(noteEntityToSave: NoteEntity) {
    val instance: BackupRepository = BackupRepository.getInstance(App.application)
    instance.autoLocalBackupNote(noteEntityToSave.noteId)
}
