/*
 * Builds a backup archive of the app's note data and starts restores in the background.
 * localBackup runs on an IO coroutine and clears a staging folder named after the backup. It
 * writes every row of each DAO as its own JSON file under database/, has DoodleBackupHelper export
 * doodles, and copies the app's notes, attachment, color and doodle folders beside it. It then
 * zips the folder and renames the zip to the .Notes extension. For a cloud upload it posts the
 * archive name; otherwise it publishes the archive to shared storage, wipes the private backup
 * root and posts backupState. Progress comes from CalculateProgressUtils, which must be
 * initialised before getProgress is read, and localRestore hands its work to a separate closure.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import android.content.Intent
import android.os.Build
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.note.doodle.helper.DoodleBackupHelper
import com.fenvaro.note2.backups.config.BackupsConfig
import com.fenvaro.note2.backups.helper.BackupsHelper
import com.fenvaro.note2.backups.utils.CalculateProgressUtils
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.config.ColorConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.ZipUtils
import com.google.gson.Gson
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils

class BackupViewModel : BaseViewModel() {

    /**
     * Set to true only after a local, non-cloud backup has been published; no failure path in this
     * class posts false.
     */
    val backupState = MutableLiveData<Boolean>()

    /**
     * Receives the file name of the renamed .Notes archive when a cloud upload is requested, so
     * the uploader can find it under the private backup path.
     */
    val cloudBackup = MutableLiveData<String>()

    val restoreState = MutableLiveData<Boolean>()

    /**
     * Fed by BackupViewModelLocalRestoreRestoreFormFileClosure, which posts each progress value it
     * is invoked with.
     */
    val restoreProgress = MutableLiveData<Int>()

    fun localBackup(
        backupFileName: String?,
        isUploadCloud: Boolean = false,
        progress: ((Int) -> Unit)
    ) {
        // A null or empty name returns at once, so no coroutine starts and no LiveData or progress
        // callback fires.
        if (backupFileName.isNullOrEmpty()) {
            return
        }
        // The work runs in viewModelScope, so clearing the ViewModel cancels it; the progress
        // callback is invoked on this IO thread, not the main thread.
        viewModelScope.launch(Dispatchers.IO) {
            // The cloud and default modes initialise the shared progress counter differently, and
            // every later getProgress call depends on this initialisation.
            if (isUploadCloud) {
                CalculateProgressUtils.initNoteCloudBackup(19)
            } else {
                CalculateProgressUtils.initDefault(19)
            }
            val backupFileNamePath = File(BackupsConfig.PRIVATE_BACKUP_FILE_PATH, backupFileName)
            try {
                // Removes any folder left over from an earlier run with the same name, so stale
                // JSON or copied files cannot slip into the new archive; a failure here is logged
                // and the backup carries on.
                FileUtils.deleteDirectory(backupFileNamePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (backupFileNamePath.exists().not()) {
                backupFileNamePath.mkdirs()
            }
            progress(CalculateProgressUtils.getProgress())

            //dataBase
            val dataBaseDir = File(backupFileNamePath, "database")
            if (!dataBaseDir.exists()) {
                dataBaseDir.mkdirs()
            }
            progress(CalculateProgressUtils.getProgress())

            //note
            val tempNotesDir = File(dataBaseDir, "notes")
            if (!tempNotesDir.exists()) {
                tempNotesDir.mkdirs()
            }
            // Each note is serialised to its own file named after noteId, so rows sharing an id
            // overwrite one another; a failed write skips only that row.
            DatabaseManager.instance.noteDao.getAll().forEach { note ->
                val json = Gson().toJson(note)
                try {
                    File(tempNotesDir, "${note.noteId}.json").writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progress(CalculateProgressUtils.getProgress())

            //attachment
            val tempAttachmentsDir = File(dataBaseDir, "attachments")
            if (!tempAttachmentsDir.exists()) {
                tempAttachmentsDir.mkdirs()
            }
            // The attachment DAO may return null here, in which case the attachments folder stays
            // empty but still goes into the archive.
            DatabaseManager.instance.attachmentDao.getAll()?.forEach { attachment ->
                val json = Gson().toJson(attachment)
                try {
                    File(tempAttachmentsDir, "${attachment.id}.json").writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progress(CalculateProgressUtils.getProgress())

            //category
            val tempCategoryDir = File(dataBaseDir, "categories")
            if (!tempCategoryDir.exists()) {
                tempCategoryDir.mkdirs()
            }
            DatabaseManager.instance.categoryDao.getCategoriesSortUpdateTimeAsc().forEach { category ->
                val json = Gson().toJson(category)
                try {
                    File(tempCategoryDir, "${category.id}.json").writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progress(CalculateProgressUtils.getProgress())

            //label
            val tempLabelDir = File(dataBaseDir, "labels")
            if (!tempLabelDir.exists()) {
                tempLabelDir.mkdirs()
            }
            DatabaseManager.instance.labelDao.getLabelsSortUpdateTime().forEach { label ->
                val json = Gson().toJson(label)
                try {
                    File(tempLabelDir, "${label.id}.json").writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progress(CalculateProgressUtils.getProgress())

            //notes and labels
            val tempNoteAndLabelsDir = File(dataBaseDir, "noteLabels")
            if (!tempNoteAndLabelsDir.exists()) {
                tempNoteAndLabelsDir.mkdirs()
            }
            DatabaseManager.instance.labelNotesDao.getAll().forEach { note ->
                val json = Gson().toJson(note)
                try {
                    File(tempNoteAndLabelsDir, "${note.id}.json").writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progress(CalculateProgressUtils.getProgress())

            //systemConfig
            val tempSystemConfigDir = File(dataBaseDir, "systemConfigs")
            if (!tempSystemConfigDir.exists()) {
                tempSystemConfigDir.mkdirs()
            }
            DatabaseManager.instance.systemConfigDao.getAll().forEach { systemConfig ->
                val json = Gson().toJson(systemConfig)
                try {
                    File(tempSystemConfigDir, "${systemConfig.configId}.json").writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progress(CalculateProgressUtils.getProgress())

            //colorTable
            val tempColorTableDir = File(dataBaseDir, "colorTables")
            if (!tempColorTableDir.exists()) {
                tempColorTableDir.mkdirs()
            }
            DatabaseManager.instance.colorTableDao.getAll().forEach { colorTable ->
                val json = Gson().toJson(colorTable)
                try {
                    File(tempColorTableDir, "${colorTable.table_id}.json").writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progress(CalculateProgressUtils.getProgress())

            //colorItem
            val tempColorItemDir = File(dataBaseDir, "colorItems")
            if (!tempColorItemDir.exists()) {
                tempColorItemDir.mkdirs()
            }
            DatabaseManager.instance.colorItemDao.getAll().forEach { colorItem ->
                val json = Gson().toJson(colorItem)
                try {
                    File(tempColorItemDir, "${colorItem.item_id}.json").writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progress(CalculateProgressUtils.getProgress())

            //colorItemDoodleSource
            val tempColorItemDoodleSourceDir = File(dataBaseDir, "colorItemSources")
            if (!tempColorItemDoodleSourceDir.exists()) {
                tempColorItemDoodleSourceDir.mkdirs()
            }
            DatabaseManager.instance.colorItemSource.getAll().forEach { colorItemSource ->
                val json = Gson().toJson(colorItemSource)
                try {
                    File(
                        tempColorItemDoodleSourceDir,
                        "${colorItemSource.item_id}.json"
                    ).writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progress(CalculateProgressUtils.getProgress())

            //widget
            val tempWidgetDir = File(dataBaseDir, "noteWidgets")
            if (!tempWidgetDir.exists()) {
                tempWidgetDir.mkdirs()
            }
            // As with attachments, a null widget list leaves the folder empty instead of failing.
            DatabaseManager.instance.widgetNote.getAll()?.forEach { widget ->
                val json = Gson().toJson(widget)
                try {
                    File(tempWidgetDir, "${widget.widgetId}.json").writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            progress(CalculateProgressUtils.getProgress())

            //noteDoodle
            val tempNoteDoodleDir = File(dataBaseDir, "noteDoodle")
            if (!tempNoteDoodleDir.exists()) {
                tempNoteDoodleDir.mkdirs()
            }
            try {
                // Unlike the other steps, a doodle export failure ends the whole backup: no
                // archive is made, no state is posted and the staging folder stays on disk.
                DoodleBackupHelper.backup(tempNoteDoodleDir)
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }

            //图片
            try {
                val sdFile = File(App.application.filesDir, "notes")
                // copyDirectoryToDirectory nests the source folder by its own name, so the archive
                // holds notes/ beside database/; a missing source is logged and skipped.
                FileUtils.copyDirectoryToDirectory(sdFile, backupFileNamePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            progress(CalculateProgressUtils.getProgress())

            //附件
            try {
                val sdFile = File(App.application.filesDir, "attachment")
                FileUtils.copyDirectoryToDirectory(sdFile, backupFileNamePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            progress(CalculateProgressUtils.getProgress())

            // 取色备份
            try {
                // No progress tick follows this copy, so the counter advances once for the color
                // and doodle copies together.
                FileUtils.copyDirectoryToDirectory(
                    File(ColorConfig.PRIVATE_COLOR_FILE_PATH),
                    backupFileNamePath
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }

            // 涂鸦
            try {
                val sdFile = File(App.application.filesDir, "doodle")
                FileUtils.copyDirectoryToDirectory(sdFile, backupFileNamePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }

            progress(CalculateProgressUtils.getProgress())

            //压缩
            val zipFile: File = ZipUtils.zipDir(backupFileNamePath) ?: return@launch
            progress(CalculateProgressUtils.getProgress())
            // Keeps the name up to the last dot and swaps the extension; for example, backup1.zip
            // becomes backup1.Notes.
            val realName = zipFile.name.substring(0, zipFile.name.lastIndexOf(".")).plus(".Notes")
            val newZipFile = File(zipFile.parentFile, realName)
            // A failed rename aborts quietly and leaves both the staging folder and the zip in
            // private storage.
            if (!zipFile.renameTo(newZipFile)) {
                return@launch
            }
            progress(CalculateProgressUtils.getProgress())
            // The cloud path leaves the private files in place for the uploader and does not post
            // backupState.
            if (isUploadCloud) {
                cloudBackup.postValue(newZipFile.name)
            } else {
                // On versions newer than P, the archive is streamed through BackupsHelper into an
                // entry created under the relative path /Notes/backup; older versions copy the
                // file straight into BACKUP_FILEPATH.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                    //保存到公共空间
                    val filePath = File.separator
                        .plus("Notes")
                        .plus(File.separator)
                        .plus("backup")
                    val contentValue = BackupsHelper.insertDownloadPath(newZipFile.name, filePath)
                    BackupsHelper.backupFile(
                        contentValue,
                        FileInputStream(newZipFile)
                    )
                } else {
                    FileUtils.copyFileToDirectory(newZipFile, File(BackupsConfig.BACKUP_FILEPATH))
                }
                progress(CalculateProgressUtils.getProgress())
                try {
                    // Deletes the whole private backup root, including this run's staging folder
                    // and archive, once the public copy has been made.
                    FileUtils.deleteQuietly(File(BackupsConfig.PRIVATE_BACKUP_FILE_PATH))
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                backupState.postValue(true)
            }

        }
    }

    /**
     * An empty name returns without starting work; otherwise the closure runs on IO with the file
     * name, the optional intent and this ViewModel so it can report back through its LiveData.
     */
    fun localRestore(fileName: String, intent: Intent? = null) {
        if (fileName.isEmpty()) {
            return
        }
        viewModelScope.launch(
            Dispatchers.IO,
            block = BackupViewModelLocalRestoreClosure(fileName, intent, this)
        )
    }

}
