/*
 * Restores notes from a user-picked file, always using PRIVATE_BACKUP_FILE_PATH as the working
 * location.
 */
package com.fenvaro.note2.backup.repository

import android.net.Uri

suspend fun BackupsRepository.localRestore(
    fileName: String,
    uri: Uri,
    progressResult: (progressTip: String, progress: Int, max: Int) -> Unit
) = localBackup.localRestore(PRIVATE_BACKUP_FILE_PATH, fileName, uri, progressResult)
