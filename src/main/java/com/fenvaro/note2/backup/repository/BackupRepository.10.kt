/*
 * Queues note cloud backups on one shared task queue, held by a single repository instance that
 * getInstance builds. addAutoCloudBackupTask queues one note's backup and, when resuming, also
 * re-queues every note listed in the backup failure table. cloudBackupFailure replays that table
 * on its own. Both do nothing when autoCloudBackup is off. Each replayed note is reported through
 * started right after it is queued, not when it runs.
 */
package com.fenvaro.note2.backup.repository

import android.app.Activity
import android.app.Application
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.tools.coroutine.taskqueue.Task
import com.fenvaro.tools.coroutine.taskqueue.TaskQueueManager
import kotlinx.coroutines.delay

class BackupRepository private constructor(val application: Application) {
    /**
     * Every queued backup, whether new or replayed, goes through this one queue, so all callers
     * share it.
     */
    val noteCloudBackupTaskManager = TaskQueueManager()

    companion object {

        fun getInstance(application: Application): BackupRepository {
            // if the instance is not null, return the instance
            // if the instance is null, create it with the creator once and then drop the creator
            return instance ?: synchronized(this) {
                // Only the first caller inside the lock runs creator. Because creator is then
                // cleared, every later call depends on instance already being set.
                return instance ?: creator!!(application).also {
                    instance = it
                    creator = null
                }
            }
        }
    }

    // This function adds a task to the noteCloudBackupTaskManager, which will backup the note with the given NoteId.
    // Nothing is added when auto cloud backup is turned off.
    // The parameters are:
    // activity: the activity passed on to the backup task.
    // noteId: the id of the note to be backed up.
    // isResume: if true, auto cloud backup failed task will start.
    // started: a callback function to be called when the backup task starts.
    // success: a callback function to be called when the backup task completes successfully.
    // failure: a callback function to be called when the backup task fails.
    suspend fun addAutoCloudBackupTask(
        activity: Activity,
        noteId: Long,
        isResume: Boolean = false,
        started: (Long) -> Unit,
        success: (Long) -> Unit,
        failure: (Long) -> Unit
    ) {
        // This gate comes before anything is queued, so turning auto backup off also skips the
        // failure replay below.
        if (!autoCloudBackup) return

        noteCloudBackupTaskManager.addTask(
            Task(
                id = noteId.toString(),
                childTask = backupRepositoryLambda1(
                    noteId,
                    this,
                    activity,
                    started,
                    failure,
                    success,
                )
            )
        )

        // The requested note is always queued before any replayed failures are added.
        if (!isResume) return

        // auto cloud backup failed task
        val noteCloudBackupFailureList = NoteBackupDatabaseManager.getInstance()
            .noteCloudBackupFailureDao
            .getAll()

        // One task is added per failure record, with a 100 ms pause before each, so three records
        // spread their additions over about 300 ms.
        noteCloudBackupFailureList.forEach {
            delay(100)
            val id = it.noteId
            noteCloudBackupTaskManager.addTask(
                Task(
                    id = id.toString(),
                    childTask = { task ->
                        addAutoCloudBackupTaskLambda(
                            it,
                            this,
                            activity,
                            started,
                            failure,
                            success,
                            task,
                        )
                    }
                )
            )
            // started fires once the task is queued, before the backup actually runs.
            started(id)
        }
    }

    // This function handles the cloud backup failure by adding tasks to the noteCloudBackupTaskManager.
    // The tasks are added from the cloud backup failure table in the database.
    // The parameters are:
    // activity: the activity passed on to the backup tasks.
    // started: a callback function to be called when the cloud backup failed start.
    // success: a callback function to be called when the backup task completes successfully.
    // failure: a callback function to be called when the backup task fails.
    suspend fun cloudBackupFailure(
        activity: Activity,
        started: (Long) -> Unit,
        success: (Long) -> Unit,
        failure: (Long) -> Unit,
    ) {
        if (!autoCloudBackup) return

        // auto cloud backup failed task
        val noteCloudBackupFailureList = NoteBackupDatabaseManager.getInstance()
            .noteCloudBackupFailureDao
            .getAll()

        // Each record is queued by calling addAutoCloudBackupTask with isResume false. Passing
        // true would make every record read and queue the whole failure table again.
        noteCloudBackupFailureList.forEach {
            delay(100)
            addAutoCloudBackupTask(
                activity = activity,
                noteId = it.noteId,
                isResume = false,
                started = started,
                success = success,
                failure = failure
            )
            // addAutoCloudBackupTask does not call started when isResume is false, so it is called
            // here instead.
            started(it.noteId)
        }
    }
}
