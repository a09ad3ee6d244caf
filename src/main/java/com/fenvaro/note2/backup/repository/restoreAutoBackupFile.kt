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
    progressResult: (progressTip: String, progress: Int, max: Int) -> Unit
): Boolean = withContext(Dispatchers.IO) {
    localBackup.restoreAutoBackupFile(uri, { noteId ->
        // Drop the cloud backup records of each restored note
        (noteId as? Long)?.let {
            launch {
                deleteCloudBackupSuccessEntity(it)
                deleteCloudBackupFailureEntity(it)
            }
        }
    }, progressResult)
}
