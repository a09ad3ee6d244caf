/*
 * Restores app data from a ".Notes" archive, which may first be copied in from a content Uri. The
 * archive is renamed to ".zip" and unpacked, and each top-level entry goes to BackupHelper or is
 * copied into app storage, with progress reported between steps. A "rich_text" folder selects the
 * legacy path, which ends with a V1-to-V2 conversion. The backup directory is deleted at the end,
 * and true is returned only when every step is reached.
 */
package com.fenvaro.note2.backup

import android.net.Uri
import com.fenvaro.note2.backup.helper.BackupHelper
import com.fenvaro.note2.backup.utils.CalculateProgressUtils
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.ZipUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream

/**
 * The callback always gets an empty string and zero as its first and third arguments; only the
 * middle progress value changes, ending at 100.
 */
internal suspend fun localBackupRestore(
    fileName: String?,
    backupDirectory: String,
    progressResult: ((String, Int, Int) -> Unit)?,
    uri: Uri?,
    backup: LocalBackup
) : Boolean {
    // Null, empty or any name without the ".Notes" ending returns false before the disk is
    // touched.
    if (fileName.isNullOrEmpty() || !fileName.endsWith(".Notes")) {
        return false
    }
    CalculateProgressUtils.initDefault(10)

    val backupDir = File(backupDirectory)
    val noteBackupFileZip = File(backupDirectory, fileName)
    progressResult?.invoke("", CalculateProgressUtils.progress, 0)

    // With a Uri, the backup directory is wiped and recreated before the copy; without one, the
    // archive must already sit at backupDirectory/fileName.
    uri?.let {
        if (backupDir.exists()) {
            FileUtils.deleteFile(backupDir)
        }
        backupDir.mkdirs()
        if (!noteBackupFileZip.isFile) {
            noteBackupFileZip.createNewFile()
        }
        // Copy errors are printed, the backup directory is removed and false is returned.
        try {
            BufferedInputStream(App.getApplication().contentResolver.openInputStream(it)).use { inputStream ->
                val outputStream = FileOutputStream(noteBackupFileZip)
                BufferedOutputStream(outputStream).use { bufferedOutputStream ->
                    val buf = ByteArray(2048)
                    var len: Int = inputStream.read(buf)
                    while (len >= 0) {
                        bufferedOutputStream.write(buf, 0, len)
                        bufferedOutputStream.flush()
                        len = inputStream.read(buf)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
            FileUtils.deleteFile(backupDir)
            return false
        }
    }
    progressResult?.invoke("", CalculateProgressUtils.progress, 0)

    if (!noteBackupFileZip.exists()) {
        return false
    }

    if (!noteBackupFileZip.isFile) {
        return false
    }

    val zipFileDir: File? = noteBackupFileZip.parentFile
    // Drops the last extension and adds ".zip" in the same folder, so "my.backup.Notes" becomes
    // "my.backup.zip".
    val zipFileName = fileName.substring(0, fileName.lastIndexOf("."))
    var zipFile = File(zipFileDir, zipFileName + ".zip")

    progressResult?.invoke("", CalculateProgressUtils.progress, 0)

    // After a successful rename the ".Notes" file no longer exists under its old name.
    if (!noteBackupFileZip.renameTo(zipFile)) {
        FileUtils.deleteFile(backupDir)
        return false
    }
    // Once the archive is unpacked it is deleted, and only the extracted top-level entries decide
    // which path runs.
    val noteBackupFileDir = ZipUtils.unZipDir(zipFile) ?: return false
    FileUtils.deleteFile(zipFile)
    progressResult?.invoke("", CalculateProgressUtils.progress, 0)
    val fileList = noteBackupFileDir.listFiles()
    if (fileList.isNullOrEmpty()) {
        return false
    }
    if (fileList.any { it.isDirectory && it.name == "rich_text" }) {
        for (file in fileList) {
            if (file.isDirectory) {
                when (file.name) {
                    "rich_text" -> {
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
            try {
                // Any entry whose name contains "json", whether file or directory, goes to
                // restoreJsonFile, and its exceptions are printed so the loop continues.
                if (file.name.contains("json")) {
                    BackupHelper.restoreJsonFile(file)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Runs once, after every legacy entry has been handled.
        BackupHelper.convertV1ToV2Note(true)
        progressResult?.invoke("", CalculateProgressUtils.progress, 0)
    } else {
        for (file in fileList) {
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
                    "database" -> {
                        BackupHelper.restoreDatabase(file)
                        progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                    }
                    "color" -> {
                        progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                    }
                    "notes" -> {
                        // Copies the whole folder as a "notes" subfolder of the app's files
                        // directory.
                        org.apache.commons.io.FileUtils.copyDirectoryToDirectory(
                            file,
                            backup.application.filesDir
                        )
                        progressResult?.invoke("", CalculateProgressUtils.progress, 0)
                    }
                    else -> {}
                }
            }
        }
    }
    /* 清理备份文件夹  */
    FileUtils.deleteFile(backupDir)
    // The final report is a fixed 100, whatever the running progress value is.
    progressResult?.invoke("", 100, 0)
    return true
}
