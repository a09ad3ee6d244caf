/*
 * Backs up one note's attachments to a cloud drive. It compares the note's attachment list in the
 * database with an attachments.json file kept in the note's drive folder, rewrites that file when
 * the two differ, and removes drive files for entries that dropped out of the list. It then
 * uploads the local attachment files. One shared repository comes from getInstance, and
 * cloudDriveManager must be assigned before either backup method runs, since every drive call goes
 * through it and a null manager yields null results that cancel the work. Failures cancel the
 * current coroutine scope with a message, so callers get a CancellationException instead of a
 * return value, and progress lines prefixed with the note id go to the optional callback with the
 * caller's indexes.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.google.api.client.http.ByteArrayContent
import com.google.api.client.http.FileContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Keeps the Application for string resources and local path lookups, plus the drive manager used
 * by both backup methods.
 */
class BackupRepository private constructor(val application: Application) {

    /**
     * 网盘管理器
     */
    var cloudDriveManager: CloudDriveManager? = null

    companion object {

        /**
         * Double-checked lazy singleton: the unlocked read returns an existing instance at once,
         * and the second read inside the lock makes sure two threads racing past the first check
         * build only one object. The application passed on later calls is ignored once the
         * instance exists.
         */
        fun getInstance(application: Application): BackupRepository {
            return (instance ?: (synchronized(this) {
                val instance1 = instance
                if (instance1 != null) {
                    instance1
                } else {
                    // creator is cleared right after it builds the instance, so this branch runs
                    // at most once; afterwards instance is always non-null.
                    val invoke = creator!!.invoke(application)
                    instance = invoke
                    creator = null
                    invoke
                }
            }))
        }
    }

    /**
     * 通过 attachment 备份数据笔记数据文件
     */
    suspend fun cloudBackupNoteFilesByAttachment(
        noteDirectory: DriveFile,
        note: Note,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?
    ) {
        // All work runs on the IO dispatcher. Each cancel call targets this withContext scope, but
        // cancel only marks the scope, so it is followed by return@withContext to stop further
        // drive calls. withContext then throws the cancellation to the caller.
        withContext(Dispatchers.IO) {
            // Fixed names of the JSON index file and the folder of uploaded files inside each note
            // directory.
            val attachmentJsonName = "attachments.json"
            val attachmentFolderName = "attachments"
            // 获取 note 笔记目录文件
            val noteDirectoryFiles = cloudDriveManager?.getFiles(application,
                parentId = noteDirectory.id,
                trashed = false,
                onError = { message ->
                    cancel(message)
                })
            // A null listing means the drive call failed or cloudDriveManager is unset, and no
            // later step can be decided without it.
            if (noteDirectoryFiles == null) {
                cancel("获取笔记目录 ${noteDirectory.name} 文件内容失败")
                return@withContext
            }
            // The local list decides the path taken: an empty list means clean-up only, and a
            // non-empty list means sync and upload.
            val defaultAttachments = DatabaseManager.getInstance().attachmentDao
                .getAttachmentsByNoteId(note.noteId)
            // 说明笔记下没有任何附件，则删除当前的 attachments.json 文件和 attachments 目录
            if (defaultAttachments.isEmpty()) {
                // Each deletion has its own try, so a cancellation raised while removing the JSON
                // file is logged and re-raised on this scope with its message.
                // error.message.toString() gives the text "null" when the exception has no
                // message.
                try {
                    cloudDeleteFile(noteDirectoryFiles,
                        attachmentJsonName,
                        note,
                        currentIndex,
                        totalIndex,
                        progressResult)
                } catch (error: CancellationException) {
                    error.printStackTrace()
                    cancel(error.message.toString())
                }
                try {
                    cloudDeleteFile(noteDirectoryFiles,
                        attachmentFolderName,
                        note,
                        currentIndex,
                        totalIndex,
                        progressResult)
                } catch (error: CancellationException) {
                    error.printStackTrace()
                    cancel(error.message.toString())
                }
                // With no attachments there is nothing to write or upload, so the method ends
                // after the two deletions.
                return@withContext
            }
            val gson = Gson()
            // This Gson string is both the content written to attachments.json and the reference
            // for the whole-string version check below.
            val defaultAttachmentJsonString = gson.toJson(defaultAttachments)
            // 查找当前目录是否存在 attachments.json
            val attachmentJsonFiles = noteDirectoryFiles.filter { driveFile ->
                // 目前只过滤 Google 网盘
                (driveFile is GoogleDriveFile) && !driveFile.isDirectory && driveFile.name == attachmentJsonName
            }
            // 查找当前目录是否存在 attachments 目录
            val attachmentFolderFiles = noteDirectoryFiles.filter { driveFile ->
                // 目前只过滤 Google 网盘
                (driveFile is GoogleDriveFile) && driveFile.isDirectory && driveFile.name == attachmentFolderName
            }

            // Assigned on every path that reaches the upload step: either the existing folder when
            // attachments.json is found, or the newly created folder otherwise.
            var attachmentFolder: DriveFile
            // 说明已经存在 attachments.json 文件，则检查当前 note 笔记之前是否已经备份过，
            // 其中检查的依据是版本对比，当版本不一致才更新文件
            if (attachmentJsonFiles.isNotEmpty()) {
                progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_check_version_consistency_des),
                    attachmentJsonName),
                    currentIndex,
                    totalIndex)
                // If several files share the name, only the first match is read and updated.
                val attachmentJsonFile = attachmentJsonFiles[0]
                // The onError callback cancels this scope with the drive's message, and a null
                // result is handled just after.
                val attachmentJsonOutputStream = cloudDriveManager?.downloadFile(application,
                    attachmentJsonFile.id,
                    onError = { message ->
                        cancel(message)
                    })
                if (attachmentJsonOutputStream == null) {
                    cancel("获取 ${attachmentJsonFile.name} 文件内容失败")
                    return@withContext
                }
                // The downloaded content is turned into text with toString, and that whole text is
                // compared with the local JSON.
                val attachmentJsonContent = withContext(Dispatchers.IO) {
                    attachmentJsonOutputStream.toString()
                }
                /**
                 * 对比 attachmentJsonContent 和 defaultAttachmentJsonString ，其中 attachmentJsonContent 是从网盘
                 * 读取的数据，defaultAttachmentJsonString 是当前本地数据库中获取的附件数据
                 * 说明： 检测依据是，当分别对两个附件数据转化为 JsonString，此时如果完全相同，则表示没有文件更改
                 */
                // 当前备份配置与备份的文件不一致
                if (defaultAttachmentJsonString != attachmentJsonContent) {
                    // Reached when the strings differ in any character. For example, the same
                    // attachments in a different order, or one extra local attachment, give a
                    // different string and trigger the rewrite.
                    progressResult?.invoke(
                        note.noteId.toString() + ": " + String.format(application.getString(
                            R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des),
                            attachmentJsonName),
                        currentIndex,
                        totalIndex)
                    // 把最新的附件数据更新到网盘对应的文件内容中
                    val attachmentJsonByteContent =
                        ByteArrayContent.fromString("application/json",
                            defaultAttachmentJsonString)
                    // 更新文件时只修改文件内容，不修改文件名称等其他参数
                    val updateAttachmentFile = cloudDriveManager?.updateFile(application,
                        attachmentJsonFile.id,
                        content = attachmentJsonByteContent,
                        onError = { message ->
                            cancel(message)
                        })
                    // A null result means the content update failed, so the obsolete-file clean-up
                    // and the upload are not attempted.
                    if (updateAttachmentFile == null) {
                        cancel("更新 ${attachmentJsonFile.name} 文件内容失败")
                        return@withContext
                    }
                    // After this report, the old JSON text is parsed back into entities, and any
                    // entity the database list no longer contains (by equals) counts as obsolete.
                    // For example, old A, B, C against local A, C leaves only B.
                    progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                        application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des),
                        attachmentJsonName),
                        currentIndex,
                        totalIndex)
                    // 获取过时附件的数据集合，包括 attachments.json 文件内存在，但是数据库中不存在
                    val obsoleteAttachmentDatas = gson.fromJson<List<AttachmentEntity>>(
                        attachmentJsonContent,
                        object : TypeToken<List<AttachmentEntity>>() {}.type
                    )!!
                        .filter { obsoleteAttachmentEntity ->
                            // 过时的附件数据
                            !defaultAttachments.contains(obsoleteAttachmentEntity)
                        }
                    // Takes the first attachments folder found in the note directory; obsolete
                    // files are looked up in its listing.
                    attachmentFolder = attachmentFolderFiles[0]
                    // 获取 attachments 目录文件
                    val attachmentDirectoryFiles = cloudDriveManager?.getFiles(application,
                        parentId = attachmentFolder.id,
                        trashed = false,
                        onError = { message ->
                            cancel(message)
                        })
                    // Without this listing no obsolete file can be located, so the backup stops
                    // here.
                    if (attachmentDirectoryFiles == null) {
                        cancel("获取 ${attachmentFolder.name} 目录内容失败")
                        return@withContext
                    }
                    // 遍历当前附件数据组，并删除其关联附件文件
                    obsoleteAttachmentDatas.forEach { obsoleteAttachmentData ->
                        val obsoleteAttachmentFileName =
                            FileUtils.getFileName(obsoleteAttachmentData.path)
                        // Each obsolete path is split into its file name and parent directory, and
                        // the parent's folder name picks where the drive copy is searched.
                        val obsoleteAttachmentFileDir = FileUtils.getDirPath(
                            obsoleteAttachmentData.path
                        )
                        // 检测获取过时附件文件的目录
                        val obsoleteAttachmentFileDirectoryName =
                            FileUtils.getFolderName(obsoleteAttachmentFileDir)
                        // A parent named attachment means the file sits directly in the drive
                        // attachments folder; any other name means a same-named subfolder inside
                        // it.
                        if (obsoleteAttachmentFileDirectoryName == "attachment") {
                            // The deletion is skipped when the note directory had no attachments
                            // folder.
                            if (attachmentFolderFiles.isNotEmpty()) {
                                try {
                                    cloudDeleteFile(attachmentDirectoryFiles,
                                        obsoleteAttachmentFileName,
                                        note,
                                        currentIndex,
                                        totalIndex,
                                        progressResult)
                                } catch (error: CancellationException) {
                                    error.printStackTrace()
                                    cancel(error.message.toString())
                                }
                            }
                        } else {
                            // 当前 attachments 目录下是否存在名称为 obsoleteAttachmentFileDirectoryName 的目录
                            val filterDirectory = attachmentDirectoryFiles.filter { driveFile ->
                                // 目前只过滤 Google 网盘
                                (driveFile is GoogleDriveFile) && driveFile.isDirectory && driveFile.name == obsoleteAttachmentFileDirectoryName
                            }
                            // 当存在的时候
                            if (filterDirectory.isNotEmpty()) {
                                // 获取 filterDirectory 的文件
                                val filterDirectoryFiles =
                                    cloudDriveManager?.getFiles(application,
                                        parentId = filterDirectory[0].id,
                                        trashed = false,
                                        onError = { message ->
                                            cancel(message)
                                        })
                                // A failed subfolder listing stops the whole backup, not just this
                                // one entry.
                                if (filterDirectoryFiles == null) {
                                    cancel("获取 ${filterDirectory[0].name} 目录内容失败")
                                    return@withContext
                                }
                                try {
                                    // 删除当前文件
                                    cloudDeleteFile(filterDirectoryFiles,
                                        obsoleteAttachmentFileName,
                                        note,
                                        currentIndex,
                                        totalIndex,
                                        progressResult)
                                } catch (error: CancellationException) {
                                    error.printStackTrace()
                                    cancel(error.message.toString())
                                }
                            }
                        }
                    }
                } else {
                    // The strings match, so nothing is rewritten or deleted, but the upload step
                    // below still runs.
                    progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                        application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des),
                        attachmentJsonName),
                        currentIndex,
                        totalIndex)
                }
                // The existing folder is taken in both the changed and unchanged cases, so the
                // upload step has a target.
                attachmentFolder = attachmentFolderFiles[0]
            } else {
                // No attachments.json exists yet, so the note is treated as a first backup: the
                // JSON is written with the full local list and an attachments folder is created.
                progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_des),
                    attachmentJsonName),
                    currentIndex,
                    totalIndex)
                val attachmentJsonContent =
                    ByteArrayContent.fromString("application/json",
                        defaultAttachmentJsonString)
                // The new JSON file is placed directly in the note directory with the serialized
                // local list as its content.
                val createAttachmentJsonFile =
                    cloudDriveManager?.createFile(application,
                        attachmentJsonName,
                        "application/json",
                        content = attachmentJsonContent,
                        parentId = noteDirectory.id,
                        onError = { message ->
                            cancel(message)
                        })
                if (createAttachmentJsonFile == null) {
                    cancel("创建 $attachmentJsonName 文件失败")
                    return@withContext
                }
                progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_success_des),
                    attachmentJsonName),
                    currentIndex,
                    totalIndex)
                // 查找当前目录是否存在名称为 attachments 的非目录文件
                val attachmentFolderNameFiles = noteDirectoryFiles.filter { driveFile ->
                    // 目前只过滤 Google 网盘
                    (driveFile is GoogleDriveFile) && !driveFile.isDirectory && driveFile.name == attachmentFolderName
                }
                // A plain file already named attachments blocks folder creation, so the method
                // returns after writing the JSON and uploads nothing.
                if (attachmentFolderNameFiles.isNotEmpty()) {
                    return@withContext
                }
                // The folder is made through createFile, using the Google Drive folder MIME type
                // and the note directory as parent.
                progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_des),
                    attachmentFolderName),
                    currentIndex,
                    totalIndex)
                // attachments.json 文件不存在时，创建 attachments 目录
                val createAttachmentFolder =
                    cloudDriveManager?.createFile(application,
                        attachmentFolderName,
                        "application/vnd.google-apps.folder",
                        parentId = noteDirectory.id,
                        onError = { message ->
                            cancel(message)
                        })
                if (createAttachmentFolder == null) {
                    cancel("创建 $attachmentFolderName 目录失败")
                    return@withContext
                }
                // The new folder becomes the upload target for the files below.
                attachmentFolder = createAttachmentFolder
                progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_success_des),
                    attachmentFolderName),
                    currentIndex,
                    totalIndex)
            }
            // 备份附件文件
            try {
                // Uploads every local attachment into attachmentFolder. A false result cancels
                // this scope, and a cancellation thrown from inside is logged and re-raised with
                // its message.
                val isSuccess = cloudUploadAttachmentFiles(note,
                    defaultAttachments,
                    attachmentFolder,
                    currentIndex,
                    totalIndex,
                    progressResult)
                if (!isSuccess) {
                    cancel("上传附件失败")
                }
            } catch (error: CancellationException) {
                error.printStackTrace()
                cancel(error.message.toString())
            }
        }
    }

    /**
     * 通过 attachment 备份数据笔记的图片数据等文件
     */
    suspend fun cloudUploadAttachmentFiles(
        note: Note,
        defaultAttachments: List<AttachmentEntity>,
        attachmentFolder: DriveFile,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?
    ): Boolean {
        // Walks the list in order and resolves each stored path to a real local file. Entries
        // whose file is missing are skipped silently, and an empty list returns true.
        return withContext(Dispatchers.IO) {
            try {
                defaultAttachments.forEach { defaultAttachment ->
                    // 获取当前附件真实路径
                    val attachmentRealPath = FileUtils.getBackupFileRealDir(application,
                        defaultAttachment.path)
                    val attachmentFile = File(attachmentRealPath)
                    if (attachmentFile.exists()) {
                        // Each upload streams from the local file with the stored MIME type, is
                        // named after the local file, and goes directly under attachmentFolder
                        // whatever subfolder the file came from.
                        val attachmentFileContent = FileContent(defaultAttachment.mimeType,
                            attachmentFile)
                        val createAttachmentFile =
                            cloudDriveManager?.createFile(application,
                                attachmentFile.name,
                                defaultAttachment.mimeType,
                                content = attachmentFileContent,
                                parentId = attachmentFolder.id,
                                onError = { message ->
                                    cancel(message)
                                })
                        // A failed create cancels the scope but does not end the loop here. The
                        // cancellation surfaces at a later suspension, or when withContext
                        // finishes, where it is thrown instead of the result.
                        if (createAttachmentFile == null) {
                            cancel("创建 ${attachmentFile.name} 附件文件失败")
                        } else {
                            progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                                application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_success_des),
                                attachmentFile.name),
                                currentIndex,
                                totalIndex)
                        }
                    }
                }
            } catch (error: CancellationException) {
                // Only a CancellationException thrown during the loop reaches here; it is logged,
                // the scope is cancelled with its message, and false is returned.
                error.printStackTrace()
                cancel(error.message.toString())
                // 上传失败
                return@withContext false
            }
            // 上传成功
            true
        }
    }
}
