/*
 * Makes sure each note has a backup folder on Google Drive inside a given device folder, then
 * starts the backup of that note's files. It first lists the device folder once and works only
 * from that listing. It reuses a folder whose name matches the note exactly, renames one that
 * matches only by note id, or creates a new one. It then hands the folder to cloudBackupNoteFiles
 * and appends the folder to the in-memory restore cache. cloudDriveManager must be assigned before
 * any call, because a null manager is handled like a failed listing.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import android.os.Build
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Holds two pieces of shared state. cloudDriveManager is used for every Drive call.
 * loadCloudRestoreDirectory is a cache of device folders with their note folders, which this class
 * only appends to for devices already present in it.
 */
class BackupRepository(val application: Application) {

    //可以恢复的目录记录：设备目录 -> 设备目录内的笔记文件夹
    val loadCloudRestoreDirectory: MutableList<Pair<GoogleDriveFile, List<GoogleDriveFile>>> = mutableListOf()

    //------------------------------公有方法------------------------------
    var cloudDriveManager: CloudDriveManager? = null //谷歌云盘管理类

    /**
     * 通过正常的方式创建对应的笔记文件夹
     */
    suspend fun cloudBackupCreateNoteDirectoryByNormal(
        deviceDirectory: DriveFile,
        note: Note,
        currentProgressIndex: Int,
        totalCount: Int,
        progressResult: ((String, Int, Int) -> Unit)? = null
    ): String? = withContext(Dispatchers.IO) {
        //1、设备名字为创建的设备文件夹的描述ID，用户检查该设备名称是否和之前的不一致，则同步更新为最新的设备名称
        val backupDeviceName = Build.MANUFACTURER + " " + Build.MODEL
        // Folders are tagged with the device name plus getBackupDeviceUUID(), so a later run can
        // tell whether the name changed. For example, MANUFACTURER "Google" and MODEL "Pixel 7"
        // give "Note Backup Directory by Google Pixel 7_" followed by the UUID. The note folder
        // name joins the title and id, so title "Shopping" with noteId 42 becomes "Shopping_42".
        val deviceUUIDDirectoryDescription = "Note Backup Directory by $backupDeviceName" + "_" + getBackupDeviceUUID()  //用于检测设备名字是否更新过
        //2、创建的笔记ID唯一ID的文件夹
        val noteDirectoryName = note.title + "_" + note.noteId
        //3、获取设备ID目录内的笔记文件夹内容，归档整理对应的笔记文件夹
        val findFileArray = cloudDriveManager?.getFiles(
            context = application,
            fields = "files(id, name, mimeType, parents, description, trashed)",
            parentId = deviceDirectory.id,
            trashed = false,
            isCancel = { error -> this@withContext.cancel(error) })
        // A null listing means either no manager is set or the query failed. The withContext scope
        // is cancelled with a message and null is returned, so no folder is created without a
        // listing to check against.
        if (findFileArray == null) {
            this@withContext.cancel("获取设备ID目录内的笔记文件夹内容失败")
            return@withContext null
        }

        //设备目录内的文件夹
        val parentAllFolders = findFileArray.filter { it is GoogleDriveFile && it.isDirectory() && it.description == "Note Backup Directory" }
        // Only folders whose description is exactly "Note Backup Directory" are rewritten to the
        // device-tagged description. After the update they no longer match, so each one is touched
        // once. The result of each updateFile call is ignored.
        if (parentAllFolders.isNotEmpty()) {
            //1、同步更新设备的描述
            for (index in parentAllFolders.indices) {
                val parentFolder = parentAllFolders[index]
                cloudDriveManager?.updateFile(
                    context = application,
                    fileId = parentFolder.id,
                    description = deviceUUIDDirectoryDescription
                )
            }
        }

        //寻找是否符合当前笔记的同样的ID的文件夹
        val findFileResult = findFileArray.filter { it is GoogleDriveFile && it.isDirectory() && it.name == noteDirectoryName }
        // An exact name match means the title is unchanged, so the first matching folder is reused
        // as is.
        if (findFileResult.isNotEmpty()) {
            //进入了正常存在的笔记文件夹名称
            val curNoteFolder = findFileResult[0]
            // Every progress callback passes currentProgressIndex and totalCount through
            // unchanged. This method never advances the index.
            progressResult?.let {
                it(
                    String.format(
                        application.getString(R.string.fenvaro_note_cloud_backup_folder_created_des),
                        noteDirectoryName
                    ),
                    currentProgressIndex, totalCount
                )
            }

            //检查当前笔记文件夹里的文件备份
            cloudBackupNoteFiles(
                curNoteFolder,
                note,
                currentProgressIndex,
                totalCount,
                progressResult
            )

            //更新缓存可以恢复的目录记录
            val findResult = loadCloudRestoreDirectory.filter { it.first.id == deviceDirectory.id }
            // The cache is updated only when the device folder is already cached. The note folder
            // is added only if its id is not listed yet, so repeated backups of one note add no
            // duplicates.
            if (findResult.isNotEmpty()) {
                val deviceDrictory = findResult[0]
                val deviceIndex = loadCloudRestoreDirectory.indexOf(deviceDrictory)
                val noteDrictoryArray = deviceDrictory.second.filter { it.id == curNoteFolder.id }
                if (noteDrictoryArray.isEmpty()) {
                    val mutableNotes = deviceDrictory.second.toMutableList()
                    // The filter above kept only GoogleDriveFile entries, so this cast holds. The
                    // copy carries the device-tagged description rather than the folder's listed
                    // one.
                    val googleNoteFolder = curNoteFolder as GoogleDriveFile
                    mutableNotes.add(
                        GoogleDriveFile(
                            id = googleNoteFolder.id,
                            name = googleNoteFolder.name,
                            mimeType = googleNoteFolder.mimeType,
                            parents = googleNoteFolder.getParents(),
                            description = "Note Backup Directory by $backupDeviceName" + "_" + getBackupDeviceUUID()
                        )
                    )
                    // The pair's list is read-only, so the whole entry is replaced. Removing and
                    // re-adding at the same index keeps the device order in the cache.
                    loadCloudRestoreDirectory.removeAt(deviceIndex)
                    loadCloudRestoreDirectory.add(
                        deviceIndex,
                        Pair(deviceDrictory.first, mutableNotes)
                    )
                }
            }

            // Returns the id of the reused folder, which the caller can use as the parent for
            // later uploads.
            return@withContext curNoteFolder.id
        } else {
            // With no exact name, a folder whose name ends with "_" plus the note id is taken to
            // be this note under an older title. For example, "Groceries_42" matches when the note
            // with id 42 is now titled "Shopping".
            val ignoreTitleFindResult = findFileArray.filter { it is GoogleDriveFile && it.isDirectory() && it.name.endsWith("_${note.noteId}") }
            if (ignoreTitleFindResult.isNotEmpty()) {
                //进入了笔记的标题更新进来的
                progressResult?.let {
                    it(
                        application.getString(R.string.fenvaro_note_cloud_backup_notes_note_title_change_des),
                        currentProgressIndex, totalCount
                    )
                }
                // Only the first suffix match is renamed. Any others stay untouched.
                val noteFolder = ignoreTitleFindResult[0]
                // A single updateFile call both renames the folder to the current "title_id" and
                // sets the device-tagged description.
                val newNoteFolder = cloudDriveManager?.updateFile(
                    context = application,
                    fileId = noteFolder.id,
                    fileName = noteDirectoryName,
                    description = deviceUUIDDirectoryDescription,
                ) { error ->
                    this@withContext.cancel(error)
                }

                // A failed rename cancels the scope and returns null, and the note's files are not
                // backed up.
                if (newNoteFolder == null) {
                    this@withContext.cancel("重命名笔记文件夹 $noteDirectoryName 失败")
                    return@withContext null
                }

                progressResult?.let {
                    it(
                        String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_folder_rename_success_des),
                            noteFolder.name,
                            noteDirectoryName
                        ),
                        currentProgressIndex, totalCount
                    )
                }

                //检查当前笔记文件夹里的文件备份
                cloudBackupNoteFiles(
                    newNoteFolder,
                    note,
                    currentProgressIndex,
                    totalCount,
                    progressResult
                )

                //更新缓存可以恢复的目录记录
                val findResult = loadCloudRestoreDirectory.filter { it.first.id == deviceDirectory.id }
                if (findResult.isNotEmpty()) {
                    val deviceDrictory = findResult[0]
                    val deviceIndex = loadCloudRestoreDirectory.indexOf(deviceDrictory)
                    val noteDrictoryArray = deviceDrictory.second.filter { it.id == newNoteFolder.id }
                    if (noteDrictoryArray.isEmpty()) {
                        val mutableNotes = deviceDrictory.second.toMutableList()
                        // This cast requires updateFile to return a GoogleDriveFile.
                        val googleNoteFolder = newNoteFolder as GoogleDriveFile
                        mutableNotes.add(
                            GoogleDriveFile(
                                id = googleNoteFolder.id,
                                name = googleNoteFolder.name,
                                mimeType = googleNoteFolder.mimeType,
                                parents = googleNoteFolder.getParents(),
                                description = "Note Backup Directory by $backupDeviceName" + "_" + getBackupDeviceUUID()
                            )
                        )
                        loadCloudRestoreDirectory.removeAt(deviceIndex)
                        loadCloudRestoreDirectory.add(
                            deviceIndex,
                            Pair(deviceDrictory.first, mutableNotes)
                        )
                    }
                }

                // Returns the id from the updated folder, which is the same Drive folder as before
                // the rename.
                return@withContext newNoteFolder.id
            } else {
                // Neither an exact name nor the id suffix matched, so a new folder is created
                // directly under deviceDirectory. It gets the Drive folder MIME type and the
                // device-tagged description.
                progressResult?.let {
                    it(
                        String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_des),
                            noteDirectoryName
                        ),
                        currentProgressIndex, totalCount
                    )
                }

                //创建笔记的文件夹
                val noteFolder = cloudDriveManager?.createFile(
                    context = application,
                    fileName = noteDirectoryName,
                    mimeType = "application/vnd.google-apps.folder",
                    description = deviceUUIDDirectoryDescription,
                    parentId = deviceDirectory.id
                ) { error ->
                    this@withContext.cancel(error)
                }

                // A failed create cancels the scope and returns null, so no progress success
                // message or file backup follows.
                if (noteFolder == null) {
                    this@withContext.cancel("创建笔记文件夹 $noteDirectoryName 失败")
                    return@withContext null
                }

                progressResult?.let {
                    it(
                        String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_success_des),
                            noteDirectoryName
                        ),
                        currentProgressIndex, totalCount
                    )
                }

                //检查当前笔记文件夹里的文件备份
                cloudBackupNoteFiles(
                    noteFolder,
                    note,
                    currentProgressIndex,
                    totalCount,
                    progressResult
                )

                //更新缓存可以恢复的目录记录
                val findResult = loadCloudRestoreDirectory.filter { it.first.id == deviceDirectory.id }
                if (findResult.isNotEmpty()) {
                    val deviceDrictory = findResult[0]
                    val deviceIndex = loadCloudRestoreDirectory.indexOf(deviceDrictory)
                    val noteDrictoryArray = deviceDrictory.second.filter { it.id == noteFolder.id }
                    if (noteDrictoryArray.isEmpty()) {
                        val mutableNotes = deviceDrictory.second.toMutableList()
                        // The new folder goes through the same cache update as the other branches,
                        // and the cast relies on createFile returning a GoogleDriveFile.
                        val googleNoteFolder = noteFolder as GoogleDriveFile
                        mutableNotes.add(
                            GoogleDriveFile(
                                id = googleNoteFolder.id,
                                name = googleNoteFolder.name,
                                mimeType = googleNoteFolder.mimeType,
                                parents = googleNoteFolder.getParents(),
                                description = "Note Backup Directory by $backupDeviceName" + "_" + getBackupDeviceUUID()
                            )
                        )
                        loadCloudRestoreDirectory.removeAt(deviceIndex)
                        loadCloudRestoreDirectory.add(
                            deviceIndex,
                            Pair(deviceDrictory.first, mutableNotes)
                        )
                    }
                }

                // Returns the newly created folder's id. In every branch the file backup runs
                // before the cache update, and its result is not used.
                return@withContext noteFolder.id
            }
        }
    }

}
