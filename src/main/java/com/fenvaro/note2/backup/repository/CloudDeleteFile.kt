/*
 * Deletes from the cloud drive the first non-directory Google Drive file named deleteFileName,
 * reporting a progress message before and after the delete. If no file matches, it returns without
 * reporting. The calling scope is cancelled if the drive manager is null, if deleteFile returns
 * null, or from deleteFile's error callback.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.backup.R
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * 删除文件
 */
suspend fun CoroutineScope.cloudDeleteFile(
    fileList: List<DriveFile>,
    progressResult: ((progressMsg: String, currentIndex: Int, totalIndex: Int) -> Unit)?,
    note: Note,
    repository: BackupRepository,
    deleteFileName: String,
    currentIndex: Int,
    totalIndex: Int,
) {
    val result = fileList.filter {
        it is GoogleDriveFile && !it.isDirectory && it.name == deleteFileName

    }
    if (result.isNullOrEmpty()) {
        return
    } else {
        progressResult?.let {
            // For noteId 5, the message is "5: " followed by the localized text formatted with the
            // file name.
            val progressMsg =
                String.format(
                    repository.application.getString(R.string.fenvaro_note_cloud_backup_delete_file_des),
                    deleteFileName
                ).let {
                    "${note.noteId}: $it"
                }
            it(progressMsg, currentIndex, totalIndex)
        }
        // Only the first match is deleted, so other files with the same name stay on the drive.
        val deleteFile = result[0]
        // The success message is sent only when deleteFile returns a non-null value.
        repository.cloudDriveManager?.deleteFile(
            repository.application,
            deleteFile.id
        ) { cancel(it) }?.also {
            progressResult?.let {
                val progressMsg =
                    String.format(
                        repository.application.getString(R.string.fenvaro_note_cloud_backup_delete_file_success_des),
                        deleteFileName
                    ).let {
                        "${note.noteId}: $it"
                    }
                it(progressMsg, currentIndex, totalIndex)
            }
        } ?: cancel("删除 $deleteFileName 文件失败")

    }

}
