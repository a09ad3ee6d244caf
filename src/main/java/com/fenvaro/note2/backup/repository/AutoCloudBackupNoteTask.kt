/*
 * Runs one note's cloud backup as a queued step: it signals start, uploads the note, records
 * success or failure, fires the matching callback, and then asks the task to start the next queued
 * one.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.tools.coroutine.taskqueue.Task
import java.util.concurrent.CancellationException

/**
 * Backs up a single note to the cloud as a queued task. It reports the start,
 * success or failure of the backup, records the result, and then moves the
 * queue on to the next task.
 */
class AutoCloudBackupNoteTask(
    private val startResult: ((Long) -> Unit),
    private val successResult: ((Long) -> Unit),
    private val failureResult: ((Long) -> Unit),
    private val noteId: Long,
    private val task: Task
) {

    suspend fun run() {
        startResult(noteId)
        try {
            BackupsRepository.googleCloudBackup.cloudBackup(noteId, { _, _, _ -> })
            BackupsRepository.insertCloudBackupSuccessEntity(noteId)
            successResult(noteId)
            // The return keeps a successful run from also reaching the failure callback below.
            task.doNextTask()
            return
        } catch (e: CancellationException) {
            e.printStackTrace()
            BackupsRepository.insertCloudBackupFailureEntity(noteId)
        }
        failureResult(noteId)
        task.doNextTask()
    }
}
