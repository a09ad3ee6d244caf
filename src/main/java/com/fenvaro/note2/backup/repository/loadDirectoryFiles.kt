/*
 * Lists a cloud directory's files on the IO dispatcher, optionally serving a cached listing before
 * querying the drive.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.tools.drive.core.model.DriveFile

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

suspend fun BackupsRepository.loadDirectoryFiles(directory: DriveFile?,readCache: Boolean = false): List<DriveFile>? = withContext(Dispatchers.IO) {
    if (directory == null) {
        // A null directory cancels this IO scope instead of returning an empty list.
        cancel("Error! Directory is null.....")
        return@withContext null
    }
    if (!readCache) {        // 是否读取缓存
        return@withContext try {
            googleCloudBackup.loadDirectoryFiles(directory)
        } catch (e: CancellationException) {
            cancel(e.message.toString())
            null
        }
    } else {
        val cacheCloudFiles = googleCloudBackup.getCacheCloudFilesByDirectory(directory)
        // A cache hit returns without any network call; a missing cache falls back to the same
        // live load as the uncached branch.
        if (cacheCloudFiles != null) {       // 读取缓存
            return@withContext cacheCloudFiles
        }
        return@withContext try {
            googleCloudBackup.loadDirectoryFiles(directory)
        } catch (e: CancellationException) {
            cancel(e.message.toString())
            null
        }
    }
}
