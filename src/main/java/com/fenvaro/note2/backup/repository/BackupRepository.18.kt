/*
 * Keeps one shared repository per process that tracks cloud backup tasks per note and builds the
 * coroutine jobs those tasks run. Both job builders start work on the IO dispatcher and hand the
 * given activity, callbacks and Task to the matching work method on the passed repository. Note
 * ids are turned into strings to ask the task queue whether a note's backup is running or waiting.
 * Callers get the instance through getInstance, which creates it at most once under a lock.
 */
package com.fenvaro.note2.backup.repository

import android.app.Activity
import android.app.Application
import android.os.Build
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import com.fenvaro.tools.coroutine.taskqueue.Task
import com.fenvaro.tools.coroutine.taskqueue.TaskQueueManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class BackupRepository(private val application: Application) {

    // Queue of cloud backup tasks, keyed by the note id as a string
    private val noteCloudBackupTaskManager = TaskQueueManager()

    private var isCancelRestoreNote = false

    /**
     * Only raises the flag and does nothing to the tasks held in noteCloudBackupTaskManager.
     */
    fun cancelCloudRestoreNotes() {
        isCancelRestoreNote = true
    }

    // Body of the task queued by addAutoCloudBackupTask for a note
    private fun createAutoBackupJob(
        folderIds: Long,
        repository: BackupRepository,
        activity: Activity,
        onSuccess: Function1<*, *>,
        onError: Function1<*, *>,
        onConflictNoteDetected: Function1<*, *>,
        task: Task
    ): Job {
        // Each call makes a fresh CoroutineScope, so the job has no parent and can only be
        // cancelled through the returned Job.
        return CoroutineScope(Dispatchers.IO).launch {
            repository.autoCloudBackupTaskWork(
                folderIds = folderIds,
                activity = activity,
                onSuccess = onSuccess,
                onError = onError,
                task = task,
                onConflictNoteDetected = onConflictNoteDetected
            )
        }
    }

    // Body of the task queued by addAutoCloudBackupTask to retry a failed backup
    private fun createFailureRetryJob(
        failure: NoteCloudBackupFailureEntity,
        repository: BackupRepository,
        activity: Activity,
        onSuccess: Function1<*, *>,
        onError: Function1<*, *>,
        onConflictNoteDetected: Function1<*, *>,
        task: Task
    ): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            repository.autoCloudBackupFailureWork(
                failure = failure,
                activity = activity,
                onSuccess = onSuccess,
                onError = onError,
                task = task,
                onConflictNoteDetected = onConflictNoteDetected
            )
        }
    }

    fun getDeviceName(): String {
        // Joins manufacturer and model with one space between them.
        return Build.MANUFACTURER + " " + Build.MODEL
    }

    /**
     * Looks the note up by its decimal string, so 42 checks the key "42".
     */
    fun isNoteCloudBackupTaskExist(l: Long): Boolean {
        return noteCloudBackupTaskManager.isTaskRunning(l.toString())
    }

    /**
     * Checks the waiting state separately from running, so a note may be in neither.
     */
    fun isNoteCloudBackupWaitTaskExist(l: Long): Boolean {
        return noteCloudBackupTaskManager.isTaskWait(l.toString())
    }

    companion object {
        @Volatile
        private var instance: BackupRepository? = null

        // Cleared once the single instance has been created
        private var creator: ((Application) -> BackupRepository)? = ::BackupRepository

        fun getInstance(application: Application): BackupRepository {
            // Fast path without the lock, and @Volatile makes a finished instance visible to other
            // threads.
            if (instance != null) {
                return instance!!
            }
            return synchronized(this) {
                // Checks again under the lock because another thread may have created the instance
                // after the first check.
                if (instance != null) {
                    instance!!
                } else {
                    val function = creator!!
                    val repository = function(application)
                    instance = repository
                    // Drops the constructor reference once used; the check above keeps creator!!
                    // from running again.
                    creator = null
                    repository
                }
            }
        }
    }
}
