/*
 * Stops queued cloud backups for trashed notes and removes those notes from the cloud. It returns
 * early unless auto backup is on and the account is logged in. It then filters the ids and drops
 * matching tasks from the backup task manager. Last, it launches the cloud delete on the IO
 * dispatcher without waiting for it.
 */
package com.fenvaro.note2.backup.repository

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Cancels any pending cloud backup tasks for the given trashed notes. It then
 * deletes those notes from the cloud when automatic cloud backup is enabled
 * and the account is logged in.
 */
class CloudDeleteTrashNoteRequest(
    private val isAutoCloudBackup: Boolean,
    private vararg val noteIds: Long
) {

    fun run() {
        if (!isAutoCloudBackup) return
        if (!BackupsRepository.isAccountLogin()) return
        val ids = mutableListOf<Long>()
        noteIds.forEach { id ->
            if (id != 1L) ids.add(id)
        }
        ids.forEach { id ->
            if (BackupsRepository.noteCloudBackupTaskManager.isTaskWait(id.toString()))
                BackupsRepository.noteCloudBackupTaskManager.removeWaitingTask(id.toString())
        }
        ids.forEach { id ->
            if (BackupsRepository.noteCloudBackupTaskManager.isTaskRunning(id.toString()))
                BackupsRepository.noteCloudBackupTaskManager.removeWaitingTask(id.toString())
        }
        CoroutineScope(Dispatchers.IO).launch {
            try {
                BackupsRepository.googleCloudBackup.cloudDeleteTrashNote(ids.toLongArray())
            } catch (e: CancellationException) {
                e.printStackTrace()
            }
        }
    }
}
