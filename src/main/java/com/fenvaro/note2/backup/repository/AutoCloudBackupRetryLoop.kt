/*
 * Re-queues cloud backups for every note that has a stored failure record. It reads all failure
 * entities and wraps each note's upload in a task keyed by the note id. It adds each task to the
 * shared backup task manager. Each task runs on the IO dispatcher, records the outcome and
 * advances the queue when done.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.tools.coroutine.taskqueue.Task
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Queues a new cloud backup task for every note whose earlier cloud backup
 * failed.
 */
class AutoCloudBackupRetryLoop(
    private val startResult: (Long) -> Unit,
    private val successResult: (Long) -> Unit,
    private val failureResult: (Long) -> Unit
) {

    suspend fun run() {
        val noteCloudBackupFailureEntities =
            NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.getAll()
        noteCloudBackupFailureEntities.forEach { entity ->
            delay(100)
            // Keying the task by the id string lets other code find or remove it by note id.
            val task = Task(entity.noteId.toString()) { task ->
                CoroutineScope(Dispatchers.IO).launch {
                    startResult(entity.noteId)
                    try {
                        BackupsRepository.googleCloudBackup.cloudBackup(entity.noteId, { _, _, _ -> })
                        BackupsRepository.insertCloudBackupSuccessEntity(entity.noteId)
                        successResult(entity.noteId)
                        task.doNextTask()
                        return@launch
                    } catch (e: CancellationException) {
                        e.printStackTrace()
                        BackupsRepository.insertCloudBackupFailureEntity(entity.noteId)
                    }
                    failureResult(entity.noteId)
                    task.doNextTask()
                }
            }
            BackupsRepository.noteCloudBackupTaskManager.addTask(task)
            startResult(entity.noteId)
        }
    }
}
