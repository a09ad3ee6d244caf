/*
 * Starts a note's cloud backup, forwarding progress counts, percentage and cancellation callbacks.
 */
package com.fenvaro.note2.backup.repository

suspend fun BackupsRepository.startCloudBackup(
    noteId: Long,
    progressResult: (progressTip: String, progress: Int, max: Int) -> Unit,
    cancelResult: () -> Unit
) {
    googleCloudBackup.cloudBackup(noteId, progressResult, cancelResult)
}
