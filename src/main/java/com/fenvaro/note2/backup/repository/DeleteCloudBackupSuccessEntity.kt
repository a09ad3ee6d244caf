/*
 * Removes the cloud backup success record for one note id, running the database delete on the IO
 * dispatcher.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun deleteCloudBackupSuccessEntity(noteId: Long) {
    withContext(Dispatchers.IO) {
        NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao.deleteByNoteId(noteId)
    }
}
