/*
 * Runs one queued auto cloud backup for a single note, reporting through start, success and
 * failure callbacks that each receive the note id. Each outcome (success, failure or a failed
 * checkGoogleState) ends with task.doNextTask() to hand control to the next queued task.
 */
package com.fenvaro.note2.backup.repository

import android.app.Activity
import com.fenvaro.tools.coroutine.taskqueue.Task
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class BackupRepositoryAddAutoCloudBackupTaskBackupNoteClosure(
    private val noteId: Long,
    private val repository: BackupRepository,
    private val activity: Activity,
    private val startResult: (Long) -> Unit,
    private val failureResult: (Long) -> Unit,
    private val task: Task,
    private val successResult: (Long) -> Unit,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (repository.checkGoogleState(activity)) {
            startResult.invoke(noteId)
            repository.autoCloudBackupNote(noteId, {
                // Recording and the success callback run in a new IO coroutine, while doNextTask
                // below runs as soon as launch returns, so the next task may start before this
                // record is written.
                scope.launch(Dispatchers.IO) {
                    repository.insertCloudBackupSuccessEntity(noteId)
                    successResult.invoke(noteId)
                }
                task.doNextTask()
            }, {
                scope.launch(Dispatchers.IO) {
                    repository.insertCloudBackupFailureEntity(noteId)
                    failureResult.invoke(noteId)
                }
                task.doNextTask()
            })
        } else {
            // When the check fails, everything runs inline in order: record the failure, turn auto
            // backup off, report, then advance the queue.
            repository.insertCloudBackupFailureEntity(noteId)
            repository.autoCloudBackup = false
            failureResult.invoke(noteId)
            task.doNextTask()
        }
    }
}
