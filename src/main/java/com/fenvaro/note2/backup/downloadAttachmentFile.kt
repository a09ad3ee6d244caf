/*
 * Downloads one Drive attachment into a local media folder and reports completion. The target path
 * comes from the Drive file name and is rejected if it resolves outside the folder, then the file
 * is created and filled by cloudDriveManager; a failed download cancels the work, and a message
 * prefixed by the note folder name's part after '_' goes to progressResult.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.backup.extension.getLastPartAfterByChar
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.tools.drive.core.model.DriveFile
import java.io.File
import java.util.concurrent.CancellationException

/**
 * Canonical paths resolve '..' and links; the trailing separator stops '/a/bc' from matching base
 * '/a/b'.
 */
private fun isInsideDirectory(baseDirectory: File, target: File): Boolean {
    val basePath = baseDirectory.canonicalPath
    val targetPath = target.canonicalPath
    return targetPath.startsWith(if (basePath.endsWith(File.separator)) basePath else basePath + File.separator)
}

suspend fun GoogleCloudBackup.downloadAttachmentFile(
    attachmentMediaDirectoryFile: File,
    file: DriveFile,
    progressResult: ProgressResult?,
    noteDirectory: DriveFile,
    directoryFile: DriveFile
) {
    val fileOutputStream = File(attachmentMediaDirectoryFile, file.name)
    if (!isInsideDirectory(attachmentMediaDirectoryFile, fileOutputStream)) return

    FileUtils.createFile(fileOutputStream.absolutePath)

    cloudDriveManager.downloadFile(application, file.id, fileOutputStream)
        ?: throw CancellationException("Download failed for files outputStream, cancelling all jobs.")

    if (progressResult != null) {
        val firstPart = getLastPartAfterByChar(noteDirectory.name, "_")
        progressResult.invoke(
            "$firstPart: ${
                String.format(
                    application.getString(R.string.fenvaro_note_attachment_download_complete_desc),
                    directoryFile.name,
                    file.name
                )
            }", 0, 0
        )
    }
}
