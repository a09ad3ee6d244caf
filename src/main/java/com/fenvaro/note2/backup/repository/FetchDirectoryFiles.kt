/*
 * Lists one page of a Drive directory's files on the IO dispatcher, optionally trying a cached
 * result first.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.FilesResult

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun fetchDirectoryFiles(
    directory: DriveFile?,
    readCache: Boolean,
    pageToken: String?,
    pageSize: Int
): FilesResult {
    return withContext(Dispatchers.IO) {
        // A null directory ends the call with CancellationException rather than returning an empty
        // result.
        if (directory == null) {
            throw CancellationException("Error! Directory is null.....")
        }
        // With readCache, a cached result is returned as is, ignoring pageToken and pageSize; only
        // a null cache falls through to a fetch.
        if (readCache) {
            BackupsRepository.googleCloudBackup.getFetchDirectoryFiles(directory)
                ?: BackupsRepository.googleCloudBackup.fetchDirectoryFiles(
                    directory = directory,
                    pageToken = pageToken,
                    pageSize = pageSize
                )
        } else {
            BackupsRepository.googleCloudBackup.fetchDirectoryFiles(
                directory = directory,
                pageToken = pageToken,
                pageSize = pageSize
            )
        }
    }
}
