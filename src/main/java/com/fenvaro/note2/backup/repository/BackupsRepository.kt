/*
 * Coordinates local and Google Drive backup of notes from one singleton. It keeps backup settings
 * and a per-install backup id in a private SharedPreferences file, and builds the local and cloud
 * backup helpers lazily from that id. Most work is routed to those helpers on the IO dispatcher.
 * Per-note cloud uploads share one TaskQueueManager keyed by the note id as a string, so a note
 * that is already running or waiting is not queued twice; each task reports back on Main and posts
 * an UpdateNotesEvent. Success and failure rows in the backup database let failed notes be queued
 * again later by cloudBackupFailure.
 */
package com.fenvaro.note2.backup.repository

import android.accounts.Account
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Environment
import com.fenvaro.note2.backup.GoogleCloudBackup
import com.fenvaro.note2.backup.LocalBackup
import com.fenvaro.note2.backup.loadCloudNoteEntityCached
import com.fenvaro.note2.backup.loadMoreDirectoryFiles
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.backup.bus.CloudBackupErrorBus
import com.fenvaro.note2.backups.config.BackupsConfig
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupSuccessEntity
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.tools.coroutine.taskqueue.Task
import com.fenvaro.tools.coroutine.taskqueue.TaskQueueManager
import com.fenvaro.tools.drive.core.listener.OnGlobalErrorEventListener
import com.fenvaro.tools.drive.core.model.DriveError
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.greenrobot.eventbus.EventBus

object BackupsRepository {

    /**
     * Public Downloads folder path ending in Notes/backup; the automatic-backup folder below is
     * built from it.
     */
    val BACKUP_FILEPATH =
        Environment
            .getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath +
                File.separator + "Notes" + File.separator + "backup"

    /**
     * Only autoLocalBackupNote writes here, as a subfolder of the public backup path.
     */
    private val AUTO_BACKUP_FILEPATH = BACKUP_FILEPATH + File.separator + "Automatic Backups"

    /**
     * Lives under the app's cache directory, so it is private to the app.
     */
    val PRIVATE_BACKUP_FILE_PATH =
        BackupsConfig.getApplication().cacheDir.toString() + File.separator + "backup"

    /**
     * One preferences file holds all four keys used by the properties below; it is opened on first
     * access.
     */
    val sharedPreferences: SharedPreferences by lazy {
        BackupsConfig.getApplication().getSharedPreferences(
            "sp_notes_backups_data",
            Context.MODE_PRIVATE
        )
    }

    /**
     * Receives the backupDeviceUUID value current at first access; a later change to the id does
     * not reach an instance that already exists.
     */
    val localBackup: LocalBackup by lazy {
        LocalBackup(
            BackupsConfig.getApplication(),
            backupDeviceUUID
        )
    }

    val googleCloudBackup: GoogleCloudBackup by lazy {
        GoogleCloudBackup(
            BackupsConfig.getApplication(),
            backupDeviceUUID
        )
    }

    /**
     * A single queue shared by per-note uploads, named by note id, and trash deletions, named
     * "delete".
     */
    val noteCloudBackupTaskManager: TaskQueueManager by lazy {
        TaskQueueManager()
    }

    /**
     * Order matters: the id is generated first, so googleCloudBackup, which is created on its
     * first access in the next statement, never gets an empty id. Global Drive errors are then
     * forwarded to CloudBackupErrorBus.
     */
    init {
        initializeAutoBackupId()
        googleCloudBackup.setOnGlobalErrorEventListener(object : OnGlobalErrorEventListener {
            override fun driveErrorEvent(driveError: DriveError, message: String) {
                CloudBackupErrorBus.emitError(driveError, message)
            }

        })
    }

    var autoLocalBackup: Boolean
        get() = sharedPreferences.getBoolean("local_auto_backup", false)
        set(value) {
            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so the getter sees the new value immediately.
            val edit = sharedPreferences.edit()
            edit.putBoolean("local_auto_backup", value)
            edit.apply()
        }

    var autoCloudBackup: Boolean
        get() = sharedPreferences.getBoolean("cloud_auto_backup", false)
        set(value) {
            val edit = sharedPreferences.edit()
            edit.putBoolean("cloud_auto_backup", value)
            edit.apply()
        }

    /**
     * Empty means no id has been generated yet; the getter maps a null to empty, so it never
     * returns null.
     */
    var backupDeviceUUID: String
        get() = sharedPreferences.getString("backup_device_uuid", "") ?: ""
        set(value) {
            val edit = sharedPreferences.edit()
            edit.putString("backup_device_uuid", value)
            edit.apply()
        }

    /**
     * Stored as one raw string; empty when nothing has been saved.
     */
    var localBackupRecordJson: String
        get() = sharedPreferences.getString("local_backup_records", "") ?: ""
        set(value) {
            val edit = sharedPreferences.edit()
            edit.putString("local_backup_records", value)
            edit.apply()
        }

    fun initializeAutoBackupId() {
        // Runs only while the id is empty, so the id is fixed once stored. It has the form
        // "Notes_AB" + 14-digit local timestamp + "(" + localized tip + ")".
        if (backupDeviceUUID.isEmpty()){
            backupDeviceUUID = "Notes_AB" + SimpleDateFormat("yyyyMMddHHmmss").format(System.currentTimeMillis()) + "(" + BackupsConfig.getApplication().getString(R.string.fenvaro_note_backup_deleted_caution_tip) + ")"
        }
    }

    suspend fun checkNotesRestore(onComplete: ((Boolean, Boolean) -> Unit)?) {
        googleCloudBackup.checkNotesRestore(onComplete)
    }

    /**
     * Does nothing unless local auto backup is switched on.
     */
    suspend fun autoLocalBackupNote(noteId: Long) {
        if (autoLocalBackup){
            localBackup.autoLocalBackupNote(AUTO_BACKUP_FILEPATH, noteId)
        }
    }

    fun loginAccount(
        activityForResult: ActivityResultUtils,
        callback: (Boolean) -> Unit
    ) {
        googleCloudBackup.loginGoogleAccount(activityForResult, callback)
    }

    suspend fun loginOutAccount() = googleCloudBackup.loginOutGoogleAccount()

    /**
     * The account check runs on the IO dispatcher, not on the caller's thread.
     */
    suspend fun checkAccountState() = withContext(Dispatchers.IO) {
        googleCloudBackup.checkGoogleState()
    }

    fun isAccountLogin(): Boolean = googleCloudBackup.isAccountLogin

    val account: Account? get() = googleCloudBackup.googleAccount

    fun isNoteCloudBackupTaskExist(noteId: Long): Boolean {
        // True only for a task currently executing; a queued but not yet started task is reported
        // by the next method.
        return noteCloudBackupTaskManager.isTaskRunning(noteId.toString())
    }

    fun isNoteCloudBackupWaitTaskExist(noteId: Long): Boolean {
        return noteCloudBackupTaskManager.isTaskWait(noteId.toString())
    }

    /**
     * Exactly one branch runs. A running task calls taskExistResult, and a waiting task calls
     * taskWaitResult. Otherwise the task is enqueued with checkAutoBackupStatus forced to true, so
     * a manual request bypasses the auto-backup switch but still needs a login and a note id other
     * than 1.
     */
    fun addCloudBackupNoteTask(
        noteId: Long,
        isAddExtraTask: Boolean = true,
        complete: (Long) -> Unit,
        cloudError: (Long) -> Unit,
        localError: (Long) -> Unit,
        taskExistResult: () -> Unit,
        taskWaitResult: () -> Unit
    ) {
        if (isNoteCloudBackupTaskExist(noteId)) {
            taskExistResult.invoke()
        } else if (isNoteCloudBackupWaitTaskExist(noteId)) {
            taskWaitResult.invoke()
        } else {
            addAutoCloudBackupTask(
                noteId,
                true,
                isAddExtraTask,
                complete,
                cloudError,
                localError
            )
        }
        // Posted in every branch, including when nothing is queued, so observers refresh the
        // note's state right away.
        EventBus.getDefault().post(UpdateNotesEvent(noteId))
    }

    /**
     * Returns silently, with no callback, for note 1, when checkAutoBackupStatus is false, or when
     * no account is logged in. The default for checkAutoBackupStatus reads the preference at call
     * time.
     */
    fun addAutoCloudBackupTask(
        noteId: Long,
        checkAutoBackupStatus: Boolean = autoCloudBackup,
        isAddExtraTask: Boolean = true,
        complete: (Long) -> Unit,
        cloudError: (Long) -> Unit,
        localError: (Long) -> Unit
    ) {
        // Note id 1 is never backed up to the cloud
        if (noteId == 1L) {
            return
        }

        if (!checkAutoBackupStatus) {
            return
        }

        if (!isAccountLogin()) return

        // The task body only launches a new IO coroutine and returns; the queue is told the task
        // has finished by complete() at the end of that coroutine.
        // The task body only launches a new IO coroutine and returns; the queue moves on when
        // AutoCloudBackupNoteTask calls doNextTask at the end of that coroutine. Each outcome is
        // reported twice: a callback, then an UpdateNotesEvent carrying true on success or false
        // on failure.
        noteCloudBackupTaskManager.addTask(Task(noteId.toString()) { task ->
            CoroutineScope(Dispatchers.IO).launch {
                AutoCloudBackupNoteTask(
                    complete,
                    {
                        cloudError.invoke(it)
                        EventBus.getDefault().post(UpdateNotesEvent(it, true))
                    },
                    {
                        localError.invoke(it)
                        EventBus.getDefault().post(UpdateNotesEvent(it, false))
                    },
                    noteId,
                    task
                ).run()
            }
        })

        // Runs concurrently with the task just queued, not after it. It refreshes the cloud status
        // and, if some note has no cloud backup, queues every recorded failure again.
        if (isAddExtraTask) {
            CoroutineScope(Dispatchers.IO).launch {
                // 云端的目录里有不存在的任务时，全部重新启动
                googleCloudBackup.checkCurrentCloudBackupStatus()
                if (googleCloudBackup.isHasNoCloudBackupNote()) {
                    // Passes the caller's callbacks along, so they also fire for the note ids that
                    // are queued again.
                    cloudBackupFailure(complete, cloudError, localError)
                }
            }
        }

    }

    /**
     * Returns without queuing when the switch is off or no account is logged in. Because the task
     * is named "delete", per-note running and waiting checks never match it.
     */
    suspend fun addCloudDeleteTrashNoteTask(
        noteIds: LongArray,
        checkAutoBackupStatus: Boolean = autoCloudBackup
    ) {
        withContext(Dispatchers.IO) {
            if (!checkAutoBackupStatus) {
                return@withContext
            }

            if (!isAccountLogin()) return@withContext

            noteCloudBackupTaskManager.addTask(Task("delete") { task ->
                CoroutineScope(Dispatchers.IO).launch {
                    // 开始执行云端备份的删除
                    try {
                        googleCloudBackup.cloudDeleteTrashNote(noteIds)
                    } catch (e: CancellationException) {
                        e.printStackTrace()
                    }
                    task.doNextTask()
                }
            })
        }
    }

    /**
     * Uses the auto-backup switch as the gate and allows the extra failure pass; each callback
     * only turns its stage into an UpdateNotesEvent.
     */
    fun syncCloudNoteBackup(noteId: Long) {
        addAutoCloudBackupTask(noteId, complete = {
            EventBus.getDefault().post(
                UpdateNotesEvent(
                    noteId
                )
            )
        }, cloudError = {
            EventBus.getDefault().post(
                UpdateNotesEvent(
                    noteId,
                    true
                )
            )
        }, localError = {
            EventBus.getDefault().post(
                UpdateNotesEvent(
                    noteId,
                    false
                )
            )
        })
    }

    suspend fun startCloudBackup(
        noteId: Long = 0,
        onItemChange: ((String, Int, Int) -> Unit)? = null,
        onFinished: (() -> Unit)? = null
    ) {
        withContext(Dispatchers.IO) {
            // noteId defaults to 0 and is passed through unchanged.
            googleCloudBackup.cloudBackup(noteId, onItemChange, onFinished)
        }
    }

    fun cancelCloudBackup() {
        googleCloudBackup.cancelCloudBackup()
    }

    suspend fun cloudBackupFailure(
        startResult: (Long) -> Unit,
        successResult: (Long) -> Unit,
        failureResult: (Long) -> Unit
    ) {
        // 如果用户关闭云端备份，不执行备份失败的操作
        if (!autoCloudBackup) {
            // Checks the stored switch, not a caller-supplied flag.
            return
        }
        // 自动重新备份失败笔记的方法
        val noteCloudBackupFailureDao =
            NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao
        // Every failure row is queued again, with 100 ms between rows, so five rows take at least
        // 500 ms. isAddExtraTask = false keeps each enqueue from starting another failure pass.
        val list = noteCloudBackupFailureDao.getAll()
        for (item in list) {
            delay(100)
            addAutoCloudBackupTask(
                item.noteId,
                isAddExtraTask = false,
                complete = startResult,
                cloudError = successResult,
                localError = failureResult
            )
            // Called right after enqueueing even when addAutoCloudBackupTask returned early, for
            // example for note 1 or with no login. A queued task calls startResult again when it
            // runs.
            startResult.invoke(item.noteId)
        }
    }

    suspend fun checkNoteDataSyncStatus(
        noteId: Long,
        note: Note? = null,
        category: CategoryEntity? = null,
        editorJson: String? = null
    ): Boolean? {
        // Note id 1 is always treated as synced
        if (noteId == 1L) {
            return true
        }
        return googleCloudBackup.checkNoteDataSyncStatus(noteId, note, category, editorJson)
    }

    suspend fun insertCloudBackupSuccessEntity(noteId: Long) {
        withContext(Dispatchers.IO) {
            // Deleting before inserting leaves one row per note, carrying the latest timestamp,
            // whatever conflict rule the table has.
            val noteCloudBackupSuccessDao =
                NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao
            // 先删除
            noteCloudBackupSuccessDao.deleteByNoteId(noteId)
            // 再新增
            val cloudBackupSuccessEntity = NoteCloudBackupSuccessEntity(noteId, noteId, System.currentTimeMillis())
            noteCloudBackupSuccessDao.insert(cloudBackupSuccessEntity)
        }
    }

    suspend fun insertCloudBackupFailureEntity(noteId: Long) {
        withContext(Dispatchers.IO) {
            // Same delete-then-insert pattern as the success table: one failure row per note,
            // holding the latest time.
            val noteCloudBackupFailureDao =
                NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao
            // 先删除
            noteCloudBackupFailureDao.deleteByNoteId(noteId)
            // 再新增
            val cloudBackupFailureEntity = NoteCloudBackupFailureEntity(noteId, noteId, System.currentTimeMillis())
            noteCloudBackupFailureDao.insert(cloudBackupFailureEntity)
        }
    }

    suspend fun deleteCloudBackupSuccessEntity(noteId: Long) {
        withContext(Dispatchers.IO) {
            // Clears the note's success record on the IO dispatcher.
            NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao.deleteByNoteId(noteId)
        }
    }

    suspend fun deleteCloudBackupFailureEntity(noteId: Long) {
        withContext(Dispatchers.IO) {
            // Removing the row means cloudBackupFailure will no longer queue this note.
            NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.deleteByNoteId(noteId)
        }
    }

    suspend fun cloudRestoreNotes(
        cloudFile: DriveFile?,
        restoreList: List<DriveFile>?,
        onItemProgress: ((String, Int, Int) -> Unit)?,
        onFinished: (() -> Unit)?
    ) = withContext(Dispatchers.IO) {
        // A zip file is downloaded to the private backup folder and restored from there.
        googleCloudBackup.cloudRestoreNotes(
            cloudFile,
            PRIVATE_BACKUP_FILE_PATH,
            { zipFileName -> localBackup.localRestore(PRIVATE_BACKUP_FILE_PATH, zipFileName, null, onItemProgress) },
            restoreList,
            onItemProgress,
            onFinished
        )
    }

    /**
     * Returns the helper's restore state directly, without switching dispatcher.
     */
    fun cancelCloudRestoreNotes(): GoogleCloudBackup.CloudRestoreState {
        return googleCloudBackup.cancelCloudRestoreNotes()
    }

    suspend fun fetchDirectoryFiles(
        cloudFile: DriveFile?,
        pageToken: String?,
        pageSize: Int,
        appendToTail: Boolean
    ) = withContext(Dispatchers.IO) {
        // The wrapper takes pageToken, pageSize, appendToTail but forwards them as appendToTail,
        // pageToken, pageSize, matching the helper's parameter order.
        googleCloudBackup.fetchDirectoryFiles(
            cloudFile ?: throw CancellationException("Error! Directory is null....."),
            pageToken = pageToken,
            pageSize = pageSize,
            needCache = appendToTail
        )
    }

    suspend fun loadDirectoryFiles(
        cloudFile: DriveFile?,
        showLoading: Boolean = true
    ) = withContext(Dispatchers.IO) {
        googleCloudBackup.loadDirectoryFiles(
            cloudFile ?: throw CancellationException("Error! Directory is null....."),
            needCache = showLoading
        )
    }

    /**
     * Not wrapped in withContext, so it runs on the caller's dispatcher; the same holds for
     * loadCloudNoteEntity.
     */
    suspend fun loadMoreDirectoryFiles(
        cloudFile: DriveFile?,
        pageSize: Int,
        appendToTail: Boolean = true,
    ) = googleCloudBackup.loadMoreDirectoryFiles(cloudFile, pageSize, appendToTail)

    suspend fun loadCloudNoteEntity(
        cloudFile: DriveFile?,
        skipCheck: Boolean
    ) = googleCloudBackup.loadCloudNoteEntityCached(cloudFile, skipCheck)

    fun updateCurrentSelectedDirectory(directories: List<DriveFile>) {
        // Clears and refills the helper's own list in place, so any holder of that list sees the
        // new contents.
        val currentList = googleCloudBackup.currentSelectedCloudDirectoryList
        currentList.clear()
        currentList.addAll(directories)
    }

    suspend fun getCurrentSelectedCloudDirectoryList() = withContext(Dispatchers.IO) {
        // Reads the helper's list on the IO dispatcher.
        googleCloudBackup.currentSelectedCloudDirectoryList
    }

    suspend fun localRestore(
        path: String?,
        uri: Uri?,
        onItemProgress: ((String, Int, Int) -> Unit)?
    ) = withContext(Dispatchers.IO) {
        // The file is looked for in the private backup folder, or read from uri when one is given.
        localBackup.localRestore(PRIVATE_BACKUP_FILE_PATH, path.orEmpty(), uri, onItemProgress)
    }

    suspend fun restoreAutoBackupFile(
        uri: Uri,
        onItemProgress: ((String, Int, Int) -> Unit)?
    ) = withContext(Dispatchers.IO) {
        // Restores from a Uri only, on the IO dispatcher.
        localBackup.restoreAutoBackupFile(uri, null, onItemProgress)
    }
}
