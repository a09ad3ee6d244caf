/*
 * Removes the cloud backup failure record for one note id, running the database delete on the IO
 * dispatcher.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteCloudBackupFailureEntity(noteId: Long) {
    withContext(Dispatchers.IO) {
        NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.deleteByNoteId(noteId)
    }
}
