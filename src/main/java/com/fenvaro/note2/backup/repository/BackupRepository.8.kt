/*
 * Mirrors one local note onto the cloud drive as a folder named after the note. The action depends
 * on the note's trash flag and on whether a matching folder already exists.
 * cloudCreateNoteDirectory lists drive files through cloudDriveManager, which must be set before
 * the call. It then hands folder creation, file upload and trash moves to the other repository
 * helpers. Progress strings go to the optional callback along with the caller's index counters,
 * and any failure cancels the surrounding IO scope instead of returning a result.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import android.os.Build
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class BackupRepository(
    val application: Application
) {

    /**
     * Stays null until it is assigned from outside; while it is null the file listing yields null
     * and the work is cancelled.
     */
    var cloudDriveManager: CloudDriveManager? = null

    // Creates the note's folder on the drive, moves existing copies in or out of the trash
    // and fills an existing folder with the note's files.
    suspend fun cloudCreateNoteDirectory(
        deviceUUIDDirectory: DriveFile,
        note: Note,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((status: String, currentIndex: Int, totalIndex: Int) -> Unit)?
    ) {
        // All drive work runs on the IO dispatcher. Every cancel call below cancels this
        // withContext scope and is followed by a return, so nothing after it runs.
        withContext(Dispatchers.IO) {
            // 先准备当前笔记文件夹名称及描述
            val appMessage =
                "Note Backup Directory by ${Build.MANUFACTURER} ${Build.MODEL}_${getBackupDeviceUUID()}"
            // A folder counts as this note's only when both this name and appMessage (as its
            // description) match; for example, title "Shopping" with id 12 gives "Shopping_12".
            val noteDirectoryName = "${note.title}_${note.noteId}"

            progressResult?.invoke(
                String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_notes_check_notes_folder_created_des),
                    noteDirectoryName
                ), currentIndex, totalIndex
            )

            // The requested fields include description, which the filter below compares; an error
            // message from the drive cancels the scope.
            val allFiles = cloudDriveManager?.getFiles(
                application = application,
                fields = "files(id, name, mimeType, parents, description, trashed)",
                isRemoveTrashed = true
            ) { message ->
                cancel(message)
            } ?: run {
                cancel("获取回收站目录内文件失败")
                return@withContext
            }

            // Only the first match is ever used, so any duplicate folders after it are left
            // untouched.
            val existentNoteDirectory = allFiles.filter { file ->
                file is GoogleDriveFile &&
                        file.isDirectory() &&
                        file.description == appMessage &&
                        file.name == noteDirectoryName
            }

            // For a note outside the trash, an existing folder is first moved out of the trash
            // (false), and then a folder is created through the normal path either way.
            if (!note.isTrash) { // 笔记不在回收站则需要检查笔记及笔记文件
                if (existentNoteDirectory.isNotEmpty()) {
                    // 有已存在的同名笔记文件夹
                    try {
                        moveFolderAndContentsByTrash(existentNoteDirectory[0].id, false)
                    } catch (e: CancellationException) {
                        e.printStackTrace()
                        cancel(e.message.toString())
                        return@withContext
                    }
                }
                // 创建笔记文件夹
                try {
                    cloudBackupCreateNoteDirectoryByNormal(
                        deviceUUIDDirectory,
                        note,
                        currentIndex,
                        totalIndex,
                        progressResult
                    )
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    cancel(e.message.toString())
                    return@withContext
                }
                // Returning here keeps the trashed-note steps below from running for a live note.
                return@withContext
            }

            // 笔记在回收站
            if (existentNoteDirectory.isNotEmpty()) { // 有笔记文件夹
                progressResult?.invoke(
                    String.format(
                        application.getString(R.string.fenvaro_note_cloud_backup_folder_created_des),
                        noteDirectoryName
                    ), currentIndex, totalIndex
                )
                try {
                    // A trashed note with an existing folder only has its files uploaded into that
                    // folder; no new folder is created and no trash move happens.
                    cloudBackupNoteFiles(
                        existentNoteDirectory[0],
                        note,
                        currentIndex,
                        totalIndex,
                        progressResult
                    )
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    cancel(e.message.toString())
                }
                return@withContext
            }

            // 创建并移入回收站
            val noteDirectoryId = try {
                // The created folder's id is needed for the trash move below, and a null id
                // cancels with a message.
                cloudBackupCreateNoteDirectoryByNormal(
                    deviceUUIDDirectory,
                    note,
                    currentIndex,
                    totalIndex,
                    progressResult
                )
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
                return@withContext
            } ?: run {
                cancel("获取 noteDirectoryId 失败")
                return@withContext
            }

            try {
                // Passing true sends the newly created folder and its contents to the trash,
                // matching the note's trashed state.
                moveFolderAndContentsByTrash(noteDirectoryId, true)
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
                return@withContext
            }
        }
    }

}
