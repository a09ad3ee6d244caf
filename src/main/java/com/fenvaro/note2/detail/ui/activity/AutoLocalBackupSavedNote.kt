/*
 * Requests an automatic local backup of a saved note, passing only its id.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note2.backup.repository.BackupsRepository
import com.fenvaro.note2.data.entity.NoteEntity

internal suspend fun autoLocalBackupSavedNote(noteEntity: NoteEntity) {
    BackupsRepository.autoLocalBackupNote(noteEntity.noteId)
}
