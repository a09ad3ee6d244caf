/*
 * Makes sure Google Drive holds a root "Notes" folder with an "Automatic Backups" folder inside
 * it, then hands off to a per-device folder step. cloudBackup finds or creates the root, and
 * cloudCreateAutoBackupDirectory finds or creates the backup folder inside it, both on the IO
 * dispatcher. After each remote call the code checks the shared cancel flag, so a cancel request
 * stops the chain and is reported through cancelResult. Drive errors and null results cancel the
 * current coroutine scope with a message instead of returning a value.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import com.fenvaro.note2.backup.R
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Holds the drive manager and a cancel flag that every backup step reads; both live on the
 * instance, so concurrent backups on one repository share them.
 */
class BackupRepository(app: Application) {
    companion object {
        private const val ROOT_NOTE = "Notes"
        private const val ROOT_AUTOMATIC_BACKUPS = "Automatic Backups"
    }

    private val application: Application = app
    /**
     * Every drive call goes through a safe call, so while this is null each lookup yields null and
     * the step cancels with its failure message.
     */
    private var cloudDriveManager: CloudDriveManager? = null
    /**
     * Read right after each remote call; when it is true the step invokes cancelResult and returns
     * without doing more work.
     */
    private var isCancelBackupNote = false

    /**
     * noteId, progressResult and cancelResult are only passed down the chain; noteId defaults to
     * -1L.
     */
    suspend fun cloudBackup(
        noteId: Long = -1L,
        progressResult: ((progress: String, current: Int, count: Int) -> Unit)? = null,
        cancelResult: (() -> Unit)? = null
    ) =
        withContext(Dispatchers.IO) {
            // Cleared at the start so a cancel left over from an earlier run does not stop this
            // one.
            isCancelBackupNote = false
            // Reports the first stage with current 0 and count 0, since nothing has been counted
            // yet.
            progressResult?.invoke(
                application.getString(R.string.fenvaro_note_cloud_backup_notes_initialize_backup_folder),
                0,
                0
            )

            initializeAutoBackupId()
            // 获取应用目录的 Notes 文件夹
            val notesDirectory = cloudDriveManager?.getFiles(
                context = application,
                queryStr = ROOT_NOTE,
                trashed = false
            ) { error -> cancel(error) }

            if (isCancelBackupNote) {
                cancelResult?.invoke()
                return@withContext
            }

            // cancel only marks the scope as cancelled, so the explicit return is what stops the
            // code after it from running.
            if (notesDirectory == null) {
                cancel("获取 $ROOT_NOTE 文件目录失败")
                return@withContext
            }

            // 存在 Notes 文件夹
            if (notesDirectory.isNotEmpty()) {
                // Only Google Drive entries that are folders count, and the first one is taken as
                // the root; if two "Notes" folders exist, the first returned is used.
                val list = notesDirectory.filterIsInstance<GoogleDriveFile>()
                val filterList = list.filter { it.isDirectory() }
                if (filterList.isNotEmpty()) {
                    val cloudNotesFile: DriveFile = filterList[0]
                    // 获取 Notes 文件夹的父目录
                    val fileParents: List<String> = cloudNotesFile.parents
                    // The root's first parent id is fetched, and the backup folder step runs only
                    // when that fetch yields null; a root with no parents ends the backup at this
                    // point.
                    if (fileParents.isNotEmpty()) {
                        val file = cloudDriveManager?.getFile(
                            context = application,
                            id = fileParents[0]
                        ) { error -> cancel(error) }

                        if (isCancelBackupNote) {
                            cancelResult?.invoke()
                            return@withContext
                        }

                        if (file == null) {
                            try {
                                cloudCreateAutoBackupDirectory(
                                    notesDirectory = cloudNotesFile,
                                    noteId = noteId,
                                    progressResult = progressResult,
                                    cancelResult = cancelResult
                                )
                            } catch (e: CancellationException) {
                                // Catching the child step's cancellation and cancelling this scope
                                // with the same message makes withContext end with that message
                                // for the caller.
                                e.printStackTrace()
                                cancel(e.message.toString())
                            }
                        }
                    }
                }
            } else {
                // 创建 Notes 根目录
                val cloudNotesDirectory = cloudDriveManager?.createFile(
                    context = application,
                    name = ROOT_NOTE,
                    mimeType = "application/vnd.google-apps.folder",
                    parent = null
                ) { error -> cancel(error) }

                if (isCancelBackupNote) {
                    cancelResult?.invoke()
                    return@withContext
                }

                // A null result means the creation failed or no manager was set.
                if (cloudNotesDirectory == null) {
                    cancel("创建应用目录 $ROOT_NOTE 文件夹失败")
                    return@withContext
                }

                try {
                    cloudCreateAutoBackupDirectory(
                        notesDirectory = cloudNotesDirectory,
                        noteId = noteId,
                        progressResult = progressResult,
                        cancelResult = cancelResult,
                    )
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    cancel(e.message.toString())
                }
            }
        }

    /**
     * 创建名为 "Automatic Backups" 的文件夹
     *
     * @param notesDirectory 名为 Notes 的根目录文件
     */
    suspend fun cloudCreateAutoBackupDirectory(
        notesDirectory: DriveFile,
        noteId: Long = -1L,
        progressResult: ((current: String, progress: Int, total: Int) -> Unit)? = null,
        cancelResult: (() -> Unit)? = null
    ) = withContext(Dispatchers.IO) {
        // 判断是否存在名为 Automatic Backups 的文件夹
        val files = cloudDriveManager?.getFiles(
            context = application,
            parent = notesDirectory.id,
            trashed = false
        ) { error -> cancel(error) }

        if (isCancelBackupNote) {
            cancelResult?.invoke()
            return@withContext
        }

        if (files == null) {
            cancel("获取 $ROOT_NOTE 目录文件内容失败")
            return@withContext
        }

        val list = files.filterIsInstance<GoogleDriveFile>()
        // Matches by exact name among the root's non-trashed children, so a folder named
        // "automatic backups" in different case is not found and a new one is created.
        val filterList = list.filter { it.isDirectory() && it.name == ROOT_AUTOMATIC_BACKUPS }
        // 存在 Automatic Backups 的目录
        if (filterList.isNotEmpty()) {
            try {
                // When several matching folders exist, the first one is reused.
                cloudCreateDeviceNameDirectory(filterList[0], noteId, progressResult, cancelResult)
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
            }
        } else {
            // 创建 Automatic Backups 目录
            val cloudAutoBackupDirectory = cloudDriveManager?.createFile(
                context = application,
                name = ROOT_AUTOMATIC_BACKUPS,
                mimeType = "application/vnd.google-apps.folder",
                parent = notesDirectory.id
            ) { error -> cancel(error) }

            if (isCancelBackupNote) {
                cancelResult?.invoke()
                return@withContext
            }

            // A null result means the creation failed or no manager was set, so the step cancels
            // and returns.
            if (cloudAutoBackupDirectory == null) {
                cancel("创建 $ROOT_AUTOMATIC_BACKUPS 目录失败")
                return@withContext
            }

            // A newly created folder is passed on in the same way as an existing one.
            try {
                cloudCreateDeviceNameDirectory(
                    cloudAutoBackupDirectory,
                    noteId,
                    progressResult,
                    cancelResult
                )
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
            }
        }
    }
}
