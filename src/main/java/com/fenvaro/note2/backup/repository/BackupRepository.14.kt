/*
 * Backs up a note's color item source to a cloud drive folder through one shared repository. A
 * factory must be put in the companion before the first getInstance call; it builds the single
 * instance once and is then dropped. cloudDriveManager must also be set before a backup runs. The
 * backup lists the note's remote folder, then uploads the source as JSON or deletes the old remote
 * file, and reports failure by cancelling the coroutine scope.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.model.DriveFile
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class BackupRepository(
    val application: Application,
) {
    companion object {
        @Volatile
        var instance: BackupRepository? = null

        var creator: ((Application) -> BackupRepository)? = null

        /**
         * Double-checked locking: the unlocked read returns quickly once the instance exists, and
         * the second read inside the lock stops two threads from both calling the factory.
         */
        fun getInstance(application: Application): BackupRepository {
            instance?.let {
                return it
            } ?: run {
                synchronized(this) {
                    instance?.let {
                        return it
                    } ?: run {
                        // Throws if creator was never set, or was already used while instance is
                        // still null.
                        val repository = creator!!.invoke(application)
                        instance = repository
                        // Clearing the factory frees it once the single instance exists.
                        creator = null
                        return repository
                    }
                }
            }
        }
    }

    var cloudDriveManager: CloudDriveManager? = null

    // Uploads the note's color item source as JSON, or deletes the remote copy when the note no longer has one.
    suspend fun cloudBackupNoteFilesByBackground(
        file: DriveFile,
        note: Note,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: (Long, Long, String) -> Unit,
    ) = withContext(Dispatchers.IO) {
        val fileName = "colorItemSource.json"
        // Runs on the IO dispatcher. The folder listing is passed to the delete helper so it can
        // find an existing file by name.
        val list = cloudDriveManager?.getFiles(application, null, null, null, null, file.id, false) {
            // Listing failed: cancel with the error message reported by the drive
            cancel(it)
        }
        // The list is also null when cloudDriveManager has not been set.
        if (list == null) {
            cancel("获取笔记目录 ${file.name} 文件内容失败")
            return@withContext
        }
        // The remote folder is left unchanged for notes without a color item (an id of zero or
        // less).
        if (note.colorItemId <= 0) {
            return@withContext
        }
        val colorItemSource =
            DatabaseManager.getInstance().colorItemSource.getColorItemSourceByColorItemId(
                note.colorItemId
            )
        if (colorItemSource == null) {
            try {
                cloudDeleteFile(list, fileName, note, currentIndex, totalIndex, progressResult)
            } catch (e: CancellationException) {
                e.printStackTrace()
                // Turns a helper's cancellation into cancellation of this scope, keeping its
                // message.
                cancel(e.message.toString())
                return@withContext
            }
            return@withContext
        }
        val content = Gson().toJson(colorItemSource)
        try {
            cloudBackupNoteFilesByJsonFile(
                fileName,
                content,
                file,
                note,
                currentIndex,
                totalIndex,
                progressResult,
            )
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
            return@withContext
        }
    }

}
