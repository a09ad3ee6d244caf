/*
 * Looks up the notes backup folder by name in a prefetched Drive listing and either returns it or
 * falls back to createNotesBackupDirectory. Checks run in a fixed order and each failure returns
 * at once, so later checks can rely on earlier ones: missing, trashed, then, when a createFolderId
 * is given, parent count, parent presence, parent trash state and parent name.
 */
package com.fenvaro.note2.backup

import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils

/**
 * 文件夹是否存在，不可用时重新创建
 */
suspend fun GoogleCloudBackup.checkBackupDirectory(
    cloudAllFiles: MutableList<DriveFile>,
    directoryName: String,
    createFolderId: String?,
    progressResult: ((
        progress: String,
        max: Int,
        position: Int
    ) -> Unit)?,
    createFolderName: String
): DriveFile? {
    // Only the first name match is checked; other folders with the same name in the list are
    // ignored.
    val notesDirectory = cloudAllFiles
        .firstOrNull { it.name == directoryName }
        ?: return createNotesBackupDirectory(
            directoryName,
            createFolderId = createFolderId,
            progress = progressResult
        )

    // A null isTrashed counts as not trashed.
    if (notesDirectory.isTrashed == true) {//在回收站
        return createNotesBackupDirectory(
            directoryName,
            createFolderId = createFolderId,
            progress = progressResult
        )
    }

    // With a null createFolderId, the parent checks and the progress message are skipped and the
    // found folder is returned as is.
    if (createFolderId != null) {
        // Zero parents also fails this check, not just two or more.
        if (notesDirectory.parents?.size != 1) {//父节点只能有一个
            cloudDriveManager.deleteFile(
                application,
                notesDirectory.id
            )//删除已有的多余云端文件夹

            return createNotesBackupDirectory(
                directoryName,
                createFolderId = createFolderId,
                progress = progressResult
            )
        }

        val parentFile = cloudAllFiles.firstOrNull {
            // The count check above ensures parents has exactly one entry, so index 0 is in range.
            GoogleDriveUtils.fileIsDirectory(it) && notesDirectory.parents?.firstOrNull() == it.id
        }
        if (parentFile == null) {//没父文件夹
            cloudDriveManager.deleteFile(
                application,
                notesDirectory.id
            )//删除已有的多余云端文件夹

            return createNotesBackupDirectory(
                directoryName,
                createFolderId = createFolderId,
                progress = progressResult
            )
        }

        // Unlike the missing-parent and misnamed-parent cases, no deleteFile call comes before
        // this fallback.
        if (parentFile.isTrashed == true) {//父文件夹在回收站
            return createNotesBackupDirectory(
                directoryName,
                createFolderId = createFolderId,
                progress = progressResult
            )
        }

        if (parentFile.name != createFolderName) {//父文件夹不一样
            cloudDriveManager.deleteFile(
                application,
                notesDirectory.id
            )//删除已有的多余云端文件夹

            return createNotesBackupDirectory(
                directoryName,
                createFolderId = createFolderId,
                progress = progressResult
            )
        }

        // Progress is reported with max and position both 0, and is not reported at all once the
        // backup is cancelled.
        if (!isCancelBackupNote) {
            progressResult?.invoke(
                String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_folder_created_des),
                    notesDirectory.name
                ),
                0,
                0
            )
        }
    }
    return notesDirectory
}
