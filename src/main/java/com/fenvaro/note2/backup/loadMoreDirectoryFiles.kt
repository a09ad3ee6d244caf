/*
 * Fetches the next page of a directory listing, continuing from the page token held by the
 * previously fetched listing, and optionally merges both pages into cloudFetchFileList so the
 * cache holds everything loaded so far.
 */
package com.fenvaro.note2.backup

import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.FilesResult
import java.util.concurrent.CancellationException

suspend fun GoogleCloudBackup.loadMoreDirectoryFiles(
    directory: DriveFile?,
    pageSize: Int,
    needCache: Boolean
): FilesResult {
    val nonNullDirectory = directory ?: throw CancellationException("Error! Directory is null.....")
    val fileList = getFetchDirectoryFiles(nonNullDirectory)
        ?: throw CancellationException("getFetchDirectoryFiles is null.....")
    // No token means the listing is complete, so an empty result with no token is returned.
    val nextPageToken = fileList.pageToken ?: return FilesResult(nonNullDirectory, ArrayList(), null)

    val filesResult = fetchDirectoryFiles(nonNullDirectory, pageToken = nextPageToken, pageSize = pageSize)
    if (needCache) {
        val files = ArrayList<DriveFile>()
        files.addAll(fileList.files)
        files.addAll(filesResult.files)
        cloudFetchFileList.put(nonNullDirectory.id, FilesResult(nonNullDirectory, files, filesResult.pageToken))
    }
    return filesResult
}
