/*
 * Restores notes from a picked backup document as a suspend function object that runs inside a
 * coroutine. It calls FileUtils.deleteFile on the private backup path, recreates the folder and a
 * file named fileName in it, and copies the picked content URI into that file. It then hands the
 * name to BackupsHelper.restoreFormFile and posts the result to the view model's restoreState.
 * Progress goes through a BackupViewModelLocalRestoreRestoreFormFileClosure built on the same view
 * model.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import android.content.Intent
import android.os.Build
import com.fenvaro.note2.backups.config.BackupsConfig
import com.fenvaro.note2.backups.helper.BackupsHelper
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.utils.FileUtils
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import kotlinx.coroutines.CoroutineScope

/**
 * Its type is suspend (CoroutineScope) -> Unit, so an instance can be passed directly where a
 * coroutine block taking a CoroutineScope is expected.
 */
class BackupViewModelLocalRestoreClosure(
    private val fileName: String,
    private val data: Intent?,
    private val viewModel: BackupViewModel
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        FileUtils.deleteFile(BackupsConfig.PRIVATE_BACKUP_FILE_PATH)
        // Names not ending in ".Notes" return here after the delete call has run, and no
        // restoreState value is posted, so an observer waiting for a result gets none.
        if (!fileName.endsWith(".Notes")) {
            return
        }
        val tempDir = File(BackupsConfig.PRIVATE_BACKUP_FILE_PATH)
        if (!tempDir.exists()) {
            tempDir.mkdirs()
        }
        val backupFilePath = File(tempDir, fileName)
        // The empty file is created up front, so it exists even when the copy below is skipped or
        // fails.
        if (!backupFilePath.isFile) {
            backupFilePath.createNewFile()
        }
        // Copy the picked document into the private backup folder before restoring it
        if (data != null && Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            try {
                val inputStream: InputStream? =
                    App.application.contentResolver.openInputStream(data.data!!)
                BufferedInputStream(inputStream).use { `in` ->
                    BufferedOutputStream(
                        FileOutputStream(
                            backupFilePath
                        )
                    ).use { out ->
                        val bytes = ByteArray(1024)
                        var len: Int = `in`.read(bytes)
                        // read returns -1 at end of stream, so a 2500-byte document is written as
                        // chunks of 1024, 1024 and 452 bytes.
                        while (len >= 0) {
                            out.write(bytes, 0, len)
                            out.flush()
                            len = `in`.read(bytes)
                        }
                    }
                }
            } catch (ex: Exception) {
                // The failure is only logged, and the restore still runs on whatever the file now
                // holds.
                ex.printStackTrace()
            }
        }
        // Only the name is passed, not backupFilePath.
        val restoreResult = BackupsHelper.restoreFormFile(
            fileName,
            BackupViewModelLocalRestoreRestoreFormFileClosure(viewModel)
        )
        viewModel.restoreState.postValue(restoreResult)
    }
}
