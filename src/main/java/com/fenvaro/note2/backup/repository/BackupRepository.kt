/*
 * Keeps one shared repository that ties note backups to local paths, stored preferences, a local
 * record database and Google Drive. The init block builds a Drive presenter, wraps it in a cloud
 * drive manager and registers a status listener on a task queue. The preference-backed properties
 * hold the backup records, the device backup id and the auto-backup switches. Success and failure
 * records for cloud backups are kept mutually exclusive per note: inserting one kind first removes
 * the other. Deleting a note clears both records and then removes the note's matching directory
 * from Drive.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import android.os.Environment
import androidx.core.content.edit
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupSuccessEntity
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.coroutine.taskqueue.TaskQueueManager
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import com.fenvaro.tools.drive.google.GoogleDrivePresenter
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import java.io.File
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupRepository(
    private val application: Application
) {
    companion object {

        /**
         * Consumed on the first getInstance call and then set to null, so only the first
         * Application passed in is ever used.
         */
        private var creator: ((Application) -> BackupRepository)? = ::BackupRepository
        @Volatile
        private var instance: BackupRepository? = null
        /**
         * Double-checked locking: the unsynchronized read of the volatile instance serves later
         * calls, and the second check inside the lock stops two threads from both building an
         * instance.
         */
        fun getInstance(application: Application): BackupRepository {
            instance?.let { return it }
            return synchronized(this) {
                instance?.let { return it }
                val create = creator!!
                val instance = create(application)
                this.instance = instance
                creator = null
                instance
            }
        }
    }

    val BACKUP_FILEPATH: String =
        ( Environment . getExternalStoragePublicDirectory (
            Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator ) + "Notes" + File.separator + "backup"

    /**
     * A subfolder of BACKUP_FILEPATH, so it always sits inside the manual backup directory.
     */
    val AUTO_BACKUP_FILEPATH: String =
        (( Environment . getExternalStoragePublicDirectory (
            Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator ) + "Notes" + File.separator
                + "backup" + File.separator) + "Automatic Backups"

    /**
     * App cache directory, which the system may clear, unlike the public Downloads paths above.
     */
    val PRIVATE_BACKUP_FILE_PATH: String =
        application.getCacheDir().toString() + File.separator + "backup"

    var isCancelBackupNote: Boolean = false
    var isCancelRestoreNote: Boolean = false

    private var googleDrivePresenter: GoogleDrivePresenter? = null
    private var cloudDriveManager: CloudDriveManager? = null
    var currentRestoreDirectory: GoogleDriveFile? = null
    val loadCloudRestoreDirectory: MutableList<GoogleDriveFile?> = mutableListOf()
    private val noteCloudBackupTaskManager: TaskQueueManager =
        TaskQueueManager()

    /**
     * The presenter must be built first because the manager wraps it; the non-null assertion holds
     * since it was assigned just before.
     */
    init {
        googleDrivePresenter = GoogleDrivePresenter.Builder().run {
            setDriveScopes("https://www.googleapis.com/auth/drive.file")
            setApplicationName("Notes")
            build()
        }
        cloudDriveManager = CloudDriveManager.Builder().setCloudDrive(
            googleDrivePresenter!!
        ).build()
        noteCloudBackupTaskManager.setTaskStatusListener(
            BackupRepositoryTaskStatusListener()
        )
    }

    /**
     * Opened on first access; every preference-backed property below reads and writes through this
     * one file.
     */
    val sharedPreferences: SharedPreferences by lazy {
        application.getSharedPreferences("sp_notes_backups_data", Context.MODE_PRIVATE)
    }

    /**
     * Sets the id only when none is stored, so once set it stays fixed; the value is "Notes_AB"
     * followed by twelve digits in yyyyMMddHHmm form.
     */
    fun initializeAutoBackupId() {
        if (backupDeviceUUID.isEmpty()) {
            backupDeviceUUID = "Notes_AB" +
                    SimpleDateFormat("yyyyMMddHHmm").format(System.currentTimeMillis())
        }
    }

    /**
     * A missing key reads as an empty string; the androidx edit block applies the write
     * asynchronously by default.
     */
    var localBackupRecordJson: String
        get() = sharedPreferences.getString("local_backup_records", "") ?: ""
        set(recordJson) {
            sharedPreferences.edit { putString("local_backup_records", recordJson) }
        }

    var backupDeviceUUID: String
        get() = sharedPreferences.getString("backup_device_uuid", "") ?: ""
        set(uuid) {
            sharedPreferences.edit { putString("backup_device_uuid", uuid) }
        }

    var autoLocalBackup: Boolean
        get() = sharedPreferences.getBoolean("local_auto_backup", false)
        set(autoBackup) {
            sharedPreferences.edit { putBoolean("local_auto_backup", autoBackup) }
        }

    var autoCloudBackup: Boolean
        get() = sharedPreferences.getBoolean("cloud_auto_backup", false)
        set(autoBackup) {
            sharedPreferences.edit { putBoolean("cloud_auto_backup", autoBackup) }
        }

    /**
     * Removing any failure record first means a note is never listed as both backed up and failed;
     * the entity stores noteId in two fields plus the current time.
     */
    suspend fun insertCloudBackupSuccessEntity(noteId: Long) {
        withContext(Dispatchers.IO) {
            deleteCloudBackupFailureEntity(noteId)
            NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao.insert(
                NoteCloudBackupSuccessEntity(noteId, noteId, System.currentTimeMillis())
            )
        }
    }

    fun loginGoogleAccount(
        activityForResult: ActivityResultUtils,
        callback: (Boolean) -> Unit
    ) {
        cloudDriveManager?.login(application, activityForResult) {
            callback(it)
        }
    }

    suspend fun insertCloudBackupFailureEntity(noteId: Long) {
        withContext(Dispatchers.IO, insertCloudBackupFailureEntityAction(noteId))
    }

    /**
     * Returns the block instead of running it, so the caller decides the dispatcher; this mirrors
     * the success insert by removing the success record first.
     */
    private fun insertCloudBackupFailureEntityAction(noteId: Long): suspend CoroutineScope.() -> Unit {
        return {
            deleteCloudBackupSuccessEntity(noteId)
            NoteBackupDatabaseManager.getInstance()
                .noteCloudBackupFailureDao.insert( NoteCloudBackupFailureEntity(
                    noteId, noteId, System.currentTimeMillis()
                ))
        }
    }

    suspend fun deleteCloudBackupSuccessEntity(noteId: Long) {
        withContext(Dispatchers.IO, deleteCloudBackupSuccessEntityAction(noteId))
    }

    private fun deleteCloudBackupSuccessEntityAction(noteId: Long): suspend CoroutineScope.() -> Unit {
        return {
            NoteBackupDatabaseManager.getInstance()
                .noteCloudBackupSuccessDao.deleteByNoteId( arrayOf(noteId))
        }
    }

    suspend fun deleteCloudBackupFailureEntity(noteId: Long) {
        withContext(Dispatchers.IO, deleteCloudBackupFailureEntityAction(noteId))
    }

    private fun deleteCloudBackupFailureEntityAction(noteId: Long): suspend CoroutineScope.() -> Unit {
        return {
            NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.deleteByNoteId(
                arrayOf(noteId)
            )
        }
    }

    /**
     * If backupDeviceUUID was never set, parentDescription ends in a bare "_", so it only matches
     * directories created under the same empty id.
     */
    suspend fun deleteNote( item: Note) {
        deleteCloudBackupSuccessEntity(item.noteId)
        deleteCloudBackupFailureEntity(item.noteId)
        val parentDescription = "Note Backup Directory by " +
                "${Build.MANUFACTURER} ${Build.MODEL}" + "_${backupDeviceUUID}"
        // For a note titled "Shopping" with id 42, the directory name searched for is
        // "Shopping_42".
        val description = "${item.title}_${item.noteId}"
        val listResult = cloudDriveManager?.getFiles(
            application, "files(id, name, mimeType, parents, description, trashed)", null, null,
            null,null,true
        )
        // A null listing, including when cloudDriveManager is null, ends the call the same way as
        // an empty one; the local records are already gone.
        if(listResult.isNullOrEmpty()) return
        // Only the note's own backup directory on Drive matches
        val parentResult = listResult.filterNot {
            // The double negation keeps only GoogleDriveFile directories whose description and
            // name both match.
            !(it is GoogleDriveFile && it.isDirectory() && it.description == parentDescription &&
                    it.name == description)
        }
        if(parentResult.isEmpty()) return
        val parent = parentResult[0]
        // Only the first match is deleted; the assertion holds because the filter kept only
        // GoogleDriveFile items.
        cloudDriveManager?.deleteFile(application, parent!!.id)
    }
}
