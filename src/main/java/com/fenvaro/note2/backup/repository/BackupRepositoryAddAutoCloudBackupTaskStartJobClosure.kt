/*
 * Adapts a note's auto cloud backup to the task queue's (Task) -> Job form: it holds the note id,
 * repository, activity and three result callbacks, and only forwards them, with the running Task,
 * to repository.createAutoBackupJob.
 */
package com.fenvaro.note2.backup.repository

import android.app.Activity
import com.fenvaro.tools.coroutine.taskqueue.Task
import kotlinx.coroutines.Job

// 任务队列执行到该 Task 时调用
class BackupRepositoryAddAutoCloudBackupTaskStartJobClosure(
    private val noteId: Long,
    private val repository: BackupRepository,
    private val activity: Activity,
    private val startResult: (Long) -> Unit,
    private val failureResult: (Long) -> Unit,
    private val successResult: (Long) -> Unit,
) : (Task) -> Job {
    override fun invoke(task: Task): Job {
        // The repository is both the receiver and an argument here.
        return repository.createAutoBackupJob(
            noteId,
            repository,
            activity,
            startResult,
            failureResult,
            successResult,
            task
        )
    }
}
