package com.fenvaro.note2.backup.repository

import android.app.Application
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.google.api.client.http.FileContent
import com.google.gson.Gson
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class BackupRepository(val application: Application) {

    var cloudDriveManager: CloudDriveManager? = null

    companion object {
        fun getInstance(application: Application): BackupRepository {
            instance?.let { return it }
            return synchronized(this) {
                instance?.let { return@synchronized it }
                val temp = creator!!.invoke(application)
                instance = temp
                creator = null
                temp
            }
        }
    }

    /**
     * 云端笔记备份笔记关联的画板文件
     */
    /**
     * 上传绘制笔迹及笔迹配置文件
     */
    suspend fun cloudBackupNoteFilesByDoodle(
        noteDirectory: DriveFile,
        note: Note,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String?, Int, Int) -> Unit)? = null,
    ) {
        withContext(Dispatchers.IO) {
            var errorMsg: Int

            val doodleName = "doodle"
            // 获取笔记目录下的所有文件
            val allCloudFiles = cloudDriveManager?.getFiles(application = application,
                parentId = noteDirectory.id,
                trashed = false,
                failure = {
                    cancel(it)
                })
            if (allCloudFiles == null) {
                cancel("获取笔记目录 ${noteDirectory.name} 文件内容失败")
                return@withContext
            }

            // 获取当前绘制笔迹
            val drawingPathDao = DatabaseManager.getInstance().lineDao
            val lineList = drawingPathDao.getLineByDoodleId(note.noteId)

            if (lineList.isEmpty()) {
                // 本地无绘制笔迹，清空远端所有绘制笔迹相关文件及文件夹
                try {
                    cloudDeleteFile(allCloudFiles,
                        "lines.json", note,
                        currentIndex,
                        totalIndex,
                        progressResult)
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    cancel(e.message.toString())
                }
                try {
                    cloudDeleteFile(allCloudFiles,
                        doodleName, note,
                        currentIndex,
                        totalIndex,
                        progressResult)
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    cancel(e.message.toString())
                }
                return@withContext
            }

            val linesFileName = "lines.json"

            try {
                // 上传笔迹json文件
                cloudBackupNoteFilesByJsonFile(linesFileName,
                    Gson().toJson(lineList),
                    noteDirectory,
                    note,
                    currentIndex,
                    totalIndex,
                    progressResult = progressResult)
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
            }

            // 获取笔记的绘制笔迹文件，笔迹样式配置文件
            val doodlePath =
                (application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle" + "-" + note.noteId)
            val linesFile = File("$doodlePath-lines")
            val linesFileCheck = File("$doodlePath-lines.crc")
            val pensFile = File("$doodlePath-linePens")
            val pensFileCheck = File("$doodlePath-linePens.crc")

            // 查找云端笔记目录下的画板文件夹
            val cloudDoodleDir = allCloudFiles.find {
                (it is GoogleDriveFile && it.isDirectory() && it.name == doodleName)
            }

            val doodleDir: DriveFile
            val cloudDoodleFiles: List<DriveFile> = if (cloudDoodleDir == null) {
                // 创建画板 doodle 文件夹
                errorMsg = R.string.fenvaro_note_cloud_backup_notes_creating_folder_des
                progressResult?.invoke("${note.noteId}: ${String.format(application.getString(errorMsg), doodleName)}",
                    currentIndex,
                    totalIndex)

                doodleDir = cloudDriveManager?.createFile(application = application,
                    name = doodleName,
                    mimeType = "application/vnd.google-apps.folder",
                    parentId = noteDirectory.id) {
                    // 创建 doodle 文件夹失败
                    cancel(it)
                }
                    ?: run {
                        // 创建 doodle 文件夹失败
                        cancel("创建画板目录失败")
                        return@withContext
                    }

                // 备份画板绘制笔迹及绘制笔迹配置文件
                errorMsg = R.string.fenvaro_note_cloud_backup_notes_creating_folder_success_des
                progressResult?.invoke("${note.noteId}: ${
                    String.format(application.getString(errorMsg), doodleName)
                }",
                    currentIndex,
                    totalIndex)

                listOf<DriveFile>()
            } else {
                // doodle 文件夹已存在，查找云端对应的画板绘制笔迹及笔迹配置文件内容
                doodleDir = cloudDoodleDir

                cloudDriveManager?.getFiles(application = application,
                    fields = "files(id, name, mimeType, parents, md5Checksum)",
                    parentId = doodleDir.id,
                    trashed = false,
                    failure = {
                        cancel(it)
                    })
                    ?: run {
                        // 获取 doodle 文件夹内容失败
                        cancel("获取画板目录文件内容失败")
                        return@withContext
                    }
            }

            // 遍历本地笔迹及笔迹配置文件进行备份
            val locationFiles = mutableListOf<File>().apply {
                add(linesFile)
                add(linesFileCheck)
                add(pensFile)
                add(pensFileCheck)
            }

            for (locationFile in locationFiles) {
                if (!locationFile.exists()) {
                    // 本地文件不存在，无需上传
                    continue
                }

                // 查找远程是否存在相同的文件
                val remoteFile = cloudDoodleFiles.find {
                    (it is GoogleDriveFile && !it.isDirectory() && it.name == locationFile.name)
                }

                if (remoteFile != null) {
                    val md5 = MessageDigest.getInstance("MD5").digest(locationFile.readBytes())
                        .joinToString(separator = "") { "%02x".format(it) }

                    // 比对 md5，一致不用上传
                    if (remoteFile.md5Checksum == md5) {
                        continue
                    } else {
                        // md5 不一致，更新远程文件
                        errorMsg = R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des
                        progressResult?.invoke("${note.noteId}: ${
                            String.format(application.getString(errorMsg), locationFile.name)
                        }",
                            currentIndex,
                            totalIndex)

                        cloudDriveManager?.updateFile(application = application,
                            fileId = remoteFile.id,
                            body = FileContent(null, locationFile),
                            failure = {
                                // 更新文件内容失败
                                cancel(it)
                            })
                            ?: run {
                                // 更新文件内容失败
                                cancel("更新 ${remoteFile.name} 文件内容失败")
                                return@withContext
                            }

                        errorMsg = R.string.fenvaro_note_cloud_backup_file_updated_success_des
                        progressResult?.invoke("${note.noteId}: ${
                            String.format(application.getString(errorMsg), locationFile.name)
                        }",
                            currentIndex,
                            totalIndex)
                        continue
                    }
                }

                // 画板文件夹原已存在时，只更新云端已有的同名文件
                if (cloudDoodleDir != null) {
                    continue
                }

                // 上传本地文件
                errorMsg = R.string.fenvaro_note_cloud_backup_upload_file_des
                progressResult?.invoke("${note.noteId}: ${
                    String.format(application.getString(errorMsg), locationFile.name)
                }",
                    currentIndex,
                    totalIndex)

                // 上传笔记关联的画板文件到笔记目录下的 doodle 文件夹
                cloudDriveManager?.createFile(application = application,
                    name = locationFile.name,
                    body = FileContent(null, locationFile),
                    parentId = doodleDir.id) {
                    // 上传画板文件失败
                    cancel(it)
                }
                    ?: run {
                        // 创建文件失败
                        cancel("创建 ${locationFile.name} 文件失败")
                        return@withContext
                    }

                errorMsg = R.string.fenvaro_note_cloud_backup_upload_file_success_des
                progressResult?.invoke("${note.noteId}: ${
                    String.format(application.getString(errorMsg), locationFile.name)
                }",
                    currentIndex,
                    totalIndex)
            }
        }
    }

}
