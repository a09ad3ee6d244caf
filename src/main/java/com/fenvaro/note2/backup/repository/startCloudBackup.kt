/*
 * Starts a note's cloud backup, forwarding progress counts, percentage and cancellation callbacks.
 */
package com.fenvaro.note2.backup.repository

suspend fun BackupsRepository.startCloudBackup(
    noteId: Long,
    progressResult: (progress: Int, max: Int, percentage: Float) -> Unit,
    cancelResult: () -> Unit
) {
    googleCloudBackup.cloudBackup(noteId, progressResult, cancelResult)
}
