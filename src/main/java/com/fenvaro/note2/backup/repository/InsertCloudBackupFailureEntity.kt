/*
 * Records a cloud backup failure for a note on the IO dispatcher, first clearing that note's
 * success record.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun insertCloudBackupFailureEntity(noteId: Long) {
    withContext(Dispatchers.IO) {
        deleteCloudBackupSuccessEntity(noteId)
        // The note id serves as both row id and noteId, and updateTime is the wall-clock time in
        // milliseconds.
        NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.insert(
            NoteCloudBackupFailureEntity(
                id = noteId,
                noteId = noteId,
                failureDate = System.currentTimeMillis()
            )
        )
    }

}
