/*
 * Restores notes from a cloud drive on the IO dispatcher and follows one of three paths. It can
 * restore a caller-supplied list of drive entries, download a single ".Notes" archive and pass it
 * to a local restore callback, or list a folder and restore each child folder in turn. Status text
 * goes to progressResult. The two public fields let outside code watch the current phase and ask
 * for cancellation between files.
 */
package com.fenvaro.note2.backup

import android.app.Application
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The application supplies localized progress strings and the context passed to the drive calls.
 */
class GoogleCloudBackup(val application: Application) {

    /**
     * Set to DOWNLOAD before the archive download and at the start of each folder child, and to
     * RESTORE_FILE just before the local callback runs.
     */
    var currentCloudRestoreState = CloudRestoreState.NONE
    /**
     * Read only at the top of each loop pass, so an entry already being restored finishes before
     * the cancel takes effect. The archive path never reads it.
     */
    var isCancelRestoreNote = false

    enum class CloudRestoreState {
        NONE,
        DOWNLOAD,
        RESTORE_FILE
    }

    /**
     * @param notesZipFile 要还原的压缩文件
     * @param localRestoreCallback 本地还原回调
     * @param notesDirectoryFiles 如果要还原的是目录下的笔记，就将文件列表传来
     * @param progressResult 进度结果回调
     * @param cancelResult 手动取消的回调
     */
    suspend fun cloudRestoreNotes(
        notesZipFile: DriveFile?,
        notesZipFileDownloadDirectory: String?,
        localRestoreCallback: (suspend (zipFileName: String)->Boolean)?,
        notesDirectoryFiles: List<DriveFile>?,
        // progress of restoring，name and progress
        progressResult: ((String?, Int, Int) -> Unit)?,
        cancelResult: (() -> Unit)?
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // Cleared on every call, so a cancel requested before the call starts is discarded.
            isCancelRestoreNote = false
            // A non-empty list wins, and notesZipFile and the download directory are then ignored.
            if (!notesDirectoryFiles.isNullOrEmpty()) {
                progressResult?.invoke(
                    application.getString(R.string.fenvaro_note_data_initialize_desc), 0, 0
                )
                for (file in notesDirectoryFiles) {
                    if (isCancelRestoreNote) {
                        cancelResult?.invoke()
                        return@withContext false
                    }
                    //开始读取
                    progressResult?.invoke(
                        String.format(
                            application.getString(R.string.fenvaro_note_start_fetching_file_data_desc),
                            file.name
                        ), 0, 0
                    )

                    val fileIsDir: Boolean = GoogleDriveUtils.fileIsDirectory(file)
                    // Entries that are not directories are skipped without any message.
                    if (fileIsDir) {
                        restoreNote(file, progressResult, cancelResult)
                    }
                }
            } else {
                progressResult?.invoke(
                    application.getString(R.string.fenvaro_note_data_initialize_desc), 0, 0
                )
                // With no list and no archive, the call reports success without restoring
                // anything.
                if (notesZipFile == null) return@withContext true
                // This is a case-sensitive suffix match. A null name falls through to the folder
                // branch.
                if (notesZipFile.name?.endsWith(".Notes") == true) {
                    if(notesZipFileDownloadDirectory == null){
                        return@withContext false
                    }
                    val downloadFileDir = File(notesZipFileDownloadDirectory)
                    // The directory is emptied first so files from an earlier download do not sit
                    // next to the new archive.
                    FileUtils.deleteFile(downloadFileDir)
                    downloadFileDir.mkdirs()
                    progressResult?.invoke(
                        String.format(
                            application.getString(R.string.fenvaro_note_start_fetching_file_data_desc),
                            notesZipFile.name
                        ), 0, 0
                    )
                    val zipFile = File(downloadFileDir, notesZipFile.name)
                    FileUtils.createFile(zipFile.absolutePath);
                    currentCloudRestoreState = CloudRestoreState.DOWNLOAD
                    // A null result ends the restore with false. The returned value itself is not
                    // used afterwards.
                    val outputStream = cloudDriveManager.downloadFile(
                        application,
                        notesZipFile.id,
                        zipFile
                    ) ?: return@withContext false
                    //下载完成
                    progressResult?.invoke( "${notesZipFile.name} ${application.getString(R.string.fenvaro_note_download_complete)}", 0, 0)
                    progressResult?.invoke(
                        application.getString(R.string.fenvaro_note_begin_note_restore_desc), 0, 0
                    )
                    currentCloudRestoreState = CloudRestoreState.RESTORE_FILE
                    // Only the bare file name is passed, so the callback must already know the
                    // download directory. For "backup.Notes" it receives "backup.Notes". A missing
                    // callback counts as failure.
                    val restoreSuccess = localRestoreCallback?.invoke(zipFile.name) == true;
                    if (!restoreSuccess) {
                        return@withContext false
                    } else {
                        progressResult?.invoke(
                            application.getString(R.string.fenvaro_note_note_restore_success_desc), 100, 100
                        )
                    }
                } else {
                    // Lists the children of the chosen folder by its id. If the listing reports an
                    // error message, the lambda cancels this withContext scope with that message.
                    // A null list returns false.
                    val files = cloudDriveManager.getFiles(
                        application, null, null,
                        null, notesZipFile.id, null, false, null
                    ) { message ->
                        this@withContext.cancel(message)
                    }
                        ?: return@withContext false
                    for (file in files) {
                        currentCloudRestoreState = CloudRestoreState.DOWNLOAD
                        if (isCancelRestoreNote) {
                            cancelResult?.invoke()
                            return@withContext false
                        }
                        //开始读取
                        progressResult?.invoke(
                            String.format(
                                application.getString(R.string.fenvaro_note_start_fetching_file_data_desc),
                                file.name
                            ), 0, 0
                        )
                        val fileIsDir: Boolean = GoogleDriveUtils.fileIsDirectory(file)
                        // The trash folder is recognized only when both its name and its
                        // description match. Its children are then restored one by one instead of
                        // the folder itself.
                        if (fileIsDir && file.name == "Notes Trash" &&
                            file.description == "Notes Backup Trash"
                        ) {
                            val trashFiles = loadDirectoryFiles(file)
                            for (trashFile in trashFiles) {
                                restoreNote(trashFile, progressResult, cancelResult)
                            }
                        } else if (fileIsDir) restoreNote(file, progressResult, cancelResult)
                    }
                }
            }
            // Reached once every loop finishes without a cancel. Nothing here checks the outcome
            // of each restoreNote call.
            true
        }
    }
}
