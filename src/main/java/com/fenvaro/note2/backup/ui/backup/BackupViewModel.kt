/*
 * Backs the backup screen: it exposes LiveData for the save path, the Google account label and
 * color, the last local backup tip and dialog progress, and runs backup, restore and account work
 * through BackupRepository. A local backup writes every database table as per-row JSON files into
 * a private temporary folder, copies the note, attachment, color and doodle folders beside them,
 * zips the folder, renames the archive to ".Notes" and copies it to public storage. Afterwards it
 * appends a LocalBackupRecord to the JSON list held by the repository, which
 * bindLastLocalUpdateFile reads back. Restores report progress either through backupDialogProgress
 * or as NotifyCloudBackupProgress events on EventBus, then post UpdateHintEvent and
 * UpdateNotesEvent so other screens reload. Cloud restore cancellation is shared state:
 * isRestoreCancel is set by cancelCloudRestoreSelectedNotes and read inside the progress callback
 * of cloudRestoreSelectedNotes.
 */
package com.fenvaro.note2.backup.ui.backup

import android.app.Activity
import android.app.Application
import android.content.ContentValues
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.provider.MediaStore
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.note.doodle.helper.DoodleBackupHelper
import com.fenvaro.note2.backup.bus.NotifyCloudBackupProgress
import com.fenvaro.note2.backup.model.LocalBackupRecord
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.backup.utils.CalculateProgressUtils
import com.fenvaro.note2.backup.R.string as backupString
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.config.ColorConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.common.utils.ZipUtils
import com.fenvaro.strings4note2.R.string
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.google.gson.Gson
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.apache.commons.io.FileUtils
import org.greenrobot.eventbus.EventBus

/**
 * Uses AndroidViewModel so the Application context outlives any Activity; every coroutine runs in
 * viewModelScope and is cancelled when the ViewModel is cleared.
 */
class BackupViewModel(internal val application: Application) : AndroidViewModel(application) {
    private val _backupFilePathText = MutableLiveData("")
    val backupFilePathText: LiveData<String> = _backupFilePathText
    /**
     * Starts with the not-logged-in text; updateAccount later replaces it with the account name or
     * resets it to this same text.
     */
    private val _accountEmailText = MutableLiveData(toResString(string.fenvaro_note_login_not))
    val accountEmailText: LiveData<String> = _accountEmailText
    /**
     * Same fixed color that updateAccount reapplies when no Google account is present.
     */
    private val _accountEmailTextColor = MutableLiveData(Color.parseColor("#999999"))
    val accountEmailTextColor: LiveData<Int> = _accountEmailTextColor
    private val _localBackupTimeTipText = MutableLiveData("")
    val localBackupTimeTipText: LiveData<String> = _localBackupTimeTipText
    /**
     * Posted only by checkGoogleState, after updateAccount has already refreshed the email text
     * and color.
     */
    val accountState = MutableLiveData<Boolean>()
    val checkCloudBackupExistLiveData = MutableLiveData<Boolean>()
    /**
     * Reset to false when a cloud restore starts and set to true by
     * cancelCloudRestoreSelectedNotes; while true, progress callbacks from the running restore
     * stop posting events.
     */
    private var isRestoreCancel = false

    // Dialog Progress
    var backupDialogProgress = MutableLiveData<Int>()

    /**
     * Fills the path label and the last-backup tip as soon as the ViewModel is created, so the
     * screen never waits for a separate call.
     */
    init {
        // The label is the save-path title string, a colon, then BACKUP_FILEPATH from the
        // repository.
        updateBackupFilePathText(
            "${toResString(string.fenvaro_setting_savepath_title)}: ${
                BackupRepository.getInstance(
                    application
                ).BACKUP_FILEPATH
            }"
        )
        bindLastLocalUpdateFile()
    }

    /**
     * Public so the screen can refresh the tip again, for example after a backup finishes.
     */
    fun bindLastLocalUpdateFile() {
        viewModelScope.launch {
            // The "None" tip is posted first, so the screen shows it whenever no record passes the
            // filter below.
            var localBackupTipResText =
                application.getString(backupString.fenvaro_note_local_backup_desc, "None")
            updateLocalBackupTimeTipText(localBackupTipResText)
            // Holds the JSON array that localBackup appends to, with the newest record always
            // added last.
            val recordJson =
                BackupRepository.getInstance(application).localBackupRecordJson
            // The token class supplies the list Type that Gson parses against; a null stored
            // string makes Gson return null, which the next check treats like an empty list.
            val records = Gson().fromJson<List<LocalBackupRecord>>(
                recordJson,
                BackupViewModelBindLastLocalUpdateFileLocalBackupRecordListToken().type
            )
            // Compares with false so both a null list and an empty list skip the update.
            if (records?.isEmpty() == false) {
                // Keeps the records for which isFileExist returns false; only when at least one
                // remains does the tip change, using the backupTime of the last of them.
                val notExitsRecords =
                    records.filter { !com.fenvaro.note2.common.utils.FileUtils.isFileExist(it.filePath) }
                if (notExitsRecords.isNotEmpty()) {
                    // Because postValue hands only the latest pending value to the main thread, an
                    // observer may see just this time and never the earlier "None".
                    val time = TimeUtils.format_MM_DD_HH_MM(notExitsRecords.last().backupTime)
                    localBackupTipResText =
                        application.getString(backupString.fenvaro_note_local_backup_desc, time)
                    updateLocalBackupTimeTipText(localBackupTipResText)
                }
            }
        }
    }

    /**
     * fileName names the working folder under PRIVATE_BACKUP_FILE_PATH and, through ZipUtils, the
     * archive built from it.
     */
    fun localBackup(fileName: String) {
        viewModelScope.launch(Dispatchers.IO) {
            // The coroutine below posts CalculateProgressUtils.progress 18 times, matching the 18
            // passed here, then posts 100 at the end; the posted values come from that helper.
            CalculateProgressUtils.initDefault(18)
            val backupTempPath = BackupRepository.getInstance(application).PRIVATE_BACKUP_FILE_PATH
            // Removing a folder left by an earlier run with the same name keeps stale files out of
            // the new archive; a delete failure is only logged.
            val tempFile = File(backupTempPath, fileName)
            try {
                FileUtils.deleteDirectory(tempFile)
            } catch (e: Exception) {
                e.printStackTrace()
            }
            if (!tempFile.exists()) {
                tempFile.mkdirs()
            }
            backupDialogProgress.postValue(CalculateProgressUtils.progress)

            // Inside the working folder, database holds one subfolder per table and one JSON file
            // per row, named by that row's id; two rows with the same id would overwrite one file.
            val backupDatabaseFile = File(tempFile, "database")
            if (!backupDatabaseFile.exists()) {
                backupDatabaseFile.mkdirs()
            }

            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
             * 存储notes表
             * */
            val notesFile = File(backupDatabaseFile, "notes")
            if (!notesFile.exists()) {
                notesFile.mkdirs()
            }
            // Notes are the only table whose write failure ends the whole backup: no archive, no
            // 100 progress and no new record. The other tables log the failure and carry on
            // without that row.
            val allNotes = DatabaseManager.getInstance().noteDao.getAll()
            for (note in allNotes) {
                val json = Gson().toJson(note)
                try {
                    val file = File(notesFile, "${note.noteId}.json")
                    file.writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                    return@launch
                }
            }
            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
            * 存储attachments表
            * */
            val attachmentsFile = File(backupDatabaseFile, "attachments")
            if (!attachmentsFile.exists()) {
                attachmentsFile.mkdirs()
            }
            val attachmentDao = DatabaseManager.getInstance().attachmentDao
            val allAttachments = attachmentDao.getAll()
            // orEmpty guards a null result from attachmentDao.getAll(); the same guard is used for
            // widgets below.
            for (attachment in allAttachments.orEmpty()) {
                val json = Gson().toJson(attachment)
                try {
                    val file = File(attachmentsFile, "${attachment.id}.json")
                    file.writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
            * 存储categories表
            * */
            val categoriesFile = File(backupDatabaseFile, "categories")
            if (!categoriesFile.exists()) {
                categoriesFile.mkdirs()
            }
            val categoryDao = DatabaseManager.getInstance().categoryDao
            val allCategories = categoryDao.getCategoriesSortUpdateTimeAsc()
            for (category in allCategories) {
                val json = Gson().toJson(category)
                try {
                    val file = File(categoriesFile, "${category.id}.json")
                    file.writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
            * 存储labels表
            * */
            val labelsFile = File(backupDatabaseFile, "labels")
            if (!labelsFile.exists()) {
                labelsFile.mkdirs()
            }
            val labelDao = DatabaseManager.getInstance().labelDao
            val allLabels = labelDao.getLabelsSortUpdateTime()
            for (label in allLabels) {
                val json = Gson().toJson(label)
                try {
                    val file = File(labelsFile, "${label.id}.json")
                    file.writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
            * 存储noteLabels表
            * */
            val noteLabelsFile = File(backupDatabaseFile, "noteLabels")
            if (!noteLabelsFile.exists()) {
                noteLabelsFile.mkdirs()
            }
            val labelNotesDao = DatabaseManager.getInstance().labelNotesDao
            val allLabelNotes = labelNotesDao.getAll()
            for (labelNotes in allLabelNotes) {
                val json = Gson().toJson(labelNotes)
                try {
                    val file = File(noteLabelsFile, "${labelNotes.id}.json")
                    file.writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
            * 存储systemConfigs表
            * */
            val systemConfigsFile = File(backupDatabaseFile, "systemConfigs")
            if (!systemConfigsFile.exists()) {
                systemConfigsFile.mkdirs()
            }
            val systemConfigDao = DatabaseManager.getInstance().systemConfigDao
            val allSystemConfigs = systemConfigDao.getAll()
            for (systemConfig in allSystemConfigs) {
                val json = Gson().toJson(systemConfig)
                try {
                    val file = File(systemConfigsFile, "${systemConfig.configId}.json")
                    file.writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
            * 存储colorTables表
            * */
            val colorTablesFile = File(backupDatabaseFile, "colorTables")
            if (!colorTablesFile.exists()) {
                colorTablesFile.mkdirs()
            }
            val colorTableDao = DatabaseManager.getInstance().colorTableDao
            val allColorTables = colorTableDao.getAll()
            for (colorTable in allColorTables) {
                val json = Gson().toJson(colorTable)
                try {
                    val file = File(colorTablesFile, "${colorTable.table_id}.json")
                    file.writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
             * 存储colorItems表
             * */
            val colorItemsFile = File(backupDatabaseFile, "colorItems")
            if (!colorItemsFile.exists()) {
                colorItemsFile.mkdirs()
            }
            val colorItemDao = DatabaseManager.getInstance().colorItemDao
            val allColorItems = colorItemDao.getAll()
            for (colorItem in allColorItems) {
                val json = Gson().toJson(colorItem)
                try {
                    val file = File(colorItemsFile, "${colorItem.item_id}.json")
                    file.writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
             * 存储colorItemSources表
             * */
            val colorItemSourcesFile = File(backupDatabaseFile, "colorItemSources")
            if (!colorItemSourcesFile.exists()) {
                colorItemSourcesFile.mkdirs()
            }
            val colorItemSourcesDao = DatabaseManager.getInstance().colorItemSource
            val allColorItemSources = colorItemSourcesDao.getAll()
            for (colorItemSource in allColorItemSources) {
                val json = Gson().toJson(colorItemSource)
                try {
                    val file = File(colorItemSourcesFile, "${colorItemSource.item_id}.json")
                    file.writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
             * 存储noteWidgets表
             * */
            val noteWidgetsFile = File(backupDatabaseFile, "noteWidgets")
            if (!noteWidgetsFile.exists()) {
                noteWidgetsFile.mkdirs()
            }
            val noteWidgetDao = DatabaseManager.getInstance().widgetNote
            val allNoteWidget = noteWidgetDao.getAll()
            for (noteWidget in allNoteWidget.orEmpty()) {
                val json = Gson().toJson(noteWidget)
                try {
                    val file = File(noteWidgetsFile, "${noteWidget.widgetId}.json")
                    file.writeText(json)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
             * 存储涂鸦信息
             * */
            val noteDoodlesFile = File(backupDatabaseFile, "noteDoodle")
            if (!noteDoodlesFile.exists()) {
                noteDoodlesFile.mkdirs()
            }
            // Doodle data is gathered through DoodleBackupHelper into the noteDoodle folder; an
            // exception here abandons the backup like a failed note write does.
            try {
                DoodleBackupHelper.backup(noteDoodlesFile)
            } catch (e: Exception) {
                e.printStackTrace()
                return@launch
            }

            /*
            * 拷贝笔记内容
            * */
            try {
                // copyDirectoryToDirectory nests the source folder by its own name, so this
                // creates notes directly under the working folder, separate from database/notes.
                // Any exception, such as a missing source folder, is logged and the backup
                // continues without that content; the same holds for the three copies that follow.
                FileUtils.copyDirectoryToDirectory(
                    File(App.getApplication().filesDir, "notes"),
                    tempFile
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
            * 拷贝附件内容
            * */
            try {
                FileUtils.copyDirectoryToDirectory(
                    File(App.getApplication().filesDir, "attachment"),
                    tempFile
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            /*
            * 拷贝取色数据
            * */
            try {
                FileUtils.copyDirectoryToDirectory(
                    File(ColorConfig.PRIVATE_COLOR_FILE_PATH),
                    tempFile
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            /*
            * 拷贝涂鸦数据
            * */
            try {
                FileUtils.copyDirectoryToDirectory(
                    File(App.getApplication().filesDir, "doodle"),
                    tempFile
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            // 压缩拷贝的笔记信息
            val zipFile = ZipUtils.zipDir(tempFile) ?: return@launch
            // A null result from ZipUtils.zipDir has already returned, so this step is reached
            // only with an archive.
            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            // 备份名称 如 notes_20211116173256.zip改成 notes_20211116173256.Notes
            val newZipFile = File(
                zipFile.parentFile,
                "${zipFile.name.substring(0, zipFile.name.lastIndexOf("."))}.Notes"
            )
            // The new name keeps everything before the last dot and adds ".Notes"; if the rename
            // fails the coroutine ends with no copy and no record.
            if (!zipFile.renameTo(newZipFile)) {
                return@launch
            }
            backupDialogProgress.postValue(CalculateProgressUtils.progress)

            // MediaStore.Downloads and RELATIVE_PATH need API 29, the first level above P, so
            // older devices copy the file straight into BACKUP_FILEPATH instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                // 保存到Download目录
                val insertPath =
                    Environment.DIRECTORY_DOWNLOADS + File.separator + "Notes" + File.separator + "backup"
                // RELATIVE_PATH places the entry under Download/Notes/backup in shared storage,
                // and DISPLAY_NAME keeps the ".Notes" file name.
                val contentValues = ContentValues().apply {
                    put(MediaStore.MediaColumns.DISPLAY_NAME, newZipFile.name)
                    put(MediaStore.MediaColumns.RELATIVE_PATH, insertPath)
                }
                val contentResolver = application.contentResolver
                // When insert returns null no bytes are written, yet the flow goes on to clean up
                // and record the backup.
                val uri = contentResolver.insert(
                    MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                    contentValues
                )
                if (uri != null) {
                    val inputStream = FileInputStream(newZipFile)
                    val bis = BufferedInputStream(inputStream)
                    bis.use {
                        // The outer use closes the file stream and the inner use closes the
                        // MediaStore stream, even if a read or write throws.
                        val output = contentResolver.openOutputStream(uri)
                        val bos = BufferedOutputStream(output)
                        bos.use {
                            // read returns -1 at end of file, ending the loop; each chunk of up to
                            // 1024 bytes is written and flushed before the next read.
                            val buffer = ByteArray(1024)
                            var size = bis.read(buffer)
                            while (size >= 0) {
                                bos.write(buffer, 0, size)
                                bos.flush()
                                size = bis.read(buffer)
                            }
                        }
                    }
                }
            } else {
                // 复制到保存目录
                val moveFilePath = BackupRepository.getInstance(application).BACKUP_FILEPATH
                FileUtils.copyFileToDirectory(
                    newZipFile,
                    File(moveFilePath)
                )
            }
            backupDialogProgress.postValue(CalculateProgressUtils.progress)
            // 删除临时文件
            try {
                // deleteQuietly removes the whole private backup path, not just this run's folder,
                // and does not throw on failure.
                FileUtils.deleteQuietly(File(backupTempPath))
            } catch (e: Exception) {
                e.printStackTrace()
            }
            // A fixed 100 marks completion, whatever value CalculateProgressUtils last reported.
            backupDialogProgress.postValue(100)

            // 存储最近的更新文件
            val repository = BackupRepository.getInstance(application)
            val gson = Gson()
            // Rebuilds the record list with the new record at the end, which
            // bindLastLocalUpdateFile relies on when it takes the last entry.
            var newBackupRecords = mutableListOf<LocalBackupRecord>()
            val recordJson = repository.localBackupRecordJson
            val srcRecords = gson.fromJson<MutableList<LocalBackupRecord>>(
                recordJson,
                BackupViewModelLocalBackupLocalBackupRecordListToken().type
            )
            // The record stores the absolute path of the renamed archive in the private folder,
            // not the path of the copy in shared storage.
            val record = LocalBackupRecord(newZipFile.absolutePath)
            // A null or empty stored list gives a list holding only the new record; otherwise
            // earlier records are kept in order.
            if (srcRecords?.isNotEmpty() == true) {
                newBackupRecords.addAll(srcRecords)
                newBackupRecords.add(record)
            } else {
                newBackupRecords.add(record)
            }
            // Writing the whole list back replaces the stored JSON; records are only ever added
            // here.
            val newBackupRecordJson = Gson().toJson(newBackupRecords)
            repository.localBackupRecordJson = newBackupRecordJson
            // The remaining work for the new record is handed to the closure class and runs on the
            // main thread.
            viewModelScope.launch(
                Dispatchers.Main,
                block = BackupViewModelLocalBackupClosure(this@BackupViewModel, record)
            )
        }
    }

    /**
     * 自动同步备份还原 本地恢复
     */
    fun localAutoRestore(uri: Uri?) {
        // A null uri returns at once, before any coroutine starts or any event is posted.
        if (uri == null) return
        viewModelScope.launch(Dispatchers.IO) {
            val repository =
                BackupRepository.getInstance(application)
            // Progress is sent as a fraction, for example current 3 of total 12 posts 0.25 with
            // the repository's message.
            val isSucceed = repository.restoreAutoBackupFile(uri) { message, current, total ->
                EventBus.getDefault().post(
                    NotifyCloudBackupProgress(
                        current.toFloat() / total,
                        message
                    )
                )
            }
            // Only a successful restore tells other screens to reload; a failure posts nothing.
            if (isSucceed) {
                EventBus.getDefault()
                    .post(UpdateHintEvent())
                EventBus.getDefault()
                    .post(UpdateNotesEvent())
            }
        }
    }

    /**
     * Both arguments are passed through unchecked; repository.localRestore decides which one it
     * uses.
     */
    fun localRestore(
        fileName: String?,
        uri: Uri?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val repository =
                BackupRepository.getInstance(application)
            // Unlike the other restores, the raw current value goes to backupDialogProgress rather
            // than a fraction on EventBus.
            val isSucceed = repository.localRestore(
                fileName,
                uri
            ) { _, current, _ ->
                backupDialogProgress.postValue(current)
            }
            if (isSucceed) {
                EventBus.getDefault()
                    .post(UpdateHintEvent())
                EventBus.getDefault()
                    .post(UpdateNotesEvent())
            } else {
                // A failed restore posts progress 0 with a prompt to reselect the file, and no
                // reload events are posted.
                EventBus.getDefault().post(
                    NotifyCloudBackupProgress(
                        0.0F,
                        application.getString(backupString.fenvaro_note_cloud_restore_notes_error_reselect_tip)
                    )
                )
            }
        }
    }

    /**
     * 校验Google Drive 状态
     */
    fun checkGoogleState(activity: Activity) {
        // Runs on IO because the repository check may block; updateAccount and accountState use
        // postValue, so both are safe from this thread.
        viewModelScope.launch(Dispatchers.IO) {
            val repository =
                BackupRepository.getInstance(application)
            val state = repository.checkGoogleState(activity)
            updateAccount()

            accountState.postValue(state)
        }
    }

    /**
     * 刷新Google Drive 账号
     */
    fun updateAccount() {
        // A null account shows the not-logged-in text and color; otherwise the name, or an empty
        // string when it is null, is shown in main_color.
        val googleAccount = BackupRepository.getInstance(application).getGoogleAccount()
        if (googleAccount == null) {
            updateAccountEmailText(toResString(string.fenvaro_note_login_not))
            updateAccountEmailTextColor(Color.parseColor("#999999"))
        } else {
            updateAccountEmailText(googleAccount.name ?: "")
            updateAccountEmailTextColor(
                ContextCompat.getColor(
                    application,
                    com.fenvaro.note2.common.R.color.main_color
                )
            )
        }
    }

    /**
     * 是否已经登录 Google Drive
     */
    fun isLogin(): Boolean {
        // Synchronous, unlike checkGoogleState, so it reports whatever the repository knows at the
        // moment of the call.
        return BackupRepository.getInstance(application).isAccountLogin()
    }

    /**
     * 登录 Google Drive
     */
    fun loginGoogleAccount(activityForResult: ActivityResultUtils) {
        // Only the success branch of the callback does anything: it refreshes the account label,
        // then starts the closure's work on IO.
        BackupRepository.getInstance(application)
            .loginGoogleAccount(activityForResult) { success ->
                if (success) {
                    updateAccount()
                    viewModelScope.launch(
                        Dispatchers.IO,
                        block = BackupViewModelLoginGoogleAccountClosure(this)
                    )
                }
            }
    }

    /**
     * 退出 Google Drive
     */
    fun loginOutGoogleAccount(activity: Activity) {
        // The label changes only when sign-out succeeds, so a failed sign-out leaves the current
        // account displayed.
        viewModelScope.launch(Dispatchers.IO) {
            val repository =
                BackupRepository.getInstance(application)
            val success = repository.loginOutGoogleAccount(activity)
            if (success) {
                updateAccount()
            }
        }
    }

    /**
     * 取消还原云端笔记
     */
    fun cancelCloudRestoreSelectedNotes() {
        // Setting the flag before posting the cancelling message stops later progress callbacks
        // from overwriting that message.
        isRestoreCancel = true
        EventBus.getDefault().post(
            NotifyCloudBackupProgress(
                0.0F,
                application.getString(backupString.fenvaro_note_canceling_wait)
            )
        )
        // The repository stops the restore itself; the ViewModel only silences progress and shows
        // the cancelling text.
        BackupRepository.getInstance(application).cancelCloudRestoreNotes()
    }

    /**
     * 还原云端笔记
     */
    fun cloudRestoreSelectedNotes(
        notesZipFile: GoogleDriveFile?,
        notesDirectoryFiles: List<GoogleDriveFile>?
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            // Cleared at the start of each restore so a cancel from an earlier run does not hide
            // this run's progress.
            isRestoreCancel = false
            val repository =
                BackupRepository.getInstance(application)

            // The first lambda reports progress as a fraction of total; the trailing lambda is a
            // separate callback that posts progress -1 with the cancelled text.
            val success = repository.cloudRestoreNotes(
                notesZipFile,
                notesDirectoryFiles, { message, current, total ->
                    if (!isRestoreCancel) {
                        EventBus.getDefault().post(
                            NotifyCloudBackupProgress(
                                current.toFloat() / total,
                                message
                            )
                        )
                    }
                }) {
                EventBus.getDefault()
                    .post(
                        NotifyCloudBackupProgress(
                            -1.0F,
                            application.getString(backupString.fenvaro_note_restore_cancel)
                        )
                    )
            }
            // Success adds a completion message at 100; the reload events below are posted whether
            // the restore succeeded, failed or was cancelled.
            if (success) {
                EventBus.getDefault().post(
                    NotifyCloudBackupProgress(
                        100F,
                        application.getString(backupString.fenvaro_note_cloud_restore_notes_completed_tip)
                    )
                )
            }
            EventBus.getDefault()
                .post(UpdateHintEvent())
            EventBus.getDefault()
                .post(UpdateNotesEvent())
        }
    }

    /**
     * All four setters use postValue, so they may be called from IO coroutines as well as the main
     * thread.
     */
    fun updateBackupFilePathText(value: String) {
        _backupFilePathText.postValue(value)
    }

    fun updateAccountEmailText(value: String) {
        _accountEmailText.postValue(value)
    }

    fun updateAccountEmailTextColor(color: Int) {
        _accountEmailTextColor.postValue(color)
    }

    fun updateLocalBackupTimeTipText(value: String) {
        _localBackupTimeTipText.postValue(value)
    }
}
