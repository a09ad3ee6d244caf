/*
 * Records a successful cloud backup for the entity's note, then reports that note id to
 * successResult, in that order within the calling coroutine; the scope argument is not used.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import kotlinx.coroutines.CoroutineScope

class BackupRepositoryAddAutoCloudBackupTaskRecordRetrySuccessClosure(
    private val repository: BackupRepository,
    private val entity: NoteCloudBackupFailureEntity,
    private val successResult: (Long) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.insertCloudBackupSuccessEntity(entity.noteId)
        successResult.invoke(entity.noteId)
    }
}
