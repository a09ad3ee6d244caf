/*
 * Deletes a named file from a note's Drive listing and reports progress as "noteId: message"
 * before and after, together with currentIndex and totalIndex. Any failure cancels the given
 * scope, which stops the coroutines running in it.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

internal suspend fun GoogleCloudBackup.deleteNamedFile(
    scope: CoroutineScope,
    fileList: List<DriveFile>,
    progressResult: ((String, Int, Int) -> Unit)?,
    note: Note,
    deleteFileName: String,
    currentIndex: Int,
    totalIndex: Int,
) {
    // Folders are skipped, so a directory with the same name is never deleted. When nothing
    // matches, nothing happens and no progress is reported.
    val info = fileList.filter { !GoogleDriveUtils.fileIsDirectory(it) && it.name == deleteFileName }
    if (info.isNotEmpty()) {
        progressResult?.invoke(
            "${note.noteId}: ${
                application.getString(
                    R.string.fenvaro_note_cloud_backup_delete_file_des
                ).format(deleteFileName)
            }",
            currentIndex,
            totalIndex
        )

        // Only the first match is deleted. Other files with the same name stay.
        val file = info[0]
        val success = cloudDriveManager.deleteFile(
            application,
            file.id
        ) {
            // The delete call's error callback cancels the scope with the value it receives.
            scope.cancel(it)
        }
        if (success) {
            progressResult?.invoke(
                "${note.noteId}: ${
                    application.getString(
                        R.string.fenvaro_note_cloud_backup_delete_file_success_des
                    ).format(deleteFileName)
                }",
                currentIndex,
                totalIndex
            )
        } else {
            // A false result also cancels the scope, with a message naming the file.
            scope.cancel("删除 $deleteFileName 文件失败")
        }
    }
}
