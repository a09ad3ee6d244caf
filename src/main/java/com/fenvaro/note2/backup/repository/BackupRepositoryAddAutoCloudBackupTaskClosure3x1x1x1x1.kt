package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import kotlinx.coroutines.CoroutineScope

class BackupRepositoryAddAutoCloudBackupTaskClosure3x1x1x1x1(
    private val repository: BackupRepository,
    private val entity: NoteCloudBackupFailureEntity,
    private val successResult: (Long) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.insertCloudBackupSuccessEntity(entity.noteId)
        successResult.invoke(entity.noteId)
    }
}
