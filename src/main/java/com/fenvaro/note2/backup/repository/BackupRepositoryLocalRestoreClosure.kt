/*
 * Restores notes from a ".Notes" backup archive and returns true only when unpacking and restoring
 * finish. The archive is copied from the content Uri into the private backup directory. It is then
 * renamed to ".zip", unzipped and dispatched by top-level folder name to BackupHelper restore
 * routines. A "rich_text" folder selects the old layout. Its absence selects the new one. The
 * callback gets the current CalculateProgressUtils.progress after each stage, with an empty file
 * name and 0 as the time, and 100 at the end.
 */
package com.fenvaro.note2.backup.repository

import android.net.Uri
import com.fenvaro.note2.backup.helper.BackupHelper
import com.fenvaro.note2.backup.utils.CalculateProgressUtils
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.ZipUtils
import kotlinx.coroutines.CoroutineScope
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

class BackupRepositoryLocalRestoreClosure(
    private val fileName: String?,
    private val repository: BackupRepository,
    private val progressResult: ((backupFileName: String, percent: Int, createTimeMillis: Int) -> Unit)?,
    private val uri: Uri?
) : suspend (CoroutineScope) -> Boolean {
    override suspend fun invoke(scope: CoroutineScope): Boolean {
        val fileName = fileName
        // Any name that is null, empty or not ending in ".Notes" returns false before any file is
        // touched.
        if (!fileName.isNullOrEmpty() && fileName.endsWith(".Notes")) {
            CalculateProgressUtils.initDefault(10)
            //内部存储路径
            val privateBackupFilePath = File(repository.PRIVATE_BACKUP_FILE_PATH)
            val backupFileZip = File(privateBackupFilePath, fileName)
            progressResult?.invoke("", CalculateProgressUtils.progress, 0)
            if (uri != null) {
                // The whole private backup directory is wiped and recreated, so files left by an
                // earlier restore cannot mix with this archive.
                if (privateBackupFilePath.exists()) {
                    FileUtils.deleteFile(privateBackupFilePath)
                }
                privateBackupFilePath.mkdirs()
                if (!backupFileZip.isFile) {
                    backupFileZip.createNewFile()
                }
                try {
                    val resolver = App.application.contentResolver
                    // Copies the Uri content in 2048-byte chunks until read returns -1. Any
                    // exception deletes the private directory and returns false.
                    BufferedInputStream(resolver.openInputStream(uri)).use { inputStream ->
                        BufferedOutputStream(FileOutputStream(backupFileZip)).use { outputStream ->
                            var len: Int
                            val buffer = ByteArray(2048)
                            while ((inputStream.read(buffer).also { len = it }) >= 0) {
                                outputStream.write(buffer, 0, len)
                                outputStream.flush()
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    FileUtils.deleteFile(privateBackupFilePath)
                    return false
                }
            }
            // When uri is null no copy happens, and only a file already at this path can be
            // restored.
            progressResult?.invoke("", CalculateProgressUtils.progress, 0)
            if (backupFileZip.exists() && backupFileZip.isFile) {
                // The ".zip" name drops everything after the last dot. For example,
                // "notes_1.Notes" becomes "notes_1.zip" in the same directory. The ".Notes" check
                // guarantees that a dot exists.
                val zipParentFile = backupFileZip.parentFile
                //内部存储路径下的已重命名的zip文件路径
                val zipFilePath =
                    File(zipParentFile, "${fileName.substring(0, fileName.lastIndexOf("."))}.zip")
                progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                // If the rename fails, the private directory is deleted and false is returned.
                val isRenameZip = backupFileZip.renameTo(zipFilePath)
                //存在重命名zip文件
                if (isRenameZip) {
                    //解压缩
                    val zipFile = ZipUtils.unZipDir(zipFilePath)
                    if (zipFile != null) {
                        //删除zip文件
                        FileUtils.deleteFile(zipFilePath)
                        progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                        //解压的文件夹
                        val listFiles = zipFile.listFiles()
                        // An extracted directory that is empty or cannot be listed also returns
                        // false and leaves the temporary files in place.
                        if (listFiles != null && listFiles.isNotEmpty()) {
                            // A "rich_text" directory among the top-level entries marks an
                            // old-format backup. Every other archive takes the new-format branch.
                            val hasRichTextFile = listFiles.any { (it.isDirectory && (it.name == "rich_text")) }
                            if (hasRichTextFile) {
                                //旧版本保存的资料按照旧版本路径来执行
                                listFiles.forEach { file ->
                                    if (file.isDirectory) {
                                        // In the old layout only the "rich_text" and "attachment"
                                        // directories are restored. Other directories are skipped
                                        // by name.
                                        when (file.name) {
                                            "rich_text" -> {   //恢复旧笔记富文本资料
                                                BackupHelper.restoreOldNoteRich(file)
                                                progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                                            }
                                            "attachment" -> {
                                                BackupHelper.restoreAttachmentFile(file)
                                                progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                                            }
                                            else -> {}
                                        }
                                    }
                                    // Any entry whose name contains "json", file or directory,
                                    // goes to restoreJsonFile. A failure here is printed and
                                    // skipped, so the remaining entries are still restored.
                                    try {
                                        val name = file.name
                                        if (name.contains("json")) {
                                            BackupHelper.restoreJsonFile(file)
                                        }
                                    } catch (e: Exception) {
                                        e.printStackTrace()
                                    }
                                }
                                // This runs once after every old-format entry has been handled, so
                                // the V1 data it converts is already in place.
                                BackupHelper.convertV1ToV2Note(true)
                                progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                            } else {
                                //新版都保存资料按照新版路径来执行
                                listFiles.forEach { file ->
                                    if (file.isDirectory) {
                                        when (file.name) {
                                            "attachment" -> {
                                                BackupHelper.restoreAttachmentFile(file)
                                                progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                                            }
                                            "doodle" -> {
                                                BackupHelper.restoreDoodleFile(file)
                                                progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                                            }
                                            "color" -> {
                                                // "color" only reports progress and restores
                                                // nothing.
                                                progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                                            }
                                            "notes" -> {
                                                BackupHelper.restoreNewNoteFile(file)
                                                progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                                            }
                                            "database" -> {
                                                BackupHelper.restoreDatabase(file)
                                                progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                                            }
                                            else -> {}
                                        }
                                    }
                                }
                            }
                        } else {
                            // Reached when the extracted folder has no entries.
                            return false
                        }
                    } else {
                        return false
                    }
                    //删除Backup临时文件夹
                    FileUtils.deleteFile(privateBackupFilePath)
                    // The last callback always reports 100, whatever the tracked progress value
                    // was.
                    progressResult?.invoke("", 100, 0)
                    return true
                } else {
                    FileUtils.deleteFile(privateBackupFilePath)
                    return false
                }
            } else {
                return false
            }
        } else {
            return false
        }
    }
}
