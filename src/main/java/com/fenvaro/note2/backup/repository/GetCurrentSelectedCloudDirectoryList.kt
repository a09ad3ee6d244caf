/*
 * Returns the selected cloud directories, or else the app directory as a one-item list, or null
 * when neither is available.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.tools.drive.core.model.DriveFile

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getCurrentSelectedCloudDirectoryList(): List<DriveFile>? = withContext(Dispatchers.IO) {
    val currentSelectedCloudDirectoryList = BackupsRepository.googleCloudBackup.currentSelectedCloudDirectoryList
    if (currentSelectedCloudDirectoryList.isNotEmpty()) {
        return@withContext currentSelectedCloudDirectoryList
    } else {
        // A CancellationException from loading the app directory is printed and treated as no
        // directory, so the result becomes null.
        val appDirectory = try {
            BackupsRepository.googleCloudBackup.loadAppDirectory()
        } catch (e: CancellationException) {
            e.printStackTrace()
            null
        }
        if (appDirectory != null) {
            return@withContext listOf(appDirectory)
        }
    }
    return@withContext null
}
