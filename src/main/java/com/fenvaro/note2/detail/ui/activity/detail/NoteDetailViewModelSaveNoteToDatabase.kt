/*
 * Asks the BackupRepository instance for `App.application` to run its automatic local backup for
 * this entity's noteId.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.App
import com.fenvaro.note2.data.entity.NoteEntity

suspend fun saveNoteToDatabaseBackup(noteEntity: NoteEntity) {
    val instance: BackupRepository = BackupRepository.getInstance(App.application)
    instance.autoLocalBackupNote(noteEntity.noteId)
}
