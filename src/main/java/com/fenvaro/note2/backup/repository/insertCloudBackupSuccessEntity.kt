/*
 * Records a successful cloud backup of a note by first removing its failure record, then inserting
 * a success row stamped with the current time.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupSuccessEntity

suspend fun BackupsRepository.insertCloudBackupSuccessEntity(noteId: Long) {
    // A successful backup replaces any failure record of the same note
    deleteCloudBackupFailureEntity(noteId)
    // Both id fields of the row take the note id, so each note maps to at most one success entry.
    NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao.insert(
        NoteCloudBackupSuccessEntity(noteId, noteId, System.currentTimeMillis())
    )
}
