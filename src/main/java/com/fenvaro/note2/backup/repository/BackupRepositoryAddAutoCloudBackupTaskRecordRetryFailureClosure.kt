/*
 * Records a failed cloud backup for the entity's note, then reports that note id to failureResult,
 * in that order within the calling coroutine; the scope argument is not used.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import kotlinx.coroutines.CoroutineScope

class BackupRepositoryAddAutoCloudBackupTaskRecordRetryFailureClosure(
    private val repository: BackupRepository,
    private val entity: NoteCloudBackupFailureEntity,
    private val failureResult: (Long) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.insertCloudBackupFailureEntity(entity.noteId)
        failureResult.invoke(entity.noteId)
    }
}
