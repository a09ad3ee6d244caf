/*
 * Restores notes from a Drive zip file and directory files on the IO dispatcher, forwarding both
 * callbacks unchanged.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.tools.drive.core.model.DriveFile

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Google Cloud恢复笔记数据
 */
suspend fun cloudRestoreNotes(
    notesZipFile: DriveFile,
    notesDirectoryFiles: List<DriveFile>,
    progressResult: (String, Int, Int) -> Unit,
    cancelResult: () -> Unit
) {
    withContext(Dispatchers.IO) {
        BackupsRepository.googleCloudBackup.cloudRestoreNotes(
            notesZipFile = notesZipFile,
            notesZipFileDownloadDirectory = BackupsRepository.PRIVATE_BACKUP_FILE_PATH,
            localRestoreCallback = {
                BackupsRepository.localBackup.localRestore(BackupsRepository.PRIVATE_BACKUP_FILE_PATH, it)
            },
            notesDirectoryFiles = notesDirectoryFiles,
            progressResult = progressResult,
            cancelResult = cancelResult
        )
    }
}
