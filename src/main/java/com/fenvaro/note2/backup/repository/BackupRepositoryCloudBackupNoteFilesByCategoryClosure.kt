/*
 * Keeps a note's category.json file in its cloud directory in line with the note. If categoryId is
 * positive, the category is loaded from the database, turned into JSON with Gson and uploaded
 * through the repository. Otherwise the directory listing is fetched so the repository can delete
 * the old category.json. currentIndex, totalIndex and progressResult are passed on to the
 * repository unchanged for progress reports. Listing errors and CancellationException from the
 * repository calls cancel the given scope instead of being thrown.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.core.model.DriveFile
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel

/**
 * 云端备份类别
 *
 * @param note             笔记
 * @param noteDirectory    笔记目录
 */
class BackupRepositoryCloudBackupNoteFilesByCategoryClosure(
    private val note: Note,
    private val repository: BackupRepository,
    private val noteDirectory: DriveFile,
    private val currentIndex: Int,
    private val totalIndex: Int,
    private val progressResult: ((String, Int, Int) -> Unit)?
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        if (note.categoryId > 0) {
            val category = DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
            // If no category row is found, nothing is uploaded and no old file is deleted.
            if (category != null) {
                val categoryJsonStream = Gson().toJson(category)
                try {
                    repository.cloudBackupNoteFilesByJsonFile(
                        "category.json",
                        categoryJsonStream,
                        noteDirectory,
                        note,
                        currentIndex,
                        totalIndex,
                        progressResult
                    )
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    // If the exception has no message, the cancel reason is the text "null".
                    scope.cancel(e.message.toString())
                }

            }
        } else {
            // 删除云端目录中旧的类别文件
            val file = "category.json"
            val files =
                repository.cloudDriveManager?.getFiles(
                    repository.application, null, null,
                    null, null, noteDirectory.id, false
                ) { exception ->
                    scope.cancel(exception)
                }

            // A null listing, including when cloudDriveManager is null, cancels the scope with a
            // message naming the directory and ends the block.
            val deleteCouldFile =
                files ?: return scope.cancel("获取笔记目录 ${noteDirectory.name} 文件内容失败")
            try {
                // The full listing and the file name go to the repository, which picks the file to
                // delete.
                repository.cloudDeleteFile(deleteCouldFile,file ,note,currentIndex,totalIndex,progressResult)
            }catch (e: CancellationException) {
                e.printStackTrace()
                scope.cancel(e.message.toString())
            }
        }
    }
}
