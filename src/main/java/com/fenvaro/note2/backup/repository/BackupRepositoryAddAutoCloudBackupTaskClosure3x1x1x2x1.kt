package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import kotlinx.coroutines.CoroutineScope

class BackupRepositoryAddAutoCloudBackupTaskClosure3x1x1x2x1(
    private val repository: BackupRepository,
    private val entity: NoteCloudBackupFailureEntity,
    private val failureResult: (Long) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.insertCloudBackupFailureEntity(entity.noteId)
        failureResult.invoke(entity.noteId)
    }
}
