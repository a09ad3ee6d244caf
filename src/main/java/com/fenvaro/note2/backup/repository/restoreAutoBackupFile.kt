/*
 * Restores an automatic backup file on the IO dispatcher and returns the local backup's success
 * flag.
 */
package com.fenvaro.note2.backup.repository

import android.net.Uri

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

suspend fun BackupsRepository.restoreAutoBackupFile(
    uri: Uri,
    progressResult: (progress: Int, max: Int, progressTip: String) -> Unit
): Boolean = withContext(Dispatchers.IO) {
    localBackup.restoreAutoBackupFile(uri, { noteId: Long ->
        // Drop the cloud backup records of each restored note
        launch {
            deleteCloudBackupSuccessEntity(noteId)
            deleteCloudBackupFailureEntity(noteId)
        }
    }, progressResult)
}
