/*
 * Manages Google Drive folders for note backups, all on Dispatchers.IO. Its methods walk a fixed
 * folder chain: Notes, then Automatic Backups, then the device name, then this install's UUID. It
 * deletes chosen notes from a "Notes Trash" folder inside that chain, starts backups, looks up
 * note folders and creates folders. Failures are reported as CancellationException with a readable
 * message, so callers catch that one exception type. The shared isCancelBackupNote flag only stops
 * progress messages; it does not stop work already running.
 */
package com.fenvaro.note2.backup

import android.app.Application
import com.fenvaro.note2.R
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext

class GoogleCloudBackup(val application: Application) {
    /**
     * Read once when the object is built, so every folder lookup and backup from this instance
     * uses the same UUID folder name.
     */
    val backupDeviceUUID: String = application.appUUID
    
    /**
     * 标识是否中断备份
     */
    var isCancelBackupNote = false

    /**
     * 删除并更新云端还原站
     */
    suspend fun cloudDeleteTrashNote(deleteItemIds: LongArray) {
        // Uses withContext<Unit> so the block's last value, the list from awaitAll or null when no
        // trash folder exists, is thrown away.
        withContext<Unit>(Dispatchers.IO) {
            val cloudDriveManager = getCloudDriveManager()
            // These four names are the folder chain resolved below, in order. The mime type asks
            // only for folders.
            val compatibleDirNames: ArrayList<String> =
                arrayListOf("Notes", "Automatic Backups", getDeviceName(), backupDeviceUUID)
            // If the listing reports any progress, the progress lambda throws a
            // CancellationException carrying the entry id, which ends the whole deletion.
            val getAllFilesResult = cloudDriveManager.getFiles(
                context = application,
                compatibleDirNames = compatibleDirNames,
                mimeType = "application/vnd.google-apps.folder",
                isTrashed = false,
                progress = { entryId ->
                    throw CancellationException("cloudBackup: getAllFiles error -> $entryId")
                }
            )
            // A null listing is turned into a CancellationException with the localized "initialize
            // backup failed" message.
            val getAllFiles = getAllFilesResult
                ?: throw CancellationException(application.getString(R.string.fenvaro_note_cloud_backup_tips_initialize_backuping_failure))

            // 根目录 “Notes”
            val noteRootDir = try {
                // The order is fixed: each level needs the id of the folder found just before it
                // as its parent id. Rethrowing builds a new exception from the message text only,
                // so a null message becomes the string "null".
                checkBackupDirectory(getAllFiles, "Notes")
            } catch (e: CancellationException) {
                throw CancellationException(e.message.toString())
            }
            // 备份目录
            val backupRootDir = try {
                // Looks up "Automatic Backups" only inside the Notes folder found above, using its
                // id and name as the parent.
                checkBackupDirectory(
                    getAllFiles, "Automatic Backups", noteRootDir.id,
                    "Notes"
                )
            } catch (e: CancellationException) {
                throw CancellationException(e.message.toString())
            }
            // 设备名目录
            val deviceDir = try {
                checkBackupDirectory(
                    getAllFiles, getDeviceName(), backupRootDir.id,
                    "Automatic Backups"
                )
            } catch (e: CancellationException) {
                throw CancellationException(e.message.toString())
            }
            // 备份设备唯一标识目录
            val backupDeviceDir = try {
                // This UUID folder is the deepest level of the chain, and the trash folder is
                // searched for among its children.
                checkBackupDirectory(
                    getAllFiles, backupDeviceUUID, deviceDir.id,
                    getDeviceName()
                )
            } catch (e: CancellationException) {
                throw CancellationException(e.message.toString())
            }

            val backupDeviceDirFiles = try {
                // Lists the direct children of the UUID folder. A failure is printed and then
                // rethrown with its message.
                loadDirectoryFiles(backupDeviceDir)
            } catch (e: CancellationException) {
                e.printStackTrace()
                throw CancellationException(e.message.toString())
            }

            // 遍历备份设备唯一标识目录的文件列表，直至找到 “Notes Trash” 还原站目录
            backupDeviceDirFiles.firstOrNull {
                // Only a directory named exactly "Notes Trash" counts. If there is none, the
                // method returns without deleting anything.
                GoogleDriveUtils.fileIsDirectory(it) && it.name == "Notes Trash"
            }?.let { trashDir ->
                // 遍历还原站，删除用户选择的已勾选笔记
                val trashFiles = loadDirectoryFiles(trashDir)
                // Starts one child coroutine per note id, all working from the same trash listing.
                // An empty id array does nothing. If one child fails, the enclosing scope cancels
                // the others and the error reaches the caller.
                deleteItemIds.map { noteId ->
                    async {
                        cloudDeleteTrashNoteItem(trashFiles, noteId)
                    }
                }.awaitAll()
            }
        }
    }

    /**
     * cloud备份
     */
    suspend fun cloudBackup(
        backupProgress: Long = 0L,
        progress: ((entryName: String, currentIndex: Int, totalIndex: Int) -> Unit)? = null,
        onError: (() -> Unit)? = null
    ) {
        withContext(Dispatchers.IO) {
            // The progress callback receives an entry name plus current and total indexes. onError
            // is passed on unchanged.
            cloudBackupWork(
                backupProgress = backupProgress,
                progress = progress,
                onError = onError
            )
        }
    }

    /**
     * 通过 “Notes”->“备份目录”->“设备名”->“设备唯一标识”，寻找是否存在该笔记的备份目录
     */
    suspend fun findNoteBackupDirectory(
        item: Note,
        subFile: DriveFile,
        checkBackupRootDir: DriveFile,
        loadDirectorySubFiles: List<DriveFile>,
        parentNameList: List<String>,
        backupIndex: Int,
        totalNoteSize: Int,
        progress: ((entryName: String, currentIndex: Int, totalIndex: Int) -> Unit)?,
        readyBackup: ((item: Note, noteDir: DriveFile?, file: DriveFile, parentNameList: List<String?>?) -> Unit)?,
        createBackup: ((item: Note, createFolderId: String, fileDirection: String?, parentNameList: List<String?>?) -> Unit)?
    ) {
        withContext(Dispatchers.IO) {
            // Only moves the lookup onto the IO dispatcher. Both callbacks are passed through
            // unchanged for the helper to call.
            findNoteBackupDirectoryWork(
                item = item,
                subFile = subFile,
                checkBackupRootDir = checkBackupRootDir,
                loadDirectorySubFiles = loadDirectorySubFiles,
                parentNameList = parentNameList,
                backupIndex = backupIndex,
                totalNoteSize = totalNoteSize,
                progress = progress,
                readyBackup = readyBackup,
                createBackup = createBackup
            )
        }
    }

    /**
     * 从云中查找某个文件夹目录
     *
     * @param getAllFiles 目录下所有文件列表
     * @param directoryName 需要查找的目录名
     * @param compatibleParentId 目录 “directoryName” 的父 ID
     * @param compatibleParentName 目录 “directoryName” 的父名
     *
     * @return [DriveFile]
     */
    suspend fun checkBackupDirectory(
        getAllFiles: List<DriveFile>, directoryName: String,
        compatibleParentId: String? = null, compatibleParentName: String? = null,
        progress: ((entryName: String, currentIndex: Int, totalIndex: Int) -> Unit)? = null
    ): DriveFile {
        return withContext(Dispatchers.IO) {
            // With no parent id or name, the search is for a top-level folder, as is done for
            // "Notes".
            checkBackupDirectoryWork(
                getAllFiles,
                directoryName,
                compatibleParentId = compatibleParentId,
                compatibleParentName = compatibleParentName,
                progress = progress
            )
        }
    }


    /**
     * 云端创建备份目录
     * @param directoryName 目录名
     * @param fileDirection 目录下的文件类型
     * @param createFolderId 创建文件夹目录 ID
     * @param currentIndex 当前执行索引
     * @param totalIndex 总索引
     * @param progress  progress 进度提示作用
     * @return [DriveFile]
     */
    suspend fun createNotesBackupDirectory(
        directoryName: String, fileDirection: String? = null, createFolderId: String? = null,
        currentIndex: Int = 0, totalIndex: Int = 0, progress: ((entryName: String, currentIndex: Int, totalIndex: Int) -> Unit)? = null
    ): DriveFile {
        return withContext(Dispatchers.IO) {
            val cloudDriveManager = getCloudDriveManager()

            // Any error reported by createFile is rethrown as a CancellationException. A null
            // result fails too, with a message naming the folder.
            val createFile = cloudDriveManager.createFile(
                context = application,
                fileName = directoryName,
                mimeType = "application/vnd.google-apps.folder",
                fileDirectoryId = fileDirection,
                createFolderId = createFolderId,
                error = { errorMsg ->
                    throw CancellationException(errorMsg)
                }
            ) ?: throw CancellationException("创建 $directoryName 文件夹失败")

            // Once cancellation is flagged, the folder is still created, but no "created" message
            // is sent. For example, creating "Notes" with index 1 of 4 reports the formatted text
            // with 1 and 4.
            if (!isCancelBackupNote) {
                progress?.invoke(
                    String.format(
                        application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_success_des),
                        directoryName,
                    ), currentIndex, totalIndex
                )
            }

            // Returns the new folder so callers can use its id as the parent of the next level.
            createFile
        }
    }
}
