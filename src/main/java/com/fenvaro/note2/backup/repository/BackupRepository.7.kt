/*
 * Runs a chain of steps that back up notes on a cloud drive. The chain finds or creates a folder
 * named after the device inside the given automatic-backup folder, then finds or creates a
 * device-UUID folder inside it, and finally hands both folders to cloudBackupNotesBlock. Each step
 * runs on Dispatchers.IO and calls the next step itself, so callers start at
 * cloudCreateDeviceNameDirectory. Failures cancel the coroutine scope with a message. A user
 * cancel, read from isCancelBackupNote after every drive call, runs cancelResult instead.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.model.DriveFile
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

// Cloud backup steps: locating or creating the device name folder, the device UUID
// folder, and then handing the notes over for backup.
class BackupRepository(val application: Application) {
    /**
     * Read after every drive call; when true, the current step runs cancelResult and returns
     * without going any deeper into the chain.
     */
    var isCancelBackupNote: Boolean = false

    /**
     * While this is null, every ?. call returns null, so the first step treats it as a failed
     * listing and cancels.
     */
    var cloudDriveManager: CloudDriveManager? = null

    /**
     * Entry step: it lists the children of autoBackupDirectory, reuses a child whose name matches
     * getDeviceName() or creates that folder, then continues with the UUID step.
     */
    suspend fun cloudCreateDeviceNameDirectory(
        autoBackupDirectory: DriveFile,
        noteId: Long,
        progressResult: (Any?, Any?, Any?) -> Unit,
        cancelResult: (() -> Unit)?
    ): Unit = withContext(Dispatchers.IO) {
        // A listing error reported through the callback cancels this withContext scope with the
        // callback's text.
        val deviceNameDirectorys = cloudDriveManager?.getFiles(
            application,
            parentFolderId = autoBackupDirectory.id,
            isTrashed = false,
            getFilesResult = {
                cancel(it)
            }
        )
        // The user-cancel check comes before the null check, so a cancel requested during the
        // listing goes to cancelResult even when the listing also failed.
        if (isCancelBackupNote) {
            cancelResult?.invoke()
            return@withContext
        }
        if (deviceNameDirectorys == null) {
            cancel("获取 Automatic Backups 目录文件内容失败")
            return@withContext
        }
        val deviceNameNameDirectory =
            deviceNameDirectorys.filter { file -> file.name == getDeviceName() }
        if (deviceNameNameDirectory.isNotEmpty()) {
            try {
                cloudCreateDeviceUUIDDirectory(
                    deviceNameDirectory = deviceNameNameDirectory[0],
                    noteId = noteId,
                    progressResult = progressResult,
                    cancelResult = cancelResult,
                )
            } catch (e: CancellationException) {
                e.printStackTrace()
                // Cancels this scope again with the child's message, so the failure reaches the
                // caller instead of ending at this catch.
                cancel(e.message.toString())
            }
            return@withContext
        }
        // This branch is reached only when no matching folder exists. The MIME type makes the
        // drive create a folder.
        val deviceDirectory = cloudDriveManager?.createFile(
            application = application,
            fileName = getDeviceName(),
            fileMimeType = "application/vnd.google-apps.folder",
            parentFolderId = autoBackupDirectory.id,
            createResult = {
                cancel(it)
            }
        )
        if (isCancelBackupNote) {
            cancelResult?.invoke()
            return@withContext
        }
        if (deviceDirectory == null) {
            cancel("创建设备文件夹失败")
            return@withContext
        }
        try {
            cloudCreateDeviceUUIDDirectory(
                deviceNameDirectory = deviceDirectory,
                noteId = noteId,
                progressResult = progressResult,
                cancelResult = cancelResult
            )
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }
    }

    /**
     * 在设备名文件夹中，查找或创建设备ID文件夹，并备份笔记
     * */
    suspend fun cloudCreateDeviceUUIDDirectory(
        deviceNameDirectory: DriveFile,
        noteId: Long,
        progressResult: (Any?, Any?, Any?) -> Unit,
        cancelResult: (() -> Unit)?
    ): Unit = withContext(Dispatchers.IO) {
        val deviceUUIDDirectorys = cloudDriveManager?.getFiles(
            application,
            parentFolderId = deviceNameDirectory.id,
            isTrashed = false,
            getFilesResult = {
                cancel(it)
            }
        )
        if (isCancelBackupNote) {
            cancelResult?.invoke()
            return@withContext
        }
        if (deviceUUIDDirectorys == null) {
            cancel("获取设备文件夹内容失败")
            return@withContext
        }
        // Read once so that the search and the creation below use the same name.
        val deviceUUID = getBackupDeviceUUID()
        val deviceUUIDDirectory =
            deviceUUIDDirectorys.filter { file -> file.name == deviceUUID }
        if (deviceUUIDDirectory.isNotEmpty()) {
            try {
                cloudBackupNotes(
                    deviceNameDirectory = deviceNameDirectory,
                    deviceUUIDDirectory = deviceUUIDDirectory[0],
                    noteId = noteId,
                    progressResult = progressResult,
                    cancelResult = cancelResult,
                )
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
            }
            return@withContext
        }
        // Unlike the device-name folder, this folder is created with fileSourcePath "Notes Data".
        val deviceUUIDFile = cloudDriveManager?.createFile(
            application = application,
            fileName = deviceUUID,
            fileMimeType = "application/vnd.google-apps.folder",
            fileSourcePath = "Notes Data",
            parentFolderId = deviceNameDirectory.id,
            createResult = {
                cancel(it)
            }
        )
        if (isCancelBackupNote) {
            cancelResult?.invoke()
            return@withContext
        }
        if (deviceUUIDFile == null) {
            cancel("创建设备ID文件夹失败")
            return@withContext
        }
        try {
            cloudBackupNotes(
                deviceNameDirectory = deviceNameDirectory,
                deviceUUIDDirectory = deviceUUIDFile,
                noteId = noteId,
                progressResult = progressResult,
                cancelResult = cancelResult
            )
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }
    }

    /**
     * 备份笔记
     *
     * @param deviceNameDirectory 设备名文件夹
     * @param deviceUUIDDirectory 设备UUID文件夹
     * @param noteId 笔记Id
     * */
    suspend fun cloudBackupNotes(
        deviceNameDirectory: DriveFile,
        deviceUUIDDirectory: DriveFile,
        noteId: Long,
        progressResult: (Any?, Any?, Any?) -> Unit,
        cancelResult: (() -> Unit)?
    ): Unit = withContext(Dispatchers.IO) {
        // The last step does no checks of its own. It passes both folders, this repository and the
        // callbacks to cloudBackupNotesBlock in that argument order.
        return@withContext cloudBackupNotesBlock(
            progressResult,
            this@BackupRepository,
            deviceNameDirectory,
            deviceUUIDDirectory,
            cancelResult,
            noteId
        )
    }

}
