/*
 * Requests an automatic local backup for a note entity, using only its noteId.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note2.backup.repository.BackupsRepository
import com.fenvaro.note2.data.entity.NoteEntity

internal suspend fun autoLocalBackupDatabaseNote(noteEntity: NoteEntity) {
    BackupsRepository.autoLocalBackupNote(noteEntity.noteId)
}
