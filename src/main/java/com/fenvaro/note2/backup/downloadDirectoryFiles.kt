/*
 * Mirrors one Drive attachment folder into a same-named local subfolder, downloading its untrashed
 * files in parallel. Non-folders are ignored, a failed listing cancels the work with
 * CancellationException, and a folder name that would escape attachmentsDirectoryFile is skipped.
 * Each file goes to downloadAttachmentFile in its own async job on the given scope, and the call
 * returns only after all jobs finish.
 */
package com.fenvaro.note2.backup

import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import java.io.File
import java.util.concurrent.CancellationException

private fun isInsideDirectory(baseDirectory: File, target: File): Boolean {
    val basePath = baseDirectory.canonicalPath
    val targetPath = target.canonicalPath
    return targetPath.startsWith(if (basePath.endsWith(File.separator)) basePath else basePath + File.separator)
}

suspend fun GoogleCloudBackup.downloadDirectoryFiles(
    scope: CoroutineScope,
    directoryFile: DriveFile,
    attachmentsDirectoryFile: File,
    progressResult: ProgressResult?,
    noteDirectory: DriveFile
) {
    if (!GoogleDriveUtils.fileIsDirectory(directoryFile)) return

    val directoryFiles = cloudDriveManager.getFiles(
        application, parentId = directoryFile.id, trashed = false
    ) ?: throw CancellationException("Download failed for directoryFiles files, cancelling all jobs.")

    val individualDirectoryFile = File(attachmentsDirectoryFile, directoryFile.name)
    if (!isInsideDirectory(attachmentsDirectoryFile, individualDirectoryFile)) return
    if (!individualDirectoryFile.exists()) individualDirectoryFile.mkdirs()

    // awaitAll rethrows the first failure, so one failed download fails the whole folder.
    directoryFiles.map { file ->
        scope.async {
            downloadAttachmentFile(
                individualDirectoryFile,
                file,
                progressResult,
                noteDirectory,
                directoryFile
            )
        }
    }.awaitAll()
}
