/*
 * Backs up note data to a cloud drive through a shared CloudDriveManager, running every drive call
 * on the IO dispatcher. The backup method lists a note directory. It then either creates the named
 * JSON file, or downloads the existing one, compares it with the local JSON and updates it only on
 * mismatch, reporting each stage through an optional callback. Deletion is handed to
 * cloudDeleteFileAction, and a third method sets or clears an item's trashed flag. The manager
 * must be assigned before any call, because while it is null every drive step ends in cancellation
 * or a null result.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.google.api.client.http.ByteArrayContent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class BackupRepository(val application: Application) {

    /**
     * Shared by all methods but never assigned here, so the caller must set it before the first
     * suspend call.
     */
    var cloudDriveManager: CloudDriveManager? = null

    // Creates the JSON file in the note directory, or updates it when the cloud copy differs.
    suspend fun cloudBackupNoteFilesByJsonFile(
        jsonFileName: String,
        json: String,
        noteDirectory: DriveFile,
        note: Note,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?
    ): Unit = withContext(Dispatchers.IO) {
        // Error callbacks cancel the withContext scope with the reported error. A null listing,
        // including one caused by a null manager, cancels with a message naming the directory and
        // returns early, so nothing is created without a listing.
        val files = cloudDriveManager?.getFiles(
            application,
            parentId = noteDirectory.id,
            trashed = false
        ) {
            this.cancel(it)
        } ?: return@withContext cancel("获取笔记目录 ${noteDirectory.name} 文件内容失败")
        // Only Google Drive entries that are not directories and whose name matches exactly count.
        // A folder or another DriveFile type with the same name is ignored, so a match leads to
        // the update path and no match leads to creation.
        val category = files.filter { it is GoogleDriveFile && !it.isDirectory() && it.name == jsonFileName }
        when {
            category.isNotEmpty() -> {
                // Every progress message is prefixed with the note id and passes currentIndex and
                // totalIndex unchanged, so the caller's counter stays the same across all stages
                // for one note.
                progressResult?.invoke(
                    "${note.noteId}: ${
                        java.lang.String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_check_version_consistency_des),
                            jsonFileName
                        )
                    }",
                    currentIndex,
                    totalIndex
                )
                // If several matching files exist, only the first in listing order is checked and
                // updated.
                val notesJson = category[0]
                val categoryInputStream = cloudDriveManager?.downloadFile(application, notesJson.id) {
                    this.cancel(it)
                } ?: return@withContext cancel("读取 ${notesJson.name} 文件内容失败")
                val cloudCategoryJson =
                    withContext(Dispatchers.IO) { categoryInputStream.toString() }
                // When the two strings are equal, nothing is uploaded and only the consistency
                // message is sent.
                if (json == cloudCategoryJson) {
                    progressResult?.invoke(
                        "${note.noteId}: ${
                            java.lang.String.format(
                                application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des),
                                jsonFileName
                            )
                        }",
                        currentIndex,
                        totalIndex
                    )
                } else {
                    progressResult?.invoke(
                        "${note.noteId}: ${
                            java.lang.String.format(
                                application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des),
                                jsonFileName
                            )
                        }",
                        currentIndex,
                        totalIndex
                    )
                    // The local JSON string is wrapped as application/json content and written to
                    // the existing file's id.
                    val content = ByteArrayContent.fromString("application/json", json)
                    // A null result cancels the scope and returns before the success message is
                    // sent.
                    cloudDriveManager?.updateFile(application, notesJson.id, content = content) {
                        this.cancel(it)
                    } ?: return@withContext cancel("更新 $jsonFileName 文件内容失败")
                    progressResult?.invoke(
                        "${note.noteId}: ${
                            java.lang.String.format(
                                application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des),
                                jsonFileName
                            )
                        }",
                        currentIndex,
                        totalIndex
                    )
                }
            }
            else -> {
                progressResult?.invoke(
                    "${note.noteId}: ${
                        java.lang.String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_des),
                            jsonFileName
                        )
                    }",
                    currentIndex,
                    totalIndex
                )
                val content = ByteArrayContent.fromString("application/json", json)
                // The new file is created under the note directory with the given name. A null
                // result cancels the scope before the success message is sent.
                cloudDriveManager?.createFile(
                    application,
                    jsonFileName,
                    "application/json",
                    content = content,
                    parentId = noteDirectory.id
                ) {
                    this.cancel(it)
                } ?: return@withContext cancel("创建 $jsonFileName 文件失败")
                progressResult?.invoke(
                    "${note.noteId}: ${
                        java.lang.String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_success_des),
                            jsonFileName
                        )
                    }",
                    currentIndex,
                    totalIndex
                )
            }
        }
    }

    suspend fun cloudDeleteFile(
        driveFiles: List<DriveFile>,
        deleteMediaIds: String,
        noteFile: Note,
        updateCurrentProgress: Int,
        updateAllProgress: Int,
        updateProgress: ((String, Int, Int) -> Unit)?
    ) = withContext(Dispatchers.IO) {
        // The arguments are passed in a different order from this method's parameters: the
        // callback and note come before this repository and the media ids.
        cloudDeleteFileAction(driveFiles, updateProgress, noteFile, this@BackupRepository, deleteMediaIds, updateCurrentProgress, updateAllProgress)
    }

    /**
     * Sets the trashed flag of the item with folderId and returns the updated DriveFile. It
     * returns null when the manager is missing or the update yields null, and an error callback
     * also cancels the scope.
     */
    suspend fun moveFolderAndContentsByTrash(folderId: String, trashed: Boolean): DriveFile? =
        withContext(Dispatchers.IO) {
            cloudDriveManager?.updateFile(application, folderId, trashed = trashed) {
                this.cancel(it)
            } ?: return@withContext null
        }

}
