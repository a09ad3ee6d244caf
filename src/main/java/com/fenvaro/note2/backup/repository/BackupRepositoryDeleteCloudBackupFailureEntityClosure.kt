/*
 * Deletes the cloud backup failure records kept for one note id, run as a suspending coroutine
 * block through the backup database manager.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import kotlinx.coroutines.CoroutineScope

class BackupRepositoryDeleteCloudBackupFailureEntityClosure(
    private val noteId: Long
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        NoteBackupDatabaseManager.getInstance()
            .noteCloudBackupFailureDao
            .deleteByNoteId(noteId)
    }
}
