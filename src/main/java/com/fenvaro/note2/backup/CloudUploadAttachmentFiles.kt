/*
 * Backs up a note's attachment files to a cloud drive folder. It uploads each file that is missing
 * there and updates each one whose content differs from the cloud copy. Attachments whose local
 * folder is named "attachment" go straight into the given drive folder; all others go into a drive
 * subfolder named after their local folder, which is found or created first. For each file the
 * target folder is listed, a non-directory entry with the same name is looked up, and the local
 * MD5 is compared with that entry's checksum. Any drive failure cancels the calling coroutine
 * scope and returns false.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import com.google.api.client.http.FileContent
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * Runs as an extension on CoroutineScope so that every failure can cancel that scope through
 * cancel(). An empty list, or one where every path is null, returns true without any drive call.
 * currentIndex and totalIndex are passed unchanged to every progress callback, so they give the
 * note's position, not the attachment's.
 */
internal suspend fun CoroutineScope.cloudUploadAttachmentFiles(backup: GoogleCloudBackup,
                                                              attachmentEntities: List<AttachmentEntity>,
                                                              attachmentsDriveFile: DriveFile,
                                                              progressResult: ((progressDes: String, currentIndex: Int, totalIndex: Int) -> Unit)?,
                                                              note: Note,
                                                              currentIndex: Int,
                                                              totalIndex: Int): Boolean {
    // Attachments are handled one at a time in list order. A failure returns at once, so later
    // attachments are not processed.
    for (attachmentEntity in attachmentEntities) {
        // 获取附件绝对路径，未成功跳过
        val attachmentPath = attachmentEntity.path ?: continue
        // 附件文件
        val attachmentFile = File(attachmentPath)
        // 附件文件内容
        val attachmentFileContent = FileContent(null, attachmentFile)
        // 获取附件所在文件夹名称
        val attachmentFolderName =
            FileUtils.getFolderName(FileUtils.getDirPath(attachmentPath))
        // The comparison is exact and case-sensitive. Any other folder name takes the per-note
        // subfolder branch below.
        if (attachmentFolderName == "attachment") { // 通用附件文件夹，直接在 attachment 文件夹下操作
            // 获取 attachment 目录下所有文件
            val fileResult =
                backup.cloudDriveManager.getFiles(backup.application,
                    parentId = attachmentsDriveFile.id,
                    trashed = false,
                    onError = {
                        cancel(it)
                    }) ?: run {
                    // A null listing is fatal: the scope is cancelled with a message and false is
                    // returned before this attachment is uploaded.
                    cancel("获取 ${attachmentsDriveFile.name} 目录内容失败")
                    return false
                }
            // 筛选出和当前重名的文件
            val result: List<DriveFile> =
                fileResult.filter { !GoogleDriveUtils.fileIsDirectory(it) && it.name == attachmentFile.name }
            // Only files with exactly the same name count as a match, never folders. With no
            // match, the file is created fresh under the attachment folder.
            if (result.isEmpty()) {
                // Each progress message is the note id and a colon, followed by the localized
                // template filled with the file name.
                progressResult?.invoke(
                    "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_upload_file_des),
                        attachmentFile.name),
                    currentIndex,
                    totalIndex)
                // 云盘还未存在，直接上传
                backup.cloudDriveManager.createFile(backup.application,
                    attachmentFile.name,
                    content = attachmentFileContent,
                    parentId = attachmentsDriveFile.id,
                    onError = {
                        cancel(it)
                    }) ?: run {
                    cancel("创建 ${attachmentFile.name} 文件失败")
                    return false
                }
                // The success message is sent only after createFile returned non-null, because a
                // null result already returned false above.
                progressResult?.invoke(
                    "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_upload_file_success_des),
                        attachmentFile.name),
                    currentIndex,
                    totalIndex)
            } else { // 存在同名文件，校验一致性
                // If several drive files share the name, only the first one in the listing is
                // compared and possibly updated.
                progressResult?.invoke(
                    "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_check_version_consistency_des),
                        attachmentFile.name),
                    currentIndex,
                    totalIndex)
                // 文件同名，按理说只有一个
                val driveAttachmentFile = result[0]
                // 本地文件 MD5（十六进制小写）
                val driveMD5 = MessageDigest.getInstance("MD5").digest(attachmentFile.readBytes())
                    .joinToString("") { String.format("%02x", it) }
                // The whole local file is read into memory to hash it. Each of the 16 digest bytes
                // becomes two lowercase hex digits; for example, byte 10 gives "0a" and byte -1
                // gives "ff". The resulting 32-character string is compared with the drive's
                // md5Checksum. Any difference, including a null checksum, leads to an update.
                if (driveMD5 != driveAttachmentFile.md5Checksum) { // 本地和云端版本不同
                    progressResult?.invoke(
                        "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des),
                            attachmentFile.name),
                        currentIndex,
                        totalIndex)
                    // 同名但是内容不同，更新
                    backup.cloudDriveManager.updateFile(backup.application,
                        driveAttachmentFile.id,
                        content = attachmentFileContent,
                        onError = {
                            cancel(it)
                        }) ?: run {
                        cancel("更新 ${attachmentFile.name} 文件内容失败")
                        return false
                    }
                    progressResult?.invoke(
                        "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des),
                            attachmentFile.name),
                        currentIndex,
                        totalIndex)
                } else {
                    // Matching checksums mean no content is sent; only a status message is
                    // reported.
                    progressResult?.invoke(
                        "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des),
                            attachmentFile.name),
                        currentIndex,
                        totalIndex)
                }
            }
        } else { // 独立备忘录的附件，进入对应备忘录文件夹
            // 获取 attachment 目录下所有文件夹
            val fileResult =
                backup.cloudDriveManager?.getFiles(backup.application,
                    parentId = attachmentsDriveFile.id,
                    trashed = false,
                    onError = {
                        cancel(it)
                    }) ?: run {
                    cancel("获取 ${attachmentsDriveFile.name} 目录内容失败")
                    return false
                }
            // 筛选出和当前文件同名的文件夹，有就用没有就创建同名文件夹
            val result: List<DriveFile> =
                fileResult.filter { GoogleDriveUtils.fileIsDirectory(it) && it.name == attachmentFolderName }
            // If no folder of that name exists, one is created under the attachment folder with
            // the Google Drive folder MIME type. Otherwise the first matching folder is reused.
            val attachmentFolderFile: DriveFile? =
                if (result.isEmpty()) backup.cloudDriveManager.createFile(backup.application,
                    attachmentFolderName, "application/vnd.google-apps.folder",
                    parentId = attachmentsDriveFile.id,
                    onError = {
                        cancel(it)
                    }) else result[0]
            // createFile returns null on failure, so null here means the subfolder could neither
            // be found nor created.
            if (attachmentFolderFile == null) {
                cancel("获取 $attachmentFolderName 目录失败")
                return false
            }
            // This listing names md5Checksum among the requested fields, which the comparison
            // below reads.
            val attachmentFolderFileResult =
                backup.cloudDriveManager?.getFiles(backup.application,
                    fields = "files(id, name, mimeType, parents, md5Checksum)",
                    parentId = attachmentFolderFile.id,
                    trashed = false,
                    onError = {
                        cancel(it)
                    }) ?: run {
                    cancel("获取 ${attachmentFolderFile.name} 目录内容失败")
                    return false
                }
            // 筛选出和当前重名的文件
            val attachmentFolderFileResultResult: List<DriveFile> =
                attachmentFolderFileResult.filter { !GoogleDriveUtils.fileIsDirectory(it) && it.name == attachmentFile.name }
            // From here the steps mirror the common-folder branch, but the parent is the per-note
            // subfolder instead of the attachment folder.
            if (attachmentFolderFileResultResult.isEmpty()) {
                progressResult?.invoke(
                    "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_upload_file_des),
                        attachmentFile.name),
                    currentIndex,
                    totalIndex)
                // 云盘还未存在，直接上传
                backup.cloudDriveManager.createFile(backup.application,
                    attachmentFile.name,
                    content = attachmentFileContent,
                    parentId = attachmentFolderFile.id,
                    onError = {
                        cancel(it)
                    }) ?: run {
                    cancel("创建 ${attachmentFile.name} 文件失败")
                    return false
                }
                progressResult?.invoke(
                    "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_upload_file_success_des),
                        attachmentFile.name),
                    currentIndex,
                    totalIndex)
            } else { // 存在同名文件，校验一致性
                // 文件同名，按理说只有一个
                val driveAttachmentFile = attachmentFolderFileResultResult[0]
                // 本地文件 MD5（十六进制小写）
                val driveMD5 = MessageDigest.getInstance("MD5").digest(attachmentFile.readBytes())
                    .joinToString("") { String.format("%02x", it) }
                // This is the same lowercase hex MD5 comparison as in the common branch. Unlike
                // that branch, no consistency-check message is sent before it.
                if (driveMD5 != driveAttachmentFile.md5Checksum) { // 本地和云端版本不同
                    progressResult?.invoke(
                        "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des),
                            attachmentFile.name),
                        currentIndex,
                        totalIndex)
                    // 同名但是内容不同，更新
                    backup.cloudDriveManager.updateFile(backup.application,
                        driveAttachmentFile.id,
                        content = attachmentFileContent,
                        onError = {
                            cancel(it)
                        }) ?: run {
                        // The message uses the drive file's name, which equals the local name
                        // because the entry was selected by name equality.
                        cancel("更新 ${driveAttachmentFile.name} 文件内容失败")
                        return false
                    }
                    progressResult?.invoke(
                        "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des),
                            attachmentFile.name),
                        currentIndex,
                        totalIndex)
                } else {
                    progressResult?.invoke(
                        "${note.noteId}: " + String.format(backup.application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des),
                            attachmentFile.name),
                        currentIndex,
                        totalIndex)
                }
            }
        }
    }
    // Reached only when every attachment was skipped for a null path, uploaded, updated or found
    // identical.
    return true
}
