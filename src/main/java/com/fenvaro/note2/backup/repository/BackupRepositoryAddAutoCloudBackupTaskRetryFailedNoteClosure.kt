/*
 * Retries one earlier failed automatic cloud backup of a note as a step in a task queue. If the
 * repository's Google state check passes, it reports the start and asks the repository to back up
 * the note. Either outcome launches an IO coroutine that records the result, then advances the
 * queue. If the check fails, it stores the failure again, switches automatic cloud backup off,
 * reports failure and advances the queue.
 */
package com.fenvaro.note2.backup.repository

import android.app.Activity
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import com.fenvaro.tools.coroutine.taskqueue.Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupRepositoryAddAutoCloudBackupTaskRetryFailedNoteClosure(
    private val entity: NoteCloudBackupFailureEntity,
    private val repository: BackupRepository,
    private val activity: Activity,
    private val startResult: (Long) -> Unit,
    private val failureResult: (Long) -> Unit,
    private val task: Task,
    private val successResult: (Long) -> Unit
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val noteId = entity.noteId
        if (repository.checkGoogleState(activity)) {
            startResult(entity.noteId)
            repository.autoCloudBackupNote(noteId,
                {
                    // launch does not suspend, so doNextTask below runs without waiting for the
                    // success record to be written.
                    scope.launch(
                        Dispatchers.IO,
                        block = BackupRepositoryAddAutoCloudBackupTaskRecordRetrySuccessClosure(
                            repository,
                            entity,
                            successResult
                        )
                    )
                    task.doNextTask()
                },
                {
                    // The failure record also runs in its own IO coroutine and may finish after
                    // the next task has started.
                    scope.launch(
                        Dispatchers.IO,
                        block = BackupRepositoryAddAutoCloudBackupTaskRecordRetryFailureClosure(
                            repository,
                            entity,
                            failureResult
                        )
                    )
                    task.doNextTask()
                })
        } else {
            // The note id is stored again as a failure before the callback runs.
            repository.insertCloudBackupFailureEntity(noteId)
            repository.autoCloudBackup = false
            failureResult(entity.noteId)
            // This branch must also advance the queue, or later retry tasks would never start.
            task.doNextTask()
        }
    }
}
