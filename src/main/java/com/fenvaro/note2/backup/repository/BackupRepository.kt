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

import android.accounts.Account
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.util.Log
import androidx.core.content.edit
import androidx.documentfile.provider.DocumentFile
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.extension.getBackupFileRealDir
import com.fenvaro.note2.backup.extension.hasUnderscoreAndNumbersAtEnd
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupSuccessEntity
import com.fenvaro.note2.backup.utils.CalculateProgressUtils
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils as NoteFileUtils
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.tools.coroutine.taskqueue.Task
import com.fenvaro.tools.coroutine.taskqueue.TaskQueueManager
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import com.fenvaro.tools.drive.google.GoogleDrivePresenter
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.google.api.client.http.ByteArrayContent
import com.google.api.client.http.FileContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils

class BackupRepository(
    val application: Application
) {
    companion object {
        private const val ROOT_NOTE = "Notes"
        private const val ROOT_AUTOMATIC_BACKUPS = "Automatic Backups"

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
    var cloudDriveManager: CloudDriveManager? = null
    var currentRestoreDirectory: GoogleDriveFile? = null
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
            BackupRepositoryIgnoreTaskStatusClosure()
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

    // Runs after sharedPreferences is set up, so every backup folder gets this device's id.
    init {
        initializeAutoBackupId()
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
                .noteCloudBackupSuccessDao.deleteByNoteId( noteId)
        }
    }

    suspend fun deleteCloudBackupFailureEntity(noteId: Long) {
        withContext(Dispatchers.IO, deleteCloudBackupFailureEntityAction(noteId))
    }

    private fun deleteCloudBackupFailureEntityAction(noteId: Long): suspend CoroutineScope.() -> Unit {
        return {
            NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.deleteByNoteId(
                noteId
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
        // Trashed or not: a note trashed from a list queues no backup, so its folder may not be in the trash.
        val listResult = cloudDriveManager?.getFiles(
            application, "files(id, name, mimeType, parents, description, trashed)", null, null,
            null,null,null
        )
        // A null listing, including when cloudDriveManager is null, ends the call the same way as
        // an empty one; the local records are already gone.
        if(listResult.isNullOrEmpty()) return
        // Only the note's own backup directory on Drive matches
        val parentResult = listResult.filterNot {
            // The double negation keeps only GoogleDriveFile directories whose description and
            // name both match.
            !(it is GoogleDriveFile && it.isDirectory && it.description == parentDescription &&
                    it.name == description)
        }
        if(parentResult.isEmpty()) return
        val parent = parentResult[0]
        // Only the first match is deleted; the assertion holds because the filter kept only
        // GoogleDriveFile items.
        cloudDriveManager?.deleteFile(application, parent!!.id)
    }

    /*
     * Wraps a cloud drive manager and a Google Drive presenter to sign out of, query and check a
     * Google account, to detect a cloud backup and to run a local restore. Both are held in nullable
     * fields, so each call yields false or null while its field is null. The suspend drive calls run
     * on Dispatchers.IO. Backup detection walks a folder tree level by level, from a Notes folder to
     * its children, then to an Automatic Backups folder, its dated subfolders, their entries and those
     * entries' children.
     */

    /**
     * Yields false instead of throwing when no manager is set.
     */
    suspend fun loginOutGoogleAccount(activity: Activity) =
        cloudDriveManager?.loginOut(activity) ?: false

    fun getGoogleAccount(): Account? {
        return googleDrivePresenter?.loginAccount
    }

    /**
     * Moves the sign-state check onto Dispatchers.IO, which makes it safe to call from the main
     * thread.
     */
    suspend fun checkGoogleState(activity: Activity) = withContext(Dispatchers.IO) {
        cloudDriveManager?.checkSignState(activity) ?: false
    }

    fun isAccountLogin(): Boolean = googleDrivePresenter?.isLogin ?: false

    // Looks for a root "Notes" folder holding either ".Notes" backup files or
    // non-empty automatic backup folders.
    suspend fun checkCloudBackupExist()
    : Boolean = withContext(Dispatchers.IO) {
        val driveFiles: List<GoogleDriveFile> = cloudDriveManager?.getFiles(
            context = application, query = "Notes", trashed = false,
        )?.filterIsInstance<GoogleDriveFile>() ?: return@withContext false
        if (driveFiles.isEmpty())
            return@withContext false
        // Only the first directory named in the query result is checked, even if several match.
        val notesDir = driveFiles.find { it.isDirectory }
            ?: return@withContext false
        // This rejects a folder with no parents. It also rejects one whose first parent resolves
        // through getFile to a file, which is why a non-null parent makes the method return false.
        if (notesDir.parents.isEmpty())
            return@withContext false
        val parent = cloudDriveManager?.getFile(
            context = application,
            id = notesDir.parents[0]
        )
        if (parent != null)
            return@withContext false
        val backupFiles: List<GoogleDriveFile> = cloudDriveManager?.getFiles(
            context = application, parentId = notesDir.id, trashed = false
        )?.filterIsInstance<GoogleDriveFile>() ?: return@withContext false
        val backupFile: List<GoogleDriveFile> = backupFiles.filter {
            it.name.endsWith(".Notes")
        }
        // One .Notes file is enough, and then the automatic backup tree is never listed.
        if (backupFile.isNotEmpty())
            return@withContext true
        val autoDir =
            backupFiles.find { it.isDirectory && it.name == "Automatic Backups" }
                ?: return@withContext false
        val dateFolders: List<GoogleDriveFile> =
            cloudDriveManager?.getFiles(
                context = application,
                parentId = autoDir.id,
                trashed = false
            )?.filterIsInstance<GoogleDriveFile>() ?: return@withContext false
        // A null listing at any depth ends the whole search with false, even if a later folder
        // would have held files.
        dateFolders.forEach { dateFolder ->
            val autoFiles: List<GoogleDriveFile> = cloudDriveManager?.getFiles(
                context = application, parentId = dateFolder.id, trashed = false
            )?.filterIsInstance<GoogleDriveFile>()
                ?: return@withContext false
            autoFiles.forEach { file ->
                val fileList = cloudDriveManager?.getFiles(
                    context = application, parentId = file.id, trashed = false
                )?.filterIsInstance<GoogleDriveFile>()
                    ?: return@withContext false
                // The first entry with at least one child ends the search with true.
                if (fileList.isNotEmpty())
                    return@withContext true
            }
        }
        return@withContext false
    }

    suspend fun localRestore(
        pwd: String?,
        restoreUri: Uri? = null,
        progress: ((file: String, current: Int, total: Int) -> Unit)? = null
    ): Boolean = withContext(Dispatchers.IO) {
        // Passes this repository and the progress callback through unchanged. The result comes
        // back as the restore's Boolean.
        return@withContext localRestoreWork(
            pwd = pwd,
            backupRepository = this@BackupRepository,
            progress = progress,
            restoreUri = restoreUri
        )
    }

    /*
     * Mirrors each note into a per-device backup folder on local storage and rewrites only what
     * changed since the last run. autoLocalBackupNote picks one note or all notes and passes each to
     * singleLocalBackupNote. singleLocalBackupNote finds or renames the note's folder, then runs six
     * writers at once on the IO dispatcher. Each writer turns its part into JSON with Gson, compares
     * it with the file already in the folder, and rewrites the file only when the two differ. It
     * deletes the file when the note has nothing of that kind. Attachment files are compared by MD5
     * before copying, and backed-up attachments the note no longer has are removed.
     */

    /**
     * 本地备份指定便签，noteId 为 0 时备份所有便签。
     */
    suspend fun autoLocalBackupNote(noteId: Long){
        // Returns at once when autoLocalBackup is false, so callers can invoke this
        // unconditionally.
        if (!autoLocalBackup) return
        if (noteId != 0L) {
            val note =
                DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId) ?: return
            singleLocalBackupNote(note)
        } else {
            // Notes are backed up one after another. Each singleLocalBackupNote call finishes all
            // of its parallel jobs before the next note starts.
            DatabaseManager.getInstance().noteDao.getAll().forEach {
                singleLocalBackupNote(it)
            }
        }

    }

    /**
     *进行实际的备份过程。
     * 附件文件通过MD5比对，有更新则会整个文件覆盖。
     */
    suspend fun singleLocalBackupNote(note: Note) =
        withContext(Dispatchers.IO) {

            // All notes from this device share one folder named by backupDeviceUUID under
            // AUTO_BACKUP_FILEPATH.
            val backupDeviceFile =
                File(AUTO_BACKUP_FILEPATH, backupDeviceUUID)
            if (!backupDeviceFile.exists()) {
                backupDeviceFile.mkdirs()
            }
            // The folder name is title, underscore and noteId. For example, note 42 titled "Shop"
            // gets "Shop_42".
            val nameChangedFile =
                File(backupDeviceFile, note.title + "_" + note.noteId)
            val noteFile = backupDeviceFile.listFiles()
            if (noteFile != null && noteFile.isNotEmpty()) {
                // 标题变化时，将以 "_noteId" 结尾的旧目录重命名为新名称
                val renameNoteFiles = backupDeviceFile.listFiles()!!.filter{
                    it.isDirectory && it.name.endsWith("_${note.noteId}")
                }
                if (renameNoteFiles.isNotEmpty()) {
                    renameNoteFiles[0].renameTo(nameChangedFile)
                }
            }
            // On a note's first backup, or when no old folder was found, the folder is created
            // here so that every writer below has somewhere to write.
            if (!nameChangedFile.exists()) {
                nameChangedFile.mkdirs()
            }
            // awaitAll suspends until all six jobs finish. Each shown job writes its own named
            // file or folder, so the jobs don't overwrite one another. If one job throws, the
            // withContext scope cancels the rest and rethrows.
            awaitAll(async {
                autoLocalBackupNoteDataFile(
                    note,
                    nameChangedFile
                )
            }, async {
                autoLocalBackupNoteCategoryFile(
                    note,
                    nameChangedFile
                )
            }, async {
                autoLocalBackupNoteLabelsFile(
                    note,
                    nameChangedFile
                )
            }, async {
                autoLocalBackupNoteAttachmentsFile(
                    note,
                    nameChangedFile
                )
            }, async {
                autoLocalBackupNoteDoodleFile(
                    note,
                    nameChangedFile
                )
            }, async {
                autoLocalBackupNoteColorFile(
                    note,
                    nameChangedFile
                )
            })
        }

    /**
     * 存储便签主要的json与文件，对应 便签 数据。
     */
    suspend fun autoLocalBackupNoteDataFile(note: Note, nameChangedFile: File){
        val dataFile = File(nameChangedFile, "note.json")
        val dataString = Gson().toJson(note)
        // Exact string equality with the previous Gson output decides whether to rewrite, so an
        // unchanged note costs one read and no write.
        if (dataFile.exists()) {
            if (dataString != dataFile.readText()) {
                FileUtils.deleteQuietly(dataFile)
                try {
                    dataFile.writeText(dataString)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            try {
                dataFile.writeText(dataString)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Copies the note's own saved JSON from NoteConfig.getNoteSavePath into the folder as
        // well. copyFileToDirectory keeps the source's name, so the check for "<noteId>.json"
        // matches only when the saved file carries that name.
        val noteJsonFilePath = NoteConfig.getNoteSavePath(note.noteId)
        val noteJsonFile = File(noteJsonFilePath)
        if (!noteJsonFile.exists()) return
        val sameJsonFile = File(nameChangedFile, "${note.noteId}.json")
        if (sameJsonFile.exists()) {
            if (noteJsonFile.readText() != sameJsonFile.readText()) {
                FileUtils.deleteQuietly(sameJsonFile)
                FileUtils.copyFileToDirectory(noteJsonFile, nameChangedFile)
            }
        } else {
            FileUtils.copyFileToDirectory(noteJsonFile, nameChangedFile)
        }

    }
    /**
     * 存储便签主分类的json。
     */
    suspend fun autoLocalBackupNoteCategoryFile(note: Note, nameChangedFile: File){
        val categoryFile = File(nameChangedFile, "category.json")
        // A categoryId of zero or less means the note has no category, so any stale category.json
        // is deleted. If the id is positive but the lookup returns null, the existing file is left
        // as it is.
        if (note.categoryId > 0) {
            val categoryEntity =
                DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
            categoryEntity?.let { it ->
                val categoryString = Gson().toJson(it)
                if (categoryFile.exists()) {
                    if (categoryString != categoryFile.readText()) {
                        try {
                            FileUtils.deleteQuietly(categoryFile)
                            categoryFile.writeText(categoryString)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    try {
                        categoryFile.writeText(categoryString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

        } else {
            FileUtils.deleteQuietly(categoryFile)
        }
    }

    /**
     * 存储便签标签的json。
     */
    suspend fun autoLocalBackupNoteLabelsFile(note: Note, nameChangedFile: File){
        val labelsFile = File(nameChangedFile, "labels.json")
        val noteLabels: List<LabelNotesEntity> =
            DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
        if (noteLabels.isNotEmpty()) {
            val labelEntities = ArrayList<LabelEntity>()
            // Label links whose label row no longer exists are skipped. If every lookup fails,
            // labels.json is written as an empty array "[]".
            for (labelNotesEntity in noteLabels) {
                val labelEntity =
                    DatabaseManager.getInstance().labelDao.getLabelById(labelNotesEntity.labelId)
                if (labelEntity != null) {
                    labelEntities.add(labelEntity)
                }
            }
            val labelsString = Gson().toJson(labelEntities)
            if (labelsFile.exists()) {
                if (labelsFile.readText() != labelsString) {
                    try {
                        FileUtils.deleteQuietly(labelsFile)
                        labelsFile.writeText(labelsString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                try {
                    labelsFile.writeText(labelsString)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            FileUtils.deleteQuietly(labelsFile)
        }
    }

    /**
     * 存储便签附件的json与附件文件，删除备份中已不存在的附件。
     */
    suspend fun autoLocalBackupNoteAttachmentsFile(note: Note, nameChangedFile: File){
        val attachmentsFile = File(nameChangedFile, "attachments.json")
        val attachmentDir = File(nameChangedFile, "attachment")
        val attachmentEntities: List<AttachmentEntity> =
            DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
        for (attachmentEntity in attachmentEntities) {
            "localBackupNote: attachmentEntities it -> $attachmentEntity"
        }
        if (attachmentEntities.isNotEmpty()) {
            val attachmentsString = Gson().toJson(attachmentEntities)
            if (attachmentsFile.exists()) {
                // The old text is read before it is overwritten. The step at 240 needs this
                // earlier snapshot to tell which attachments were removed since the last backup.
                val backupAttachmentsString = attachmentsFile.readText()
                if (backupAttachmentsString != attachmentsString) {
                    try {
                        FileUtils.deleteQuietly(attachmentsFile)
                        attachmentsFile.writeText(attachmentsString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val backupAttachmentEntities = Gson().fromJson<List<AttachmentEntity>>(
                    backupAttachmentsString,
                    object : TypeToken<List<AttachmentEntity>>() {}.type
                )!!
                // Keeps the entries of the previous snapshot that the current list no longer
                // contains. List.contains compares them with AttachmentEntity equality.
                val deleteAttachmentEntities = backupAttachmentEntities.filter {
                    !attachmentEntities.contains(it)
                }
                "localBackupNote: deleteAttachmentEntities -> $deleteAttachmentEntities"
                for (attachmentEntity in deleteAttachmentEntities) {
                    val fileName = NoteFileUtils.getFileName(attachmentEntity.path)
                    val folderName =
                        NoteFileUtils.getFolderName(NoteFileUtils.getDirPath(attachmentEntity.path))
                    // Uses the same placement rule as the copy step, so a removed entry is deleted
                    // from exactly the spot where it was copied.
                    if (folderName == "attachment") {
                        FileUtils.deleteQuietly(File(attachmentDir, fileName))
                        continue
                    }
                    val importDir = File(attachmentDir, folderName)
                    FileUtils.deleteQuietly(File(importDir, fileName))
                }
                // Stale files are removed first. Then every current attachment goes through the
                // MD5 check, which also covers files whose content changed under the same name.
                autoLocalBackupNoteAttachmentCopyFile(attachmentEntities, attachmentDir)
            } else {
                try {
                    attachmentsFile.writeText(attachmentsString)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                autoLocalBackupNoteAttachmentCopyFile(attachmentEntities, attachmentDir)
            }
        } else {
            // A note with no attachments keeps neither the list nor any copied files.
            FileUtils.deleteQuietly(attachmentsFile)
            FileUtils.deleteDirectory(attachmentDir)
        }
    }

    /**
     * 复制附件文件到备份目录，已存在的文件通过MD5比对，有更新则覆盖。
     */
    fun autoLocalBackupNoteAttachmentCopyFile(attachmentEntities: List<AttachmentEntity>, attachmentDir: File){
        if (!attachmentDir.exists()) {
            attachmentDir.mkdirs()
        }
        // Entries with a null path are skipped. An entry whose folderName is "attachment" goes
        // straight into attachmentDir. Any other folderName becomes a subfolder of it, so a file
        // named b.png with folderName "import" lands in attachmentDir/import/b.png.
        attachmentEntities.forEach { attachmentEntity ->
            attachmentEntity.path?.let { path ->
                val fileName = NoteFileUtils.getFileName(path)
                val folderName = NoteFileUtils.getFolderName(NoteFileUtils.getDirPath(path))
                val sourceFile = File(path)
                if (folderName == "attachment") {
                    val backupFile = File(attachmentDir, fileName)
                    if (backupFile.exists()) {
                        // Both files are read fully into memory and hashed. Each digest byte
                        // becomes two lowercase hex digits, so 0x0A becomes "0a", and a copy
                        // happens only when the two hex strings differ.
                        val sourceMd5 = MessageDigest.getInstance("MD5").digest(sourceFile.readBytes())
                            .joinToString("") { String.format("%02x", it) }
                        val backupMd5 = MessageDigest.getInstance("MD5").digest(backupFile.readBytes())
                            .joinToString("") { String.format("%02x", it) }
                        if (sourceMd5 != backupMd5) {
                            FileUtils.deleteQuietly(backupFile)
                            FileUtils.copyFileToDirectory(sourceFile, attachmentDir)
                        }
                    } else {
                        FileUtils.copyFileToDirectory(sourceFile, attachmentDir)
                    }
                } else {
                    // importDir is not created here. copyFileToDirectory creates the destination
                    // folder when it is missing.
                    val importDir = File(attachmentDir, folderName)
                    val backupFile = File(importDir, fileName)
                    if (backupFile.exists()) {
                        val sourceMd5 = MessageDigest.getInstance("MD5").digest(sourceFile.readBytes())
                            .joinToString("") { String.format("%02x", it) }
                        val backupMd5 = MessageDigest.getInstance("MD5").digest(backupFile.readBytes())
                            .joinToString("") { String.format("%02x", it) }
                        if (sourceMd5 != backupMd5) {
                            FileUtils.deleteQuietly(backupFile)
                            FileUtils.copyFileToDirectory(sourceFile, importDir)
                        }
                    } else {
                        FileUtils.copyFileToDirectory(sourceFile, importDir)
                    }
                }
            }
        }
    }

    // region 7#: Backup Doodle
    // Backup note's doodle lines and files to local folder, or remove them when the note has no lines
    suspend fun autoLocalBackupNoteDoodleFile(
        note: Note,
        localFolder: File
    ) {
        val jsonDoodleLineFile = File(localFolder, "lines.json")
        val doodleFolder = File(localFolder, "doodle")
        val backupLines = com.fenvaro.note.doodle.database.DatabaseManager.instance.lineDao.getLineByDoodleId(note.noteId)
        if (!backupLines.isNullOrEmpty()) {
            if (jsonDoodleLineFile.exists()) {
                try {
                    val backupLineEntities = object : TypeToken<List<LineEntity>>() {}.type
                    val existedLines = Gson().fromJson<List<LineEntity>>(jsonDoodleLineFile.readText(), backupLineEntities)
                    if (backupLines != existedLines) {
                        try {
                            val data = Gson().toJson(backupLines)
                            FileUtils.deleteQuietly(jsonDoodleLineFile)
                            jsonDoodleLineFile.writeText(data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    try {
                        FileUtils.deleteQuietly(jsonDoodleLineFile)
                        jsonDoodleLineFile.writeText(Gson().toJson(backupLines))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                try {
                    val data = Gson().toJson(backupLines)
                    jsonDoodleLineFile.writeText(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (!doodleFolder.exists()) {
                doodleFolder.mkdirs()
            }
            val doodleLineFile = File(application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle-${note.noteId}-lines")
            val doodleLineMd5File = File(application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle-${note.noteId}-lines.crc")
            val doodleLinePenFile = File(application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle-${note.noteId}-linePens")
            val doodleLinePenMd5File = File(application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle-${note.noteId}-linePens.crc")

            if (doodleLineFile.exists()) {
                val copyFile = File(doodleFolder, doodleLineFile.name)
                if (copyFile.exists()) {
                    val doodleLineFileMd5 = MessageDigest.getInstance("MD5").digest(doodleLineFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    val copyFileMd5 = MessageDigest.getInstance("MD5").digest(copyFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    if (doodleLineFileMd5 != copyFileMd5) {
                        FileUtils.deleteQuietly(copyFile)
                        FileUtils.copyFileToDirectory(doodleLineFile, doodleFolder)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodleLineFile, doodleFolder)
                }
            }

            if (doodleLineMd5File.exists()) {
                val copyFile = File(doodleFolder, doodleLineMd5File.name)
                if (copyFile.exists()) {
                    val doodleLineMd5FileMd5 = MessageDigest.getInstance("MD5").digest(doodleLineMd5File.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    val copyFileMd5 = MessageDigest.getInstance("MD5").digest(copyFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    if (doodleLineMd5FileMd5 != copyFileMd5) {
                        FileUtils.deleteQuietly(copyFile)
                        FileUtils.copyFileToDirectory(doodleLineMd5File, doodleFolder)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodleLineMd5File, doodleFolder)
                }
            }

            if (doodleLinePenFile.exists()) {
                val copyFile = File(doodleFolder, doodleLinePenFile.name)
                if (copyFile.exists()) {
                    val doodleLinePenFileMd5 = MessageDigest.getInstance("MD5").digest(doodleLinePenFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    val copyFileMd5 = MessageDigest.getInstance("MD5").digest(copyFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    if (doodleLinePenFileMd5 != copyFileMd5) {
                        FileUtils.deleteQuietly(copyFile)
                        FileUtils.copyFileToDirectory(doodleLinePenFile, doodleFolder)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodleLinePenFile, doodleFolder)
                }
            }

            if (doodleLinePenMd5File.exists()) {
                val copyFile = File(doodleFolder, doodleLinePenMd5File.name)
                if (copyFile.exists()) {
                    val doodleLinePenMd5FileMd5 = MessageDigest.getInstance("MD5").digest(doodleLinePenMd5File.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    val copyFileMd5 = MessageDigest.getInstance("MD5").digest(copyFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    if (doodleLinePenMd5FileMd5 != copyFileMd5) {
                        FileUtils.deleteQuietly(copyFile)
                        FileUtils.copyFileToDirectory(doodleLinePenMd5File, doodleFolder)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodleLinePenMd5File, doodleFolder)
                }
            }
        } else {
            FileUtils.deleteQuietly(jsonDoodleLineFile)
            FileUtils.deleteDirectory(doodleFolder)
        }
    }
    // endregion

    // region 8#: Backup Color
    // Backup note's colorItemSource to local folder when the note has a colorItemId
    suspend fun autoLocalBackupNoteColorFile(
        editNote: Note,
        localBackupFolder: File
    ) {
        val jsonColorItemSourceFile = File(localBackupFolder, "colorItemSource.json")
        if (editNote.colorItemId > 0L) {
            val noteColorItemSource = DatabaseManager.getInstance().colorItemSource
                .getColorItemSourceByColorItemId(editNote.colorItemId)
            noteColorItemSource?.let {
                val data = Gson().toJson(noteColorItemSource)
                if (jsonColorItemSourceFile.exists()) {
                    if (data != jsonColorItemSourceFile.readText(Charsets.UTF_8)) {
                        try {
                            FileUtils.deleteQuietly(jsonColorItemSourceFile)
                            jsonColorItemSourceFile.writeText(data, Charsets.UTF_8)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    try {
                        jsonColorItemSourceFile.writeText(data, Charsets.UTF_8)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } ?:run {
                FileUtils.deleteQuietly(jsonColorItemSourceFile)
            }
        }
    }
    // endregion

    /*
     * Restores notes from a document tree the user picked, and copies backup files and folders into
     * local note directories. It also wraps a cloud backup of a single note. restoreAutoBackupFile
     * works out the tree's layout from its name and its subfolder names. It then passes each note
     * folder to restoreNoteFromDirectory, which hands the work, together with this repository, to
     * restoreNoteFromDirectoryWork on the IO dispatcher. Progress and error messages go through an
     * optional callback that takes a description, a current value and a maximum. cancelCloudBackup
     * sets a flag that only the progress lambda in autoCloudBackupNote reads.
     */

    suspend fun restoreAutoBackupFile(
        uri: Uri,
        progressResult: ((description: String, currentProgress: Int, maxProgress: Int) -> Unit)?
    ): Boolean = withContext(Dispatchers.IO) {
        // A URI that does not resolve to a tree ends the restore with false, before any progress
        // report.
        val documentFile =
            DocumentFile.fromTreeUri(application, uri) ?: return@withContext false

        // There are three layouts: the "Automatic Backups" folder, a tree of note folders, or a
        // tree that is itself one note.
        if (documentFile.name != "Automatic Backups") {
            // Folders whose names pass hasUnderscoreAndNumbersAtEnd mark the tree as a container
            // of note folders rather than a single note.
            val noWorkspaceFolders = documentFile.listFiles().filter { folder ->
                folder.isDirectory && folder.name?.hasUnderscoreAndNumbersAtEnd() == true
            }
            if (noWorkspaceFolders.isNotEmpty()) {
                // The maximum is the child count plus one, so four children give 5.
                CalculateProgressUtils.initDefault(documentFile.listFiles().size + 1)
                // Every child is restored, including files and folders whose names did not match.
                // The first failure reports the reselect message and stops the loop.
                documentFile.listFiles().forEachIndexed { index, folder ->
                    progressResult?.invoke(
                        "",
                        index,
                        documentFile.listFiles().size + 1
                    )
                    if (!restoreNoteFromDirectory(folder)) {
                        progressResult?.invoke(
                            application.getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip),
                            0,
                            0
                        )
                        return@withContext false
                    }
                }
            } else {
                // No matching subfolder was found, so the picked folder itself is restored as one
                // note.
                if (!restoreNoteFromDirectory(documentFile, progressResult)) {
                    progressResult?.invoke(
                        application.getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip),
                        0,
                        0
                    )
                    return@withContext false
                }
            }
        } else {
            // The automatic backup folder must hold exactly one subfolder with the note folders
            if (documentFile.listFiles().size != 1) {
                // A current value of -1 sets this layout message apart from the 0/0 sent for
                // restore errors.
                progressResult?.invoke(
                    application.getString(R.string.fenvaro_note_cloud_restore_notes_check_reselect_tip),
                    -1,
                    0
                )
                return@withContext false
            } else {
                val noteList = documentFile.listFiles()[0].listFiles()
                // Non-directory entries are skipped but still advance the progress. For three
                // notes it reports 1/4, 2/4 and 3/4.
                noteList.forEachIndexed { index, noteFile ->
                    progressResult?.invoke("", index + 1, documentFile.listFiles()[0].listFiles().size + 1)
                    if (noteFile.isDirectory) {
                        if (!restoreNoteFromDirectory(noteFile)) {
                            progressResult?.invoke(
                                application.getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip),
                                0,
                                0
                            )
                            return@withContext false
                        }
                    }
                }
            }
        }

        // The 100/100 report is sent only when every restore succeeded.
        progressResult?.invoke("", 100, 100)
        return@withContext true
    }

    suspend fun restoreNoteFromDirectory(
        documentFile: DocumentFile,
        progressResult: ((description: String, currentProgress: Int, maxProgress: Int) -> Unit)? = null
    ): Boolean = withContext(Dispatchers.IO) {
        return@withContext restoreNoteFromDirectoryWork(documentFile, this@BackupRepository)
    }

    /**
     * Returns null when the stream cannot be opened or the read throws; use closes the reader.
     */
    fun readDocumentFileText(documentFile: DocumentFile): String? {
        try {
            val inputStream = application.contentResolver.openInputStream(documentFile.uri)
            return inputStream?.bufferedReader()?.use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            return null

        }
    }

    /**
     * Mirrors the document tree recursively under noteDir, using fallback names when a document
     * has no name.
     */
    fun copyDocumentFileToNoteDir(documentFile: DocumentFile, noteDir: File) {
        if (documentFile.isDirectory) {
            val newDir = File(noteDir, documentFile.name ?: "unknown_folder")
            if (!newDir.exists()) {
                // An existing directory is reused, so copied children merge into it.
                newDir.mkdir()
            }

            documentFile.listFiles().forEach { childFile ->
                copyDocumentFileToNoteDir(childFile, newDir)
            }
        } else if (documentFile.isFile) {
            val destFile = File(noteDir, documentFile.name ?: "unknown_file")
            try {
                val inputStream = application.contentResolver.openInputStream(documentFile.uri)
                val outputStream = destFile.outputStream()
                // FileOutputStream overwrites an existing file of the same name.
                inputStream?.use { input -> outputStream.use { output -> input.copyTo(output) } }
                "File copied to: ${destFile.absolutePath}"
            } catch (e: Exception) {
                // A failed file is only printed, and copying goes on with its siblings.
                e.printStackTrace()
            }
        }
    }

    /**
     * successResult runs only after cloudBackup returns normally. Only CancellationException leads
     * to failureResult; any other exception propagates to the caller.
     */
    suspend fun autoCloudBackupNote(noteId: Long, successResult: () -> Unit, failureResult: () -> Unit) {
        withContext(Dispatchers.IO) {
            try {
                cloudBackup(noteId, { description, currentProgress, maxProgress ->
                    "autoCloudBackupNote: description -> $description"
                    if (!isCancelBackupNote) {
                        // For example, 3 of 4 gives 75.0.
                        val percentage = (currentProgress / maxProgress.toFloat()) * 100
                        "autoCloudBackupNote: currentProgress -> $percentage"
                    }
                })
                successResult.invoke()
            } catch (e: CancellationException) {
                e.printStackTrace()
                "autoCloudBackupNote: CancellationException -> ${e.message}"
                failureResult.invoke()
            }

        }
    }

    /**
     * This only sets the flag; the code here does not stop cloudBackup itself.
     */
    fun cancelCloudBackup() {
        isCancelBackupNote = true
    }

    /*
     * Makes sure Google Drive holds a root "Notes" folder with an "Automatic Backups" folder inside
     * it, then hands off to a per-device folder step. cloudBackup finds or creates the root, and
     * cloudCreateAutoBackupDirectory finds or creates the backup folder inside it, both on the IO
     * dispatcher. After each remote call the code checks the shared cancel flag, so a cancel request
     * stops the chain and is reported through cancelResult. Drive errors and null results cancel the
     * current coroutine scope with a message instead of returning a value.
     */

    /**
     * Holds the drive manager and a cancel flag that every backup step reads; both live on the
     * instance, so concurrent backups on one repository share them.
     */

    /**
     * noteId, progressResult and cancelResult are only passed down the chain; noteId defaults to
     * -1L.
     */
    suspend fun cloudBackup(
        noteId: Long = -1L,
        progressResult: ((progress: String, current: Int, count: Int) -> Unit)? = null,
        cancelResult: (() -> Unit)? = null
    ) =
        withContext(Dispatchers.IO) {
            // Cleared at the start so a cancel left over from an earlier run does not stop this
            // one.
            isCancelBackupNote = false
            // Reports the first stage with current 0 and count 0, since nothing has been counted
            // yet.
            progressResult?.invoke(
                application.getString(R.string.fenvaro_note_cloud_backup_notes_initialize_backup_folder),
                0,
                0
            )

            initializeAutoBackupId()
            // 获取应用目录的 Notes 文件夹
            val notesDirectory = cloudDriveManager?.getFiles(
                context = application,
                query = ROOT_NOTE,
                trashed = false
            ) { error -> cancel(error) }

            if (isCancelBackupNote) {
                cancelResult?.invoke()
                return@withContext
            }

            // cancel only marks the scope as cancelled, so the explicit return is what stops the
            // code after it from running.
            if (notesDirectory == null) {
                cancel("获取 $ROOT_NOTE 文件目录失败")
                return@withContext
            }

            // 存在 Notes 文件夹
            if (notesDirectory.isNotEmpty()) {
                // Only Google Drive entries that are folders count, and the first one is taken as
                // the root; if two "Notes" folders exist, the first returned is used.
                val list = notesDirectory.filterIsInstance<GoogleDriveFile>()
                val filterList = list.filter { it.isDirectory }
                if (filterList.isNotEmpty()) {
                    val cloudNotesFile: DriveFile = filterList[0]
                    // 获取 Notes 文件夹的父目录
                    val fileParents: List<String> = cloudNotesFile.parents.orEmpty()
                    // The root's first parent id is fetched, and the backup folder step runs only
                    // when that fetch yields null; a root with no parents ends the backup at this
                    // point.
                    if (fileParents.isNotEmpty()) {
                        val file = cloudDriveManager?.getFile(
                            context = application,
                            id = fileParents[0]
                        ) { error -> cancel(error) }

                        if (isCancelBackupNote) {
                            cancelResult?.invoke()
                            return@withContext
                        }

                        if (file == null) {
                            try {
                                cloudCreateAutoBackupDirectory(
                                    notesDirectory = cloudNotesFile,
                                    noteId = noteId,
                                    progressResult = progressResult,
                                    cancelResult = cancelResult
                                )
                            } catch (e: CancellationException) {
                                // Catching the child step's cancellation and cancelling this scope
                                // with the same message makes withContext end with that message
                                // for the caller.
                                e.printStackTrace()
                                cancel(e.message.toString())
                            }
                        }
                    }
                }
            } else {
                // 创建 Notes 根目录
                val cloudNotesDirectory = cloudDriveManager?.createFile(
                    context = application,
                    name = ROOT_NOTE,
                    mimeType = "application/vnd.google-apps.folder",
                    parentId = null
                ) { error -> cancel(error) }

                if (isCancelBackupNote) {
                    cancelResult?.invoke()
                    return@withContext
                }

                // A null result means the creation failed or no manager was set.
                if (cloudNotesDirectory == null) {
                    cancel("创建应用目录 $ROOT_NOTE 文件夹失败")
                    return@withContext
                }

                try {
                    cloudCreateAutoBackupDirectory(
                        notesDirectory = cloudNotesDirectory,
                        noteId = noteId,
                        progressResult = progressResult,
                        cancelResult = cancelResult,
                    )
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    cancel(e.message.toString())
                }
            }
        }

    /**
     * 创建名为 "Automatic Backups" 的文件夹
     *
     * @param notesDirectory 名为 Notes 的根目录文件
     */
    suspend fun cloudCreateAutoBackupDirectory(
        notesDirectory: DriveFile,
        noteId: Long = -1L,
        progressResult: ((current: String, progress: Int, total: Int) -> Unit)? = null,
        cancelResult: (() -> Unit)? = null
    ) = withContext(Dispatchers.IO) {
        // 判断是否存在名为 Automatic Backups 的文件夹
        val files = cloudDriveManager?.getFiles(
            context = application,
            parentId = notesDirectory.id,
            trashed = false
        ) { error -> cancel(error) }

        if (isCancelBackupNote) {
            cancelResult?.invoke()
            return@withContext
        }

        if (files == null) {
            cancel("获取 $ROOT_NOTE 目录文件内容失败")
            return@withContext
        }

        val list = files.filterIsInstance<GoogleDriveFile>()
        // Matches by exact name among the root's non-trashed children, so a folder named
        // "automatic backups" in different case is not found and a new one is created.
        val filterList = list.filter { it.isDirectory && it.name == ROOT_AUTOMATIC_BACKUPS }
        // 存在 Automatic Backups 的目录
        if (filterList.isNotEmpty()) {
            try {
                // When several matching folders exist, the first one is reused.
                cloudCreateDeviceNameDirectory(filterList[0], noteId, progressResult, cancelResult)
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
            }
        } else {
            // 创建 Automatic Backups 目录
            val cloudAutoBackupDirectory = cloudDriveManager?.createFile(
                context = application,
                name = ROOT_AUTOMATIC_BACKUPS,
                mimeType = "application/vnd.google-apps.folder",
                parentId = notesDirectory.id
            ) { error -> cancel(error) }

            if (isCancelBackupNote) {
                cancelResult?.invoke()
                return@withContext
            }

            // A null result means the creation failed or no manager was set, so the step cancels
            // and returns.
            if (cloudAutoBackupDirectory == null) {
                cancel("创建 $ROOT_AUTOMATIC_BACKUPS 目录失败")
                return@withContext
            }

            // A newly created folder is passed on in the same way as an existing one.
            try {
                cloudCreateDeviceNameDirectory(
                    cloudAutoBackupDirectory,
                    noteId,
                    progressResult,
                    cancelResult
                )
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
            }
        }
    }

    /*
     * Runs a chain of steps that back up notes on a cloud drive. The chain finds or creates a folder
     * named after the device inside the given automatic-backup folder, then finds or creates a
     * device-UUID folder inside it, and finally hands both folders to cloudBackupNotesBlock. Each step
     * runs on Dispatchers.IO and calls the next step itself, so callers start at
     * cloudCreateDeviceNameDirectory. Failures cancel the coroutine scope with a message. A user
     * cancel, read from isCancelBackupNote after every drive call, runs cancelResult instead.
     */

    // Cloud backup steps: locating or creating the device name folder, the device UUID
    // folder, and then handing the notes over for backup.

    /**
     * Entry step: it lists the children of autoBackupDirectory, reuses a child whose name matches
     * getDeviceName() or creates that folder, then continues with the UUID step.
     */
    suspend fun cloudCreateDeviceNameDirectory(
        autoBackupDirectory: DriveFile,
        noteId: Long,
        progressResult: ((String, Int, Int) -> Unit)?,
        cancelResult: (() -> Unit)?
    ): Unit = withContext(Dispatchers.IO) {
        // A listing error reported through the callback cancels this withContext scope with the
        // callback's text.
        val deviceNameDirectorys = cloudDriveManager?.getFiles(
            application,
            parentId = autoBackupDirectory.id,
            trashed = false,
            onError = {
                cancel(it)
            }
        )
        // The user-cancel check comes before the null check, so a cancel requested during the
        // listing goes to cancelResult even when the listing also failed.
        if (isCancelBackupNote) {
            cancelResult?.invoke()
            return@withContext
        }
        if (deviceNameDirectorys == null) {
            cancel("获取 Automatic Backups 目录文件内容失败")
            return@withContext
        }
        val deviceNameNameDirectory =
            deviceNameDirectorys.filter { file -> file.name == getDeviceName() }
        if (deviceNameNameDirectory.isNotEmpty()) {
            try {
                cloudCreateDeviceUUIDDirectory(
                    deviceNameDirectory = deviceNameNameDirectory[0],
                    noteId = noteId,
                    progressResult = progressResult,
                    cancelResult = cancelResult,
                )
            } catch (e: CancellationException) {
                e.printStackTrace()
                // Cancels this scope again with the child's message, so the failure reaches the
                // caller instead of ending at this catch.
                cancel(e.message.toString())
            }
            return@withContext
        }
        // This branch is reached only when no matching folder exists. The MIME type makes the
        // drive create a folder.
        val deviceDirectory = cloudDriveManager?.createFile(
            context = application,
            name = getDeviceName(),
            mimeType = "application/vnd.google-apps.folder",
            parentId = autoBackupDirectory.id,
            onError = {
                cancel(it)
            }
        )
        if (isCancelBackupNote) {
            cancelResult?.invoke()
            return@withContext
        }
        if (deviceDirectory == null) {
            cancel("创建设备文件夹失败")
            return@withContext
        }
        try {
            cloudCreateDeviceUUIDDirectory(
                deviceNameDirectory = deviceDirectory,
                noteId = noteId,
                progressResult = progressResult,
                cancelResult = cancelResult
            )
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }
    }

    /**
     * 在设备名文件夹中，查找或创建设备ID文件夹，并备份笔记
     * */
    suspend fun cloudCreateDeviceUUIDDirectory(
        deviceNameDirectory: DriveFile,
        noteId: Long,
        progressResult: ((String, Int, Int) -> Unit)?,
        cancelResult: (() -> Unit)?
    ): Unit = withContext(Dispatchers.IO) {
        val deviceUUIDDirectorys = cloudDriveManager?.getFiles(
            application,
            parentId = deviceNameDirectory.id,
            trashed = false,
            onError = {
                cancel(it)
            }
        )
        if (isCancelBackupNote) {
            cancelResult?.invoke()
            return@withContext
        }
        if (deviceUUIDDirectorys == null) {
            cancel("获取设备文件夹内容失败")
            return@withContext
        }
        // Read once so that the search and the creation below use the same name.
        val deviceUUID = backupDeviceUUID
        val deviceUUIDDirectory =
            deviceUUIDDirectorys.filter { file -> file.name == deviceUUID }
        if (deviceUUIDDirectory.isNotEmpty()) {
            try {
                cloudBackupNotes(
                    deviceNameDirectory = deviceNameDirectory,
                    deviceUUIDDirectory = deviceUUIDDirectory[0],
                    noteId = noteId,
                    progressResult = progressResult,
                    cancelResult = cancelResult,
                )
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
            }
            return@withContext
        }
        // Unlike the device-name folder, this folder is created with fileSourcePath "Notes Data".
        val deviceUUIDFile = cloudDriveManager?.createFile(
            context = application,
            name = deviceUUID,
            mimeType = "application/vnd.google-apps.folder",
            description = "Notes Data",
            parentId = deviceNameDirectory.id,
            onError = {
                cancel(it)
            }
        )
        if (isCancelBackupNote) {
            cancelResult?.invoke()
            return@withContext
        }
        if (deviceUUIDFile == null) {
            cancel("创建设备ID文件夹失败")
            return@withContext
        }
        try {
            cloudBackupNotes(
                deviceNameDirectory = deviceNameDirectory,
                deviceUUIDDirectory = deviceUUIDFile,
                noteId = noteId,
                progressResult = progressResult,
                cancelResult = cancelResult
            )
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }
    }

    /**
     * 备份笔记
     *
     * @param deviceNameDirectory 设备名文件夹
     * @param deviceUUIDDirectory 设备UUID文件夹
     * @param noteId 笔记Id
     * */
    suspend fun cloudBackupNotes(
        deviceNameDirectory: DriveFile,
        deviceUUIDDirectory: DriveFile,
        noteId: Long,
        progressResult: ((String, Int, Int) -> Unit)?,
        cancelResult: (() -> Unit)?
    ): Unit = withContext(Dispatchers.IO) {
        // The last step does no checks of its own. It passes both folders, this repository and the
        // callbacks to cloudBackupNotesBlock in that argument order.
        return@withContext cloudBackupNotesBlock(
            progressResult,
            this@BackupRepository,
            deviceNameDirectory,
            deviceUUIDDirectory,
            cancelResult,
            noteId
        )
    }

    /*
     * Mirrors one local note onto the cloud drive as a folder named after the note. The action depends
     * on the note's trash flag and on whether a matching folder already exists.
     * cloudCreateNoteDirectory lists drive files through cloudDriveManager, which must be set before
     * the call. It then hands folder creation, file upload and trash moves to the other repository
     * helpers. Progress strings go to the optional callback along with the caller's index counters,
     * and any failure cancels the surrounding IO scope instead of returning a result.
     */

    // Creates the note's folder on the drive, moves existing copies in or out of the trash
    // and fills an existing folder with the note's files.
    suspend fun cloudCreateNoteDirectory(
        deviceUUIDDirectory: DriveFile,
        note: Note,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((status: String, currentIndex: Int, totalIndex: Int) -> Unit)?
    ) {
        // All drive work runs on the IO dispatcher. Every cancel call below cancels this
        // withContext scope and is followed by a return, so nothing after it runs.
        withContext(Dispatchers.IO) {
            // 先准备当前笔记文件夹名称及描述
            val appMessage =
                "Note Backup Directory by ${Build.MANUFACTURER} ${Build.MODEL}_${backupDeviceUUID}"
            // A folder counts as this note's only when both this name and appMessage (as its
            // description) match; for example, title "Shopping" with id 12 gives "Shopping_12".
            val noteDirectoryName = "${note.title}_${note.noteId}"

            progressResult?.invoke(
                String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_notes_check_notes_folder_created_des),
                    noteDirectoryName
                ), currentIndex, totalIndex
            )

            // The requested fields include description, which the filter below compares; an error
            // message from the drive cancels the scope.
            val allFiles = cloudDriveManager?.getFiles(
                context = application,
                fields = "files(id, name, mimeType, parents, description, trashed)",
                trashed = null
            ) { message ->
                cancel(message)
            } ?: run {
                cancel("获取回收站目录内文件失败")
                return@withContext
            }

            // Only the first match is ever used, so any duplicate folders after it are left
            // untouched.
            val existentNoteDirectory = allFiles.filter { file ->
                file is GoogleDriveFile &&
                        file.isDirectory &&
                        file.description == appMessage &&
                        file.name == noteDirectoryName
            }

            // For a note outside the trash, an existing folder is first moved out of the trash
            // (false), and then a folder is created through the normal path either way.
            if (!note.isTrash) { // 笔记不在回收站则需要检查笔记及笔记文件
                if (existentNoteDirectory.isNotEmpty()) {
                    // 有已存在的同名笔记文件夹
                    try {
                        moveFolderAndContentsByTrash(existentNoteDirectory[0].id, false)
                    } catch (e: CancellationException) {
                        e.printStackTrace()
                        cancel(e.message.toString())
                        return@withContext
                    }
                }
                // 创建笔记文件夹
                try {
                    cloudBackupCreateNoteDirectoryByNormal(
                        deviceUUIDDirectory,
                        note,
                        currentIndex,
                        totalIndex,
                        progressResult
                    )
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    cancel(e.message.toString())
                    return@withContext
                }
                // Returning here keeps the trashed-note steps below from running for a live note.
                return@withContext
            }

            // 笔记在回收站
            if (existentNoteDirectory.isNotEmpty()) { // 有笔记文件夹
                progressResult?.invoke(
                    String.format(
                        application.getString(R.string.fenvaro_note_cloud_backup_folder_created_des),
                        noteDirectoryName
                    ), currentIndex, totalIndex
                )
                try {
                    // A trashed note with an existing folder has its files uploaded into that
                    // folder, which then goes to the trash with them; no new folder is created.
                    cloudBackupNoteFiles(
                        existentNoteDirectory[0],
                        note,
                        currentIndex,
                        totalIndex,
                        progressResult
                    )
                    moveFolderAndContentsByTrash(existentNoteDirectory[0].id, true)
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    cancel(e.message.toString())
                }
                return@withContext
            }

            // 创建并移入回收站
            val noteDirectoryId = try {
                // The created folder's id is needed for the trash move below, and a null id
                // cancels with a message.
                cloudBackupCreateNoteDirectoryByNormal(
                    deviceUUIDDirectory,
                    note,
                    currentIndex,
                    totalIndex,
                    progressResult
                )
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
                return@withContext
            } ?: run {
                cancel("获取 noteDirectoryId 失败")
                return@withContext
            }

            try {
                // Passing true sends the newly created folder and its contents to the trash,
                // matching the note's trashed state.
                moveFolderAndContentsByTrash(noteDirectoryId, true)
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
                return@withContext
            }
        }
    }

    /*
     * Makes sure each note has a backup folder on Google Drive inside a given device folder, then
     * starts the backup of that note's files. It first lists the device folder once and works only
     * from that listing. It reuses a folder whose name matches the note exactly, renames one that
     * matches only by note id, or creates a new one. It then hands the folder to cloudBackupNoteFiles
     * and appends the folder to the in-memory restore cache. cloudDriveManager must be assigned before
     * any call, because a null manager is handled like a failed listing.
     */

    /**
     * Holds two pieces of shared state. cloudDriveManager is used for every Drive call.
     * loadCloudRestoreDirectory is a cache of device folders with their note folders, which this class
     * only appends to for devices already present in it.
     */

    /**
     * 通过正常的方式创建对应的笔记文件夹
     */
    suspend fun cloudBackupCreateNoteDirectoryByNormal(
        deviceDirectory: DriveFile,
        note: Note,
        currentProgressIndex: Int,
        totalCount: Int,
        progressResult: ((String, Int, Int) -> Unit)? = null
    ): String? = withContext(Dispatchers.IO) {
        //1、设备名字为创建的设备文件夹的描述ID，用户检查该设备名称是否和之前的不一致，则同步更新为最新的设备名称
        val backupDeviceName = Build.MANUFACTURER + " " + Build.MODEL
        // Folders are tagged with the device name plus backupDeviceUUID, so a later run can
        // tell whether the name changed. For example, MANUFACTURER "Google" and MODEL "Pixel 7"
        // give "Note Backup Directory by Google Pixel 7_" followed by the UUID. The note folder
        // name joins the title and id, so title "Shopping" with noteId 42 becomes "Shopping_42".
        val deviceUUIDDirectoryDescription = "Note Backup Directory by $backupDeviceName" + "_" + backupDeviceUUID  //用于检测设备名字是否更新过
        //2、创建的笔记ID唯一ID的文件夹
        val noteDirectoryName = note.title + "_" + note.noteId
        //3、获取设备ID目录内的笔记文件夹内容，归档整理对应的笔记文件夹
        val findFileArray = cloudDriveManager?.getFiles(
            context = application,
            fields = "files(id, name, mimeType, parents, description, trashed)",
            parentId = deviceDirectory.id,
            trashed = false,
            onError = { error -> this@withContext.cancel(error) })
        // A null listing means either no manager is set or the query failed. The withContext scope
        // is cancelled with a message and null is returned, so no folder is created without a
        // listing to check against.
        if (findFileArray == null) {
            this@withContext.cancel("获取设备ID目录内的笔记文件夹内容失败")
            return@withContext null
        }

        //设备目录内的文件夹
        val parentAllFolders = findFileArray.filter { it is GoogleDriveFile && it.isDirectory && it.description == "Note Backup Directory" }
        // Only folders whose description is exactly "Note Backup Directory" are rewritten to the
        // device-tagged description. After the update they no longer match, so each one is touched
        // once. The result of each updateFile call is ignored.
        if (parentAllFolders.isNotEmpty()) {
            //1、同步更新设备的描述
            for (index in parentAllFolders.indices) {
                val parentFolder = parentAllFolders[index]
                cloudDriveManager?.updateFile(
                    context = application,
                    fileId = parentFolder.id,
                    description = deviceUUIDDirectoryDescription
                )
            }
        }

        //寻找是否符合当前笔记的同样的ID的文件夹
        val findFileResult = findFileArray.filter { it is GoogleDriveFile && it.isDirectory && it.name == noteDirectoryName }
        // An exact name match means the title is unchanged, so the first matching folder is reused
        // as is.
        if (findFileResult.isNotEmpty()) {
            //进入了正常存在的笔记文件夹名称
            val curNoteFolder = findFileResult[0]
            // Every progress callback passes currentProgressIndex and totalCount through
            // unchanged. This method never advances the index.
            progressResult?.let {
                it(
                    String.format(
                        application.getString(R.string.fenvaro_note_cloud_backup_folder_created_des),
                        noteDirectoryName
                    ),
                    currentProgressIndex, totalCount
                )
            }

            //检查当前笔记文件夹里的文件备份
            cloudBackupNoteFiles(
                curNoteFolder,
                note,
                currentProgressIndex,
                totalCount,
                progressResult
            )

            //更新缓存可以恢复的目录记录
            val findResult = loadCloudRestoreDirectory.filter { it.first.id == deviceDirectory.id }
            // The cache is updated only when the device folder is already cached. The note folder
            // is added only if its id is not listed yet, so repeated backups of one note add no
            // duplicates.
            if (findResult.isNotEmpty()) {
                val deviceDrictory = findResult[0]
                val deviceIndex = loadCloudRestoreDirectory.indexOf(deviceDrictory)
                val noteDrictoryArray = deviceDrictory.second.filter { it.id == curNoteFolder.id }
                if (noteDrictoryArray.isEmpty()) {
                    val mutableNotes = deviceDrictory.second.toMutableList()
                    // The filter above kept only GoogleDriveFile entries, so this cast holds. The
                    // copy carries the device-tagged description rather than the folder's listed
                    // one.
                    val googleNoteFolder = curNoteFolder as GoogleDriveFile
                    mutableNotes.add(
                        GoogleDriveFile(
                            id = googleNoteFolder.id,
                            name = googleNoteFolder.name,
                            mimeType = googleNoteFolder.mimeType,
                            parents = googleNoteFolder.parents,
                            description = "Note Backup Directory by $backupDeviceName" + "_" + backupDeviceUUID
                        )
                    )
                    // The pair's list is read-only, so the whole entry is replaced. Removing and
                    // re-adding at the same index keeps the device order in the cache.
                    loadCloudRestoreDirectory.removeAt(deviceIndex)
                    loadCloudRestoreDirectory.add(
                        deviceIndex,
                        Pair(deviceDrictory.first, mutableNotes)
                    )
                }
            }

            // Returns the id of the reused folder, which the caller can use as the parent for
            // later uploads.
            return@withContext curNoteFolder.id
        } else {
            // With no exact name, a folder whose name ends with "_" plus the note id is taken to
            // be this note under an older title. For example, "Groceries_42" matches when the note
            // with id 42 is now titled "Shopping".
            val ignoreTitleFindResult = findFileArray.filter { it is GoogleDriveFile && it.isDirectory && it.name.endsWith("_${note.noteId}") }
            if (ignoreTitleFindResult.isNotEmpty()) {
                //进入了笔记的标题更新进来的
                progressResult?.let {
                    it(
                        application.getString(R.string.fenvaro_note_cloud_backup_notes_note_title_change_des),
                        currentProgressIndex, totalCount
                    )
                }
                // Only the first suffix match is renamed. Any others stay untouched.
                val noteFolder = ignoreTitleFindResult[0]
                // A single updateFile call both renames the folder to the current "title_id" and
                // sets the device-tagged description.
                val newNoteFolder = cloudDriveManager?.updateFile(
                    context = application,
                    fileId = noteFolder.id,
                    name = noteDirectoryName,
                    description = deviceUUIDDirectoryDescription,
                ) { error ->
                    this@withContext.cancel(error)
                }

                // A failed rename cancels the scope and returns null, and the note's files are not
                // backed up.
                if (newNoteFolder == null) {
                    this@withContext.cancel("重命名笔记文件夹 $noteDirectoryName 失败")
                    return@withContext null
                }

                progressResult?.let {
                    it(
                        String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_folder_rename_success_des),
                            noteFolder.name,
                            noteDirectoryName
                        ),
                        currentProgressIndex, totalCount
                    )
                }

                //检查当前笔记文件夹里的文件备份
                cloudBackupNoteFiles(
                    newNoteFolder,
                    note,
                    currentProgressIndex,
                    totalCount,
                    progressResult
                )

                //更新缓存可以恢复的目录记录
                val findResult = loadCloudRestoreDirectory.filter { it.first.id == deviceDirectory.id }
                if (findResult.isNotEmpty()) {
                    val deviceDrictory = findResult[0]
                    val deviceIndex = loadCloudRestoreDirectory.indexOf(deviceDrictory)
                    val noteDrictoryArray = deviceDrictory.second.filter { it.id == newNoteFolder.id }
                    if (noteDrictoryArray.isEmpty()) {
                        val mutableNotes = deviceDrictory.second.toMutableList()
                        // This cast requires updateFile to return a GoogleDriveFile.
                        val googleNoteFolder = newNoteFolder as GoogleDriveFile
                        mutableNotes.add(
                            GoogleDriveFile(
                                id = googleNoteFolder.id,
                                name = googleNoteFolder.name,
                                mimeType = googleNoteFolder.mimeType,
                                parents = googleNoteFolder.parents,
                                description = "Note Backup Directory by $backupDeviceName" + "_" + backupDeviceUUID
                            )
                        )
                        loadCloudRestoreDirectory.removeAt(deviceIndex)
                        loadCloudRestoreDirectory.add(
                            deviceIndex,
                            Pair(deviceDrictory.first, mutableNotes)
                        )
                    }
                }

                // Returns the id from the updated folder, which is the same Drive folder as before
                // the rename.
                return@withContext newNoteFolder.id
            } else {
                // Neither an exact name nor the id suffix matched, so a new folder is created
                // directly under deviceDirectory. It gets the Drive folder MIME type and the
                // device-tagged description.
                progressResult?.let {
                    it(
                        String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_des),
                            noteDirectoryName
                        ),
                        currentProgressIndex, totalCount
                    )
                }

                //创建笔记的文件夹
                val noteFolder = cloudDriveManager?.createFile(
                    context = application,
                    name = noteDirectoryName,
                    mimeType = "application/vnd.google-apps.folder",
                    description = deviceUUIDDirectoryDescription,
                    parentId = deviceDirectory.id
                ) { error ->
                    this@withContext.cancel(error)
                }

                // A failed create cancels the scope and returns null, so no progress success
                // message or file backup follows.
                if (noteFolder == null) {
                    this@withContext.cancel("创建笔记文件夹 $noteDirectoryName 失败")
                    return@withContext null
                }

                progressResult?.let {
                    it(
                        String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_success_des),
                            noteDirectoryName
                        ),
                        currentProgressIndex, totalCount
                    )
                }

                //检查当前笔记文件夹里的文件备份
                cloudBackupNoteFiles(
                    noteFolder,
                    note,
                    currentProgressIndex,
                    totalCount,
                    progressResult
                )

                //更新缓存可以恢复的目录记录
                val findResult = loadCloudRestoreDirectory.filter { it.first.id == deviceDirectory.id }
                if (findResult.isNotEmpty()) {
                    val deviceDrictory = findResult[0]
                    val deviceIndex = loadCloudRestoreDirectory.indexOf(deviceDrictory)
                    val noteDrictoryArray = deviceDrictory.second.filter { it.id == noteFolder.id }
                    if (noteDrictoryArray.isEmpty()) {
                        val mutableNotes = deviceDrictory.second.toMutableList()
                        // The new folder goes through the same cache update as the other branches,
                        // and the cast relies on createFile returning a GoogleDriveFile.
                        val googleNoteFolder = noteFolder as GoogleDriveFile
                        mutableNotes.add(
                            GoogleDriveFile(
                                id = googleNoteFolder.id,
                                name = googleNoteFolder.name,
                                mimeType = googleNoteFolder.mimeType,
                                parents = googleNoteFolder.parents,
                                description = "Note Backup Directory by $backupDeviceName" + "_" + backupDeviceUUID
                            )
                        )
                        loadCloudRestoreDirectory.removeAt(deviceIndex)
                        loadCloudRestoreDirectory.add(
                            deviceIndex,
                            Pair(deviceDrictory.first, mutableNotes)
                        )
                    }
                }

                // Returns the newly created folder's id. In every branch the file backup runs
                // before the cache update, and its result is not used.
                return@withContext noteFolder.id
            }
        }
    }

    /*
     * Queues note cloud backups on one shared task queue, held by a single repository instance that
     * getInstance builds. addAutoCloudBackupTask queues one note's backup and, when resuming, also
     * re-queues every note listed in the backup failure table. cloudBackupFailure replays that table
     * on its own. Both do nothing when autoCloudBackup is off. Each replayed note is reported through
     * started right after it is queued, not when it runs.
     */

    // This function adds a task to the noteCloudBackupTaskManager, which will backup the note with the given NoteId.
    // Nothing is added when auto cloud backup is turned off.
    // The parameters are:
    // activity: the activity passed on to the backup task.
    // noteId: the id of the note to be backed up.
    // isResume: if true, auto cloud backup failed task will start.
    // started: a callback function to be called when the backup task starts.
    // success: a callback function to be called when the backup task completes successfully.
    // failure: a callback function to be called when the backup task fails.
    suspend fun addAutoCloudBackupTask(
        activity: Activity,
        noteId: Long,
        isResume: Boolean = false,
        started: (Long) -> Unit,
        success: (Long) -> Unit,
        failure: (Long) -> Unit
    ) {
        // This gate comes before anything is queued, so turning auto backup off also skips the
        // failure replay below.
        if (!autoCloudBackup) return

        noteCloudBackupTaskManager.addTask(
            Task(
                taskId = noteId.toString(),
                block = BackupRepositoryAddAutoCloudBackupTaskStartJobClosure(
                    noteId,
                    this,
                    activity,
                    started,
                    failure,
                    success,
                )
            )
        )

        // The requested note is always queued before any replayed failures are added.
        if (!isResume) return

        // auto cloud backup failed task
        val noteCloudBackupFailureList = NoteBackupDatabaseManager.getInstance()
            .noteCloudBackupFailureDao
            .getAll()

        // One task is added per failure record, with a 100 ms pause before each, so three records
        // spread their additions over about 300 ms.
        noteCloudBackupFailureList.forEach {
            delay(100)
            val id = it.noteId
            noteCloudBackupTaskManager.addTask(
                Task(
                    taskId = id.toString(),
                    block = { task ->
                        createFailureRetryJob(
                            it,
                            this,
                            activity,
                            started,
                            failure,
                            success,
                            task,
                        )
                    }
                )
            )
            // started fires once the task is queued, before the backup actually runs.
            started(id)
        }
    }

    // This function handles the cloud backup failure by adding tasks to the noteCloudBackupTaskManager.
    // The tasks are added from the cloud backup failure table in the database.
    // The parameters are:
    // activity: the activity passed on to the backup tasks.
    // started: a callback function to be called when the cloud backup failed start.
    // success: a callback function to be called when the backup task completes successfully.
    // failure: a callback function to be called when the backup task fails.
    suspend fun cloudBackupFailure(
        activity: Activity,
        started: (Long) -> Unit,
        success: (Long) -> Unit,
        failure: (Long) -> Unit,
    ) {
        if (!autoCloudBackup) return

        // auto cloud backup failed task
        val noteCloudBackupFailureList = NoteBackupDatabaseManager.getInstance()
            .noteCloudBackupFailureDao
            .getAll()

        // Each record is queued by calling addAutoCloudBackupTask with isResume false. Passing
        // true would make every record read and queue the whole failure table again.
        noteCloudBackupFailureList.forEach {
            delay(100)
            addAutoCloudBackupTask(
                activity = activity,
                noteId = it.noteId,
                isResume = false,
                started = started,
                success = success,
                failure = failure
            )
            // addAutoCloudBackupTask does not call started when isResume is false, so it is called
            // here instead.
            started(it.noteId)
        }
    }

    /*
     * Backs up a single note to a cloud drive directory by running a fixed sequence of backup steps on
     * the IO dispatcher. The entry method passes the same directory, note, index pair and progress
     * callback unchanged to every step. Each step is itself a suspend function that switches to
     * Dispatchers.IO, so any of them can also be called on its own from a coroutine.
     */

    /**
     * Holds no state, so one instance can back up any number of notes and calls never affect each
     * other.
     */
    /**
     * 笔记备份为云端记事
     *
     * @param noteDirectory  记事目录
     * @param note           记事
     * @param currentIndex   当前序号
     * @param totalIndex     总数
     * @param progressResult 进度回调
     */
    suspend fun cloudBackupNoteFiles(noteDirectory: DriveFile, note: Note, currentIndex: Int, totalIndex: Int, progressResult: ((String, Int, Int) -> Unit)?) = withContext(
        Dispatchers.IO) {
        // The steps run strictly one after another in this order, and each runs only after the
        // previous one has returned or been handled below.
        try {
            cloudBackupNoteFilesByNoteJson(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            // Cancellation is printed and then applied to the withContext scope instead of being
            // rethrown; a missing message becomes the string "null", and execution still continues
            // to the next step's call.
            cancel(e.message.toString())
        }

        try {
            cloudBackupNoteFilesByCategory(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }

        try {
            cloudBackupNoteFilesByLabel(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }

        try {
            cloudBackupNoteFilesByAttachment(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }

        try {
            cloudBackupNoteFilesByDoodle(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }

        // This is the last step, so the call returns only after it finishes.
        try {
            cloudBackupNoteFilesByBackground(noteDirectory, note, currentIndex, totalIndex, progressResult)
        } catch (e: CancellationException) {
            e.printStackTrace()
            cancel(e.message.toString())
        }
    }

    /**
     * 笔记备份为云端记事的json
     *
     * @param driveFile 记事目录
     */
    suspend fun cloudBackupNoteFilesByNoteJson(driveFile: DriveFile, note: Note, currentSelectTotal: Int, currentTotal: Int, currentProgressText: ((String, Int, Int) -> Unit)?) = withContext(
        Dispatchers.IO) {
        cloudBackupNoteFilesByJsonFile("note.json", Gson().toJson(note), driveFile, note, currentSelectTotal, currentTotal, currentProgressText)
        // The note's body, as the editor saved it, goes beside note.json as "<noteId>.json".
        val noteSaveFile = File(NoteConfig.getNoteSavePath(note.noteId))
        if (noteSaveFile.exists()) cloudBackupNoteFilesByJsonFile("${note.noteId}.json", noteSaveFile.readText(), driveFile, note, currentSelectTotal, currentTotal, currentProgressText)
    }

    /**
     * 笔记备份为云端分类
     *
     * @param driveFile 记事目录
     */
    suspend fun cloudBackupNoteFilesByCategory(driveFile: DriveFile, note: Note, currentSelectTotal: Int, currentTotal: Int, currentProgressText: ((String, Int, Int) -> Unit)?) = withContext(
        Dispatchers.IO) {
        BackupRepositoryCloudBackupNoteFilesByCategoryClosure(note, this@BackupRepository, driveFile, currentSelectTotal, currentTotal, currentProgressText).invoke(this)
    }

    /**
     * 笔记备份为云端标签
     *
     * @param driveFile 记事目录
     */
    suspend fun cloudBackupNoteFilesByLabel(driveFile: DriveFile, note: Note, currentSelectTotal: Int, currentTotal: Int, currentProgressText: ((String, Int, Int) -> Unit)?) = withContext(
        Dispatchers.IO) {
        val labels = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
            .mapNotNull { DatabaseManager.getInstance().labelDao.getLabelById(it.labelId) }
        cloudBackupNoteFilesByJsonFile("label.json", Gson().toJson(labels), driveFile, note, currentSelectTotal, currentTotal, currentProgressText)
    }

    /*
     * Backs up one note's attachments to a cloud drive. It compares the note's attachment list in the
     * database with an attachments.json file kept in the note's drive folder, rewrites that file when
     * the two differ, and removes drive files for entries that dropped out of the list. It then
     * uploads the local attachment files. One shared repository comes from getInstance, and
     * cloudDriveManager must be assigned before either backup method runs, since every drive call goes
     * through it and a null manager yields null results that cancel the work. Failures cancel the
     * current coroutine scope with a message, so callers get a CancellationException instead of a
     * return value, and progress lines prefixed with the note id go to the optional callback with the
     * caller's indexes.
     */

    /**
     * Keeps the Application for string resources and local path lookups, plus the drive manager used
     * by both backup methods.
     */

    /**
     * 通过 attachment 备份数据笔记数据文件
     */
    suspend fun cloudBackupNoteFilesByAttachment(
        noteDirectory: DriveFile,
        note: Note,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?
    ) {
        // All work runs on the IO dispatcher. Each cancel call targets this withContext scope, but
        // cancel only marks the scope, so it is followed by return@withContext to stop further
        // drive calls. withContext then throws the cancellation to the caller.
        withContext(Dispatchers.IO) {
            // Fixed names of the JSON index file and the folder of uploaded files inside each note
            // directory.
            val attachmentJsonName = "attachments.json"
            val attachmentFolderName = "attachments"
            // 获取 note 笔记目录文件
            val noteDirectoryFiles = cloudDriveManager?.getFiles(application,
                parentId = noteDirectory.id,
                trashed = false,
                onError = { message ->
                    cancel(message)
                })
            // A null listing means the drive call failed or cloudDriveManager is unset, and no
            // later step can be decided without it.
            if (noteDirectoryFiles == null) {
                cancel("获取笔记目录 ${noteDirectory.name} 文件内容失败")
                return@withContext
            }
            // The local list decides the path taken: an empty list means clean-up only, and a
            // non-empty list means sync and upload.
            val defaultAttachments = DatabaseManager.getInstance().attachmentDao
                .getAttachmentsByNoteId(note.noteId)
            // 说明笔记下没有任何附件，则删除当前的 attachments.json 文件和 attachments 目录
            if (defaultAttachments.isEmpty()) {
                // Each deletion has its own try, so a cancellation raised while removing the JSON
                // file is logged and re-raised on this scope with its message.
                // error.message.toString() gives the text "null" when the exception has no
                // message.
                try {
                    cloudDeleteFile(noteDirectoryFiles,
                        attachmentJsonName,
                        note,
                        currentIndex,
                        totalIndex,
                        progressResult)
                } catch (error: CancellationException) {
                    error.printStackTrace()
                    cancel(error.message.toString())
                }
                try {
                    cloudDeleteFile(noteDirectoryFiles,
                        attachmentFolderName,
                        note,
                        currentIndex,
                        totalIndex,
                        progressResult)
                } catch (error: CancellationException) {
                    error.printStackTrace()
                    cancel(error.message.toString())
                }
                // With no attachments there is nothing to write or upload, so the method ends
                // after the two deletions.
                return@withContext
            }
            val gson = Gson()
            // This Gson string is both the content written to attachments.json and the reference
            // for the whole-string version check below.
            val defaultAttachmentJsonString = gson.toJson(defaultAttachments)
            // 查找当前目录是否存在 attachments.json
            val attachmentJsonFiles = noteDirectoryFiles.filter { driveFile ->
                // 目前只过滤 Google 网盘
                (driveFile is GoogleDriveFile) && !driveFile.isDirectory && driveFile.name == attachmentJsonName
            }
            // 查找当前目录是否存在 attachments 目录
            val attachmentFolderFiles = noteDirectoryFiles.filter { driveFile ->
                // 目前只过滤 Google 网盘
                (driveFile is GoogleDriveFile) && driveFile.isDirectory && driveFile.name == attachmentFolderName
            }

            // Assigned on every path that reaches the upload step: either the existing folder when
            // attachments.json is found, or the newly created folder otherwise.
            var attachmentFolder: DriveFile
            // 说明已经存在 attachments.json 文件，则检查当前 note 笔记之前是否已经备份过，
            // 其中检查的依据是版本对比，当版本不一致才更新文件
            if (attachmentJsonFiles.isNotEmpty()) {
                progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_check_version_consistency_des),
                    attachmentJsonName),
                    currentIndex,
                    totalIndex)
                // If several files share the name, only the first match is read and updated.
                val attachmentJsonFile = attachmentJsonFiles[0]
                // The onError callback cancels this scope with the drive's message, and a null
                // result is handled just after.
                val attachmentJsonOutputStream = cloudDriveManager?.downloadFile(application,
                    attachmentJsonFile.id,
                    onError = { message ->
                        cancel(message)
                    })
                if (attachmentJsonOutputStream == null) {
                    cancel("获取 ${attachmentJsonFile.name} 文件内容失败")
                    return@withContext
                }
                // The downloaded content is turned into text with toString, and that whole text is
                // compared with the local JSON.
                val attachmentJsonContent = withContext(Dispatchers.IO) {
                    attachmentJsonOutputStream.toString()
                }
                /**
                 * 对比 attachmentJsonContent 和 defaultAttachmentJsonString ，其中 attachmentJsonContent 是从网盘
                 * 读取的数据，defaultAttachmentJsonString 是当前本地数据库中获取的附件数据
                 * 说明： 检测依据是，当分别对两个附件数据转化为 JsonString，此时如果完全相同，则表示没有文件更改
                 */
                // 当前备份配置与备份的文件不一致
                if (defaultAttachmentJsonString != attachmentJsonContent) {
                    // Reached when the strings differ in any character. For example, the same
                    // attachments in a different order, or one extra local attachment, give a
                    // different string and trigger the rewrite.
                    progressResult?.invoke(
                        note.noteId.toString() + ": " + String.format(application.getString(
                            R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des),
                            attachmentJsonName),
                        currentIndex,
                        totalIndex)
                    // 把最新的附件数据更新到网盘对应的文件内容中
                    val attachmentJsonByteContent =
                        ByteArrayContent.fromString("application/json",
                            defaultAttachmentJsonString)
                    // 更新文件时只修改文件内容，不修改文件名称等其他参数
                    val updateAttachmentFile = cloudDriveManager?.updateFile(application,
                        attachmentJsonFile.id,
                        content = attachmentJsonByteContent,
                        onError = { message ->
                            cancel(message)
                        })
                    // A null result means the content update failed, so the obsolete-file clean-up
                    // and the upload are not attempted.
                    if (updateAttachmentFile == null) {
                        cancel("更新 ${attachmentJsonFile.name} 文件内容失败")
                        return@withContext
                    }
                    // After this report, the old JSON text is parsed back into entities, and any
                    // entity the database list no longer contains (by equals) counts as obsolete.
                    // For example, old A, B, C against local A, C leaves only B.
                    progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                        application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des),
                        attachmentJsonName),
                        currentIndex,
                        totalIndex)
                    // 获取过时附件的数据集合，包括 attachments.json 文件内存在，但是数据库中不存在
                    val obsoleteAttachmentDatas = gson.fromJson<List<AttachmentEntity>>(
                        attachmentJsonContent,
                        object : TypeToken<List<AttachmentEntity>>() {}.type
                    )!!
                        .filter { obsoleteAttachmentEntity ->
                            // 过时的附件数据
                            !defaultAttachments.contains(obsoleteAttachmentEntity)
                        }
                    // Takes the first attachments folder found in the note directory, or ends the
                    // step when there is none; obsolete files are looked up in its listing.
                    attachmentFolder = attachmentFolderFiles.firstOrNull() ?: return@withContext
                    // 获取 attachments 目录文件
                    val attachmentDirectoryFiles = cloudDriveManager?.getFiles(application,
                        parentId = attachmentFolder.id,
                        trashed = false,
                        onError = { message ->
                            cancel(message)
                        })
                    // Without this listing no obsolete file can be located, so the backup stops
                    // here.
                    if (attachmentDirectoryFiles == null) {
                        cancel("获取 ${attachmentFolder.name} 目录内容失败")
                        return@withContext
                    }
                    // 遍历当前附件数据组，并删除其关联附件文件
                    obsoleteAttachmentDatas.forEach { obsoleteAttachmentData ->
                        val obsoleteAttachmentFileName =
                            NoteFileUtils.getFileName(obsoleteAttachmentData.path)
                        // Each obsolete path is split into its file name and parent directory, and
                        // the parent's folder name picks where the drive copy is searched.
                        val obsoleteAttachmentFileDir = NoteFileUtils.getDirPath(
                            obsoleteAttachmentData.path
                        )
                        // 检测获取过时附件文件的目录
                        val obsoleteAttachmentFileDirectoryName =
                            NoteFileUtils.getFolderName(obsoleteAttachmentFileDir)
                        // A parent named attachment means the file sits directly in the drive
                        // attachments folder; any other name means a same-named subfolder inside
                        // it.
                        if (obsoleteAttachmentFileDirectoryName == "attachment") {
                            // The deletion is skipped when the note directory had no attachments
                            // folder.
                            if (attachmentFolderFiles.isNotEmpty()) {
                                try {
                                    cloudDeleteFile(attachmentDirectoryFiles,
                                        obsoleteAttachmentFileName,
                                        note,
                                        currentIndex,
                                        totalIndex,
                                        progressResult)
                                } catch (error: CancellationException) {
                                    error.printStackTrace()
                                    cancel(error.message.toString())
                                }
                            }
                        } else {
                            // 当前 attachments 目录下是否存在名称为 obsoleteAttachmentFileDirectoryName 的目录
                            val filterDirectory = attachmentDirectoryFiles.filter { driveFile ->
                                // 目前只过滤 Google 网盘
                                (driveFile is GoogleDriveFile) && driveFile.isDirectory && driveFile.name == obsoleteAttachmentFileDirectoryName
                            }
                            // 当存在的时候
                            if (filterDirectory.isNotEmpty()) {
                                // 获取 filterDirectory 的文件
                                val filterDirectoryFiles =
                                    cloudDriveManager?.getFiles(application,
                                        parentId = filterDirectory[0].id,
                                        trashed = false,
                                        onError = { message ->
                                            cancel(message)
                                        })
                                // A failed subfolder listing stops the whole backup, not just this
                                // one entry.
                                if (filterDirectoryFiles == null) {
                                    cancel("获取 ${filterDirectory[0].name} 目录内容失败")
                                    return@withContext
                                }
                                try {
                                    // 删除当前文件
                                    cloudDeleteFile(filterDirectoryFiles,
                                        obsoleteAttachmentFileName,
                                        note,
                                        currentIndex,
                                        totalIndex,
                                        progressResult)
                                } catch (error: CancellationException) {
                                    error.printStackTrace()
                                    cancel(error.message.toString())
                                }
                            }
                        }
                    }
                } else {
                    // The strings match, so nothing is rewritten or deleted, but the upload step
                    // below still runs.
                    progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                        application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des),
                        attachmentJsonName),
                        currentIndex,
                        totalIndex)
                }
                // The existing folder is taken in both the changed and unchanged cases, so the
                // upload step has a target; without one the step ends here.
                attachmentFolder = attachmentFolderFiles.firstOrNull() ?: return@withContext
            } else {
                // No attachments.json exists yet, so the note is treated as a first backup: the
                // JSON is written with the full local list and an attachments folder is created.
                progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_des),
                    attachmentJsonName),
                    currentIndex,
                    totalIndex)
                val attachmentJsonContent =
                    ByteArrayContent.fromString("application/json",
                        defaultAttachmentJsonString)
                // The new JSON file is placed directly in the note directory with the serialized
                // local list as its content.
                val createAttachmentJsonFile =
                    cloudDriveManager?.createFile(application,
                        attachmentJsonName,
                        "application/json",
                        content = attachmentJsonContent,
                        parentId = noteDirectory.id,
                        onError = { message ->
                            cancel(message)
                        })
                if (createAttachmentJsonFile == null) {
                    cancel("创建 $attachmentJsonName 文件失败")
                    return@withContext
                }
                progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_success_des),
                    attachmentJsonName),
                    currentIndex,
                    totalIndex)
                // 查找当前目录是否存在名称为 attachments 的非目录文件
                val attachmentFolderNameFiles = noteDirectoryFiles.filter { driveFile ->
                    // 目前只过滤 Google 网盘
                    (driveFile is GoogleDriveFile) && !driveFile.isDirectory && driveFile.name == attachmentFolderName
                }
                // A plain file already named attachments blocks folder creation, so the method
                // returns after writing the JSON and uploads nothing.
                if (attachmentFolderNameFiles.isNotEmpty()) {
                    return@withContext
                }
                // The folder is made through createFile, using the Google Drive folder MIME type
                // and the note directory as parent.
                progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_des),
                    attachmentFolderName),
                    currentIndex,
                    totalIndex)
                // attachments.json 文件不存在时，创建 attachments 目录
                val createAttachmentFolder =
                    cloudDriveManager?.createFile(application,
                        attachmentFolderName,
                        "application/vnd.google-apps.folder",
                        parentId = noteDirectory.id,
                        onError = { message ->
                            cancel(message)
                        })
                if (createAttachmentFolder == null) {
                    cancel("创建 $attachmentFolderName 目录失败")
                    return@withContext
                }
                // The new folder becomes the upload target for the files below.
                attachmentFolder = createAttachmentFolder
                progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                    application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_success_des),
                    attachmentFolderName),
                    currentIndex,
                    totalIndex)
            }
            // 备份附件文件
            try {
                // Uploads every local attachment into attachmentFolder. A false result cancels
                // this scope, and a cancellation thrown from inside is logged and re-raised with
                // its message.
                val isSuccess = cloudUploadAttachmentFiles(note,
                    defaultAttachments,
                    attachmentFolder,
                    currentIndex,
                    totalIndex,
                    progressResult)
                if (!isSuccess) {
                    cancel("上传附件失败")
                }
            } catch (error: CancellationException) {
                error.printStackTrace()
                cancel(error.message.toString())
            }
        }
    }

    /**
     * 通过 attachment 备份数据笔记的图片数据等文件
     */
    suspend fun cloudUploadAttachmentFiles(
        note: Note,
        defaultAttachments: List<AttachmentEntity>,
        attachmentFolder: DriveFile,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?
    ): Boolean {
        // Walks the list in order and resolves each stored path to a real local file. Entries
        // whose file is missing are skipped silently, and an empty list returns true.
        return withContext(Dispatchers.IO) {
            try {
                // Names already in attachmentFolder are not uploaded again.
                val uploadedNames = cloudDriveManager?.getFiles(application,
                    parentId = attachmentFolder.id,
                    trashed = false,
                    onError = { message ->
                        cancel(message)
                    })?.map { it.name } ?: return@withContext false
                defaultAttachments.forEach { defaultAttachment ->
                    // 获取当前附件真实路径
                    val attachmentRealPath = NoteFileUtils.getBackupFileRealDir(application,
                        defaultAttachment.path)
                    val attachmentFile = File(attachmentRealPath)
                    if (attachmentFile.exists() && attachmentFile.name !in uploadedNames) {
                        // Each upload streams from the local file with the stored MIME type, is
                        // named after the local file, and goes directly under attachmentFolder
                        // whatever subfolder the file came from.
                        val attachmentFileContent = FileContent(defaultAttachment.mineType,
                            attachmentFile)
                        val createAttachmentFile =
                            cloudDriveManager?.createFile(application,
                                attachmentFile.name,
                                defaultAttachment.mineType,
                                content = attachmentFileContent,
                                parentId = attachmentFolder.id,
                                onError = { message ->
                                    cancel(message)
                                })
                        // A failed create cancels the scope but does not end the loop here. The
                        // cancellation surfaces at a later suspension, or when withContext
                        // finishes, where it is thrown instead of the result.
                        if (createAttachmentFile == null) {
                            cancel("创建 ${attachmentFile.name} 附件文件失败")
                        } else {
                            progressResult?.invoke(note.noteId.toString() + ": " + String.format(
                                application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_success_des),
                                attachmentFile.name),
                                currentIndex,
                                totalIndex)
                        }
                    }
                }
            } catch (error: CancellationException) {
                // Only a CancellationException thrown during the loop reaches here; it is logged,
                // the scope is cancelled with its message, and false is returned.
                error.printStackTrace()
                cancel(error.message.toString())
                // 上传失败
                return@withContext false
            }
            // 上传成功
            true
        }
    }

    /**
     * 云端笔记备份笔记关联的画板文件
     */
    /**
     * 上传绘制笔迹及笔迹配置文件
     */
    suspend fun cloudBackupNoteFilesByDoodle(
        noteDirectory: DriveFile,
        note: Note,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)? = null,
    ) {
        withContext(Dispatchers.IO) {
            var errorMsg: Int

            val doodleName = "doodle"
            // 获取笔记目录下的所有文件
            val allCloudFiles = cloudDriveManager?.getFiles(context = application,
                parentId = noteDirectory.id,
                trashed = false,
                onError = {
                    cancel(it)
                })
            if (allCloudFiles == null) {
                cancel("获取笔记目录 ${noteDirectory.name} 文件内容失败")
                return@withContext
            }

            // 获取当前绘制笔迹
            val drawingPathDao = com.fenvaro.note.doodle.database.DatabaseManager.instance.lineDao
            val lineList = drawingPathDao.getLineByDoodleId(note.noteId)

            if (lineList.isNullOrEmpty()) {
                // 本地无绘制笔迹，清空远端所有绘制笔迹相关文件及文件夹
                try {
                    cloudDeleteFile(allCloudFiles,
                        "lines.json", note,
                        currentIndex,
                        totalIndex,
                        progressResult)
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    cancel(e.message.toString())
                }
                try {
                    cloudDeleteFile(allCloudFiles,
                        doodleName, note,
                        currentIndex,
                        totalIndex,
                        progressResult)
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    cancel(e.message.toString())
                }
                return@withContext
            }

            val linesFileName = "lines.json"

            try {
                // 上传笔迹json文件
                cloudBackupNoteFilesByJsonFile(linesFileName,
                    Gson().toJson(lineList),
                    noteDirectory,
                    note,
                    currentIndex,
                    totalIndex,
                    progressResult = progressResult)
            } catch (e: CancellationException) {
                e.printStackTrace()
                cancel(e.message.toString())
            }

            // 获取笔记的绘制笔迹文件，笔迹样式配置文件
            val doodlePath =
                (application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle" + "-" + note.noteId)
            val linesFile = File("$doodlePath-lines")
            val linesFileCheck = File("$doodlePath-lines.crc")
            val pensFile = File("$doodlePath-linePens")
            val pensFileCheck = File("$doodlePath-linePens.crc")

            // 查找云端笔记目录下的画板文件夹
            val cloudDoodleDir = allCloudFiles.find {
                (it is GoogleDriveFile && it.isDirectory && it.name == doodleName)
            }

            val doodleDir: DriveFile
            val cloudDoodleFiles: List<DriveFile> = if (cloudDoodleDir == null) {
                // 创建画板 doodle 文件夹
                errorMsg = R.string.fenvaro_note_cloud_backup_notes_creating_folder_des
                progressResult?.invoke("${note.noteId}: ${String.format(application.getString(errorMsg), doodleName)}",
                    currentIndex,
                    totalIndex)

                doodleDir = cloudDriveManager?.createFile(context = application,
                    name = doodleName,
                    mimeType = "application/vnd.google-apps.folder",
                    parentId = noteDirectory.id) {
                    // 创建 doodle 文件夹失败
                    cancel(it)
                }
                    ?: run {
                        // 创建 doodle 文件夹失败
                        cancel("创建画板目录失败")
                        return@withContext
                    }

                // 备份画板绘制笔迹及绘制笔迹配置文件
                errorMsg = R.string.fenvaro_note_cloud_backup_notes_creating_folder_success_des
                progressResult?.invoke("${note.noteId}: ${
                    String.format(application.getString(errorMsg), doodleName)
                }",
                    currentIndex,
                    totalIndex)

                listOf<DriveFile>()
            } else {
                // doodle 文件夹已存在，查找云端对应的画板绘制笔迹及笔迹配置文件内容
                doodleDir = cloudDoodleDir

                cloudDriveManager?.getFiles(context = application,
                    fields = "files(id, name, mimeType, parents, md5Checksum)",
                    parentId = doodleDir.id,
                    trashed = false,
                    onError = {
                        cancel(it)
                    })
                    ?: run {
                        // 获取 doodle 文件夹内容失败
                        cancel("获取画板目录文件内容失败")
                        return@withContext
                    }
            }

            // 遍历本地笔迹及笔迹配置文件进行备份
            val locationFiles = mutableListOf<File>().apply {
                add(linesFile)
                add(linesFileCheck)
                add(pensFile)
                add(pensFileCheck)
            }

            for (locationFile in locationFiles) {
                if (!locationFile.exists()) {
                    // 本地文件不存在，无需上传
                    continue
                }

                // 查找远程是否存在相同的文件
                val remoteFile = cloudDoodleFiles.find {
                    (it is GoogleDriveFile && !it.isDirectory && it.name == locationFile.name)
                }

                if (remoteFile != null) {
                    val md5 = MessageDigest.getInstance("MD5").digest(locationFile.readBytes())
                        .joinToString(separator = "") { "%02x".format(it) }

                    // 比对 md5，一致不用上传
                    if (remoteFile.md5Checksum == md5) {
                        continue
                    } else {
                        // md5 不一致，更新远程文件
                        errorMsg = R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des
                        progressResult?.invoke("${note.noteId}: ${
                            String.format(application.getString(errorMsg), locationFile.name)
                        }",
                            currentIndex,
                            totalIndex)

                        cloudDriveManager?.updateFile(context = application,
                            fileId = remoteFile.id,
                            content = FileContent(null, locationFile),
                            onError = {
                                // 更新文件内容失败
                                cancel(it)
                            })
                            ?: run {
                                // 更新文件内容失败
                                cancel("更新 ${remoteFile.name} 文件内容失败")
                                return@withContext
                            }

                        errorMsg = R.string.fenvaro_note_cloud_backup_file_updated_success_des
                        progressResult?.invoke("${note.noteId}: ${
                            String.format(application.getString(errorMsg), locationFile.name)
                        }",
                            currentIndex,
                            totalIndex)
                        continue
                    }
                }

                // 上传本地文件
                errorMsg = R.string.fenvaro_note_cloud_backup_upload_file_des
                progressResult?.invoke("${note.noteId}: ${
                    String.format(application.getString(errorMsg), locationFile.name)
                }",
                    currentIndex,
                    totalIndex)

                // 上传笔记关联的画板文件到笔记目录下的 doodle 文件夹
                cloudDriveManager?.createFile(context = application,
                    name = locationFile.name,
                    content = FileContent(null, locationFile),
                    parentId = doodleDir.id) {
                    // 上传画板文件失败
                    cancel(it)
                }
                    ?: run {
                        // 创建文件失败
                        cancel("创建 ${locationFile.name} 文件失败")
                        return@withContext
                    }

                errorMsg = R.string.fenvaro_note_cloud_backup_upload_file_success_des
                progressResult?.invoke("${note.noteId}: ${
                    String.format(application.getString(errorMsg), locationFile.name)
                }",
                    currentIndex,
                    totalIndex)
            }
        }
    }

    /*
     * Backs up a note's color item source to a cloud drive folder through one shared repository. A
     * factory must be put in the companion before the first getInstance call; it builds the single
     * instance once and is then dropped. cloudDriveManager must also be set before a backup runs. The
     * backup lists the note's remote folder, then uploads the source as JSON or deletes the old remote
     * file, and reports failure by cancelling the coroutine scope.
     */

    // Uploads the note's color item source as JSON, or deletes the remote copy when the note no longer has one.
    suspend fun cloudBackupNoteFilesByBackground(
        file: DriveFile,
        note: Note,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?,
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

    /*
     * Backs up note data to a cloud drive through a shared CloudDriveManager, running every drive call
     * on the IO dispatcher. The backup method lists a note directory. It then either creates the named
     * JSON file, or downloads the existing one, compares it with the local JSON and updates it only on
     * mismatch, reporting each stage through an optional callback. Deletion is handed to
     * cloudDeleteFileAction, and a third method sets or clears an item's trashed flag. The manager
     * must be assigned before any call, because while it is null every drive step ends in cancellation
     * or a null result.
     */

    // Creates the JSON file in the note directory, or updates it when the cloud copy differs.
    suspend fun cloudBackupNoteFilesByJsonFile(
        jsonFileName: String,
        json: String,
        noteDirectory: DriveFile,
        note: Note,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?
    ): Unit = withContext(Dispatchers.IO) {
        // Error callbacks cancel the withContext scope with the reported error. A null listing,
        // including one caused by a null manager, cancels with a message naming the directory and
        // returns early, so nothing is created without a listing.
        val files = cloudDriveManager?.getFiles(
            application,
            parentId = noteDirectory.id,
            trashed = false
        ) {
            this.cancel(it)
        } ?: return@withContext cancel("获取笔记目录 ${noteDirectory.name} 文件内容失败")
        // Only Google Drive entries that are not directories and whose name matches exactly count.
        // A folder or another DriveFile type with the same name is ignored, so a match leads to
        // the update path and no match leads to creation.
        val category = files.filter { it is GoogleDriveFile && !it.isDirectory && it.name == jsonFileName }
        when {
            category.isNotEmpty() -> {
                // Every progress message is prefixed with the note id and passes currentIndex and
                // totalIndex unchanged, so the caller's counter stays the same across all stages
                // for one note.
                progressResult?.invoke(
                    "${note.noteId}: ${
                        java.lang.String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_check_version_consistency_des),
                            jsonFileName
                        )
                    }",
                    currentIndex,
                    totalIndex
                )
                // If several matching files exist, only the first in listing order is checked and
                // updated.
                val notesJson = category[0]
                val categoryInputStream = cloudDriveManager?.downloadFile(application, notesJson.id) {
                    this.cancel(it)
                } ?: return@withContext cancel("读取 ${notesJson.name} 文件内容失败")
                val cloudCategoryJson =
                    withContext(Dispatchers.IO) { categoryInputStream.toString() }
                // When the two strings are equal, nothing is uploaded and only the consistency
                // message is sent.
                if (json == cloudCategoryJson) {
                    progressResult?.invoke(
                        "${note.noteId}: ${
                            java.lang.String.format(
                                application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des),
                                jsonFileName
                            )
                        }",
                        currentIndex,
                        totalIndex
                    )
                } else {
                    progressResult?.invoke(
                        "${note.noteId}: ${
                            java.lang.String.format(
                                application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des),
                                jsonFileName
                            )
                        }",
                        currentIndex,
                        totalIndex
                    )
                    // The local JSON string is wrapped as application/json content and written to
                    // the existing file's id.
                    val content = ByteArrayContent.fromString("application/json", json)
                    // A null result cancels the scope and returns before the success message is
                    // sent.
                    cloudDriveManager?.updateFile(application, notesJson.id, content = content) {
                        this.cancel(it)
                    } ?: return@withContext cancel("更新 $jsonFileName 文件内容失败")
                    progressResult?.invoke(
                        "${note.noteId}: ${
                            java.lang.String.format(
                                application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des),
                                jsonFileName
                            )
                        }",
                        currentIndex,
                        totalIndex
                    )
                }
            }
            else -> {
                progressResult?.invoke(
                    "${note.noteId}: ${
                        java.lang.String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_des),
                            jsonFileName
                        )
                    }",
                    currentIndex,
                    totalIndex
                )
                val content = ByteArrayContent.fromString("application/json", json)
                // The new file is created under the note directory with the given name. A null
                // result cancels the scope before the success message is sent.
                cloudDriveManager?.createFile(
                    application,
                    jsonFileName,
                    "application/json",
                    content = content,
                    parentId = noteDirectory.id
                ) {
                    this.cancel(it)
                } ?: return@withContext cancel("创建 $jsonFileName 文件失败")
                progressResult?.invoke(
                    "${note.noteId}: ${
                        java.lang.String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_file_success_des),
                            jsonFileName
                        )
                    }",
                    currentIndex,
                    totalIndex
                )
            }
        }
    }

    suspend fun cloudDeleteFile(
        driveFiles: List<DriveFile>,
        deleteMediaIds: String,
        noteFile: Note,
        updateCurrentProgress: Int,
        updateAllProgress: Int,
        updateProgress: ((String, Int, Int) -> Unit)?
    ) = withContext(Dispatchers.IO) {
        // The arguments are passed in a different order from this method's parameters: the
        // callback and note come before this repository and the media ids.
        this.cloudDeleteFile(driveFiles, updateProgress, noteFile, this@BackupRepository, deleteMediaIds, updateCurrentProgress, updateAllProgress)
    }

    /**
     * Sets the trashed flag of the item with folderId and returns the updated DriveFile. It
     * returns null when the manager is missing or the update yields null, and an error callback
     * also cancels the scope.
     */
    suspend fun moveFolderAndContentsByTrash(folderId: String, trashed: Boolean): DriveFile? =
        withContext(Dispatchers.IO) {
            cloudDriveManager?.updateFile(application, folderId, trashed = trashed) {
                this.cancel(it)
            } ?: return@withContext null
        }

    /*
     * Locates and browses backup folders on a cloud drive, caching each visited folder together with
     * its child files for the life of this object. loadCloudRestorePath serves one folder from that
     * cache or from the drive. autoLoadCloudRestorePath walks from a "Notes" folder down to "Automatic
     * Backups" and caches every level it visits. refreshCloudRestoreFiles drops the entry for
     * currentRestoreDirectory and refetches it at the same position; every drive call yields null
     * while cloudDriveManager is null.
     */

    /**
     * 当前文件夹下所有文件（本次启动程序期间有效，第二次进入直接拿缓存）
     */
    private val loadCloudRestoreDirectory =
        mutableListOf<Pair<GoogleDriveFile, MutableList<GoogleDriveFile>>>()

    /**
     * 进行进入下一目录。自动加载整个云盘目录
     * @param driveDirectory 需要读取目录的云盘文件
     * @param replaceIndex 缓存插入的下标，-1 时追加到末尾
     */
    suspend fun loadCloudRestorePath(
        driveDirectory: GoogleDriveFile,
        replaceIndex: Int = -1
    ): MutableList<GoogleDriveFile>? {
        // The cache is matched by folder name, not id, and is used only when exactly one entry has
        // that name; zero or several matches go to the drive and add another entry.
        return withContext(Dispatchers.IO) {
            val list =
                loadCloudRestoreDirectory.filter { it.first.name == driveDirectory.name }
            return@withContext if (list.size == 1) {
                // 使用缓存
                list[0].second
            } else {
                // The field string limits the Drive API response to id, name, mimeType, parents
                // and description, and driveDirectory's id is passed as the parent to list. The
                // last argument is a callback that cancels this withContext scope with the value
                // it receives.
                cloudDriveManager?.getFiles(
                    application,
                    "files(id, name, mimeType, parents, description)",
                    null,
                    null,
                    null,
                    driveDirectory.id,
                    false,
                    { cancel(it) }
                )?.filterIsInstanceTo(ArrayList<GoogleDriveFile>())
                    ?.let {
                        // 更新缓存
                        val pair = Pair<GoogleDriveFile, MutableList<GoogleDriveFile>>(driveDirectory, it)
                        // With -1 the new pair is appended; any other value must lie between 0 and
                        // the cache size, or add throws IndexOutOfBoundsException.
                        if (replaceIndex == -1) {
                            loadCloudRestoreDirectory.add(pair)
                        } else {
                            loadCloudRestoreDirectory.add(replaceIndex, pair)
                        }
                        // A null manager or null result skips this block, so null is returned and
                        // the cache stays unchanged.
                        return@withContext it
                    }
            }
        }
    }

    /**
     * 自动加载云备份目录
     * 1、先找到 “Notes” 文件夹
     * 2、找到 “Notes” 文件夹下的 “Automatic Backups” 文件夹
     * @param loadingResult 匹配到指定目录的回调文件
     * @return 返回定位的备份目录文件及其所有子文件
     */
    suspend fun autoLoadCloudRestorePath(loadingResult: ((GoogleDriveFile) -> Unit)? = null): Pair<GoogleDriveFile, MutableList<GoogleDriveFile>>? {
        // Each reported folder is passed to the lambda as its receiver, in the order the folders
        // are visited.
        return withContext(Dispatchers.IO) {
            // 使用已访问云备份目录
            if (currentRestoreDirectory != null) {
                val cloudRestoreDirectoryList =
                    loadCloudRestoreDirectory.filter { it.first.name == currentRestoreDirectory!!.name }
                // Replays the cached path: every cache entry up to and including the one named
                // like currentRestoreDirectory is reported, and then that entry is returned. For a
                // cache of [Notes, Automatic Backups] and a current folder named "Automatic
                // Backups", the callback gets Notes and then Automatic Backups.
                if (cloudRestoreDirectoryList.size == 1) {
                    for (itemSelf in loadCloudRestoreDirectory) {
                        loadingResult?.invoke(itemSelf.first)
                        if (itemSelf.first.name == currentRestoreDirectory!!.name) {
                            return@withContext itemSelf
                        }
                    }
                }
            }
            // Without a single cache hit the search starts over, listing drive files with "Notes"
            // as a query argument; a null manager or null result ends with null.
            val noteDirectoryList = cloudDriveManager?.getFiles(
                application,
                null,
                null,
                "Notes",
                null,
                null,
                false,
                { cancel(it) }
            )?.filterIsInstance<GoogleDriveFile>()
                ?: return@withContext null
            if (noteDirectoryList.isEmpty()) {
                return@withContext null
            }
            // Only directories count, and only the first one found is used from here on.
            val noteDirectoryRecursive =
                noteDirectoryList.filter { it.isDirectory }
            if (noteDirectoryRecursive.isEmpty()) {
                return@withContext null
            }

            // 找到notes文件夹
            if (noteDirectoryRecursive[0].parents.isEmpty()) {
                return@withContext null
            }
            val parentDriveFile = cloudDriveManager?.getFile(
                application,
                null,
                noteDirectoryRecursive[0].parents[0],
                { cancel(it) }
            )
            // The walk continues only when getFile returns no file for that parent id.
            if (parentDriveFile != null) return@withContext null
            // Lists the children of the Notes folder, then caches and reports that folder before
            // deciding where the backups are.
            val noteSubdirectoryList = cloudDriveManager?.getFiles(
                application,
                null,
                null,
                null,
                null,
                noteDirectoryRecursive[0].id,
                false,
                { cancel(it) }
            )?.filterIsInstanceTo(ArrayList<GoogleDriveFile>())
                ?: return@withContext null
            val pair =
                Pair<GoogleDriveFile, MutableList<GoogleDriveFile>>(noteDirectoryRecursive[0], noteSubdirectoryList)
            loadCloudRestoreDirectory.add(pair)
            loadingResult?.invoke(noteDirectoryRecursive[0])

            // 查看是否有备份文件，存在则返回notes文件夹原始数据
            val listFile = noteSubdirectoryList.filter { it.name.endsWith(".Notes") }

            // 跟目录
            if (listFile.isNotEmpty()) {
                // Any child name ending in ".Notes" means the backups sit directly in Notes, so
                // that folder and its full child list are returned.
                return@withContext Pair(noteDirectoryRecursive[0], noteSubdirectoryList)
            }

            // Otherwise the backups are looked for in a child directory named exactly "Automatic
            // Backups", and the first match is used.
            val automaticBackupsDirectoryList = noteSubdirectoryList
                .filter { it.isDirectory && it.name == "Automatic Backups" }
            if (automaticBackupsDirectoryList.isEmpty()) {
                Log.d("Chenzb", "cloudBackup: autoBackupDirectory isEmpty.....")
                return@withContext null
            }
            cloudDriveManager?.getFiles(
                application,
                null,
                null,
                null,
                null,
                automaticBackupsDirectoryList[0].id,
                false,
                { cancel(it) }
            )
                ?.filterIsInstanceTo(ArrayList<GoogleDriveFile>())
                ?.apply {
                    val automaticBackupsPair = Pair<GoogleDriveFile, MutableList<GoogleDriveFile>>(
                        automaticBackupsDirectoryList[0],
                        this
                    ).apply {
                        loadCloudRestoreDirectory.add(this)
                        loadingResult?.invoke(automaticBackupsDirectoryList[0])
                    }
                    // An empty folder leads to null. Two or more files return the Automatic
                    // Backups pair. With exactly one folder, that folder is opened at once: its
                    // listing is loaded (and cached) and returned with it.
                    if (this.isNotEmpty()) {
                        // 直接显示文件夹下的.Notes 备份文件
                        if(this.size == 1) {
                            return@withContext Pair<GoogleDriveFile, MutableList<GoogleDriveFile>>(
                                this[0],
                                loadCloudRestorePath(this[0]) ?: return@withContext null
                            ).apply {
                                loadingResult?.invoke(this@apply.first)
                            }
                        } else {
                            return@withContext automaticBackupsPair
                        }
                    }
                }
            return@withContext null
        }
    }

    /**
     * 刷新当前目录文件
     */
    suspend fun refreshCloudRestoreFiles(): MutableList<GoogleDriveFile>? {
        return withContext(Dispatchers.IO) {
            // 这里要过滤刷新当前文件夹
            val list =
                loadCloudRestoreDirectory.filter { it.first == currentRestoreDirectory }
            // Matching here uses equality with currentRestoreDirectory rather than its name, so a
            // null current folder, or one absent from the cache, gives null.
            if (list.isEmpty()) {
                return@withContext null
            } else {
                val first = list[0]
                val indexOf = loadCloudRestoreDirectory.indexOf(first)
                // Removing the entry first leaves loadCloudRestorePath no cached copy under that
                // name, unless another entry shares it, so it fetches again. The old index puts
                // the new entry back in place: a cache of [A, B, C] with B current becomes [A, C],
                // then the fresh B is inserted at 1. If the fetch yields null, B stays removed.
                loadCloudRestoreDirectory.removeAt(indexOf)
                try {
                    return@withContext loadCloudRestorePath(first.first, indexOf)
                } catch(e: CancellationException){
                    // Cancellation raised inside the reload is caught, this scope is cancelled
                    // with the exception's message, and null is returned.
                    cancel(e.message.toString())
                    return@withContext null
                }
            }
        }
    }

    /*
     * Restores backed-up notes from Google Drive into the local note and doodle databases and the
     * app's files directory. cloudRestoreNotes works in one of two modes. Given a non-empty list of
     * per-note folders, it lists each folder and reads note.json. It then downloads the sibling JSON
     * and resource files concurrently into the cache staging folders "notes", "attachment" and
     * "doodle", writes the parsed entities to the databases, copies the staged folders into filesDir
     * and wipes them. Given only a single file, it downloads that file into the private backup folder
     * and hands it to localRestore. Progress text goes out through the callback, and childFileOf keeps
     * every target path built from a remote name inside its staging folder.
     */

    /**
     * The constructor is private, so instances come only from getInstance, which keeps one repository
     * per process.
     */

    /**
     * Returns true when the folder loop finishes or the single-file restore succeeds. Returns
     * false on cancellation, a failed listing or download, a rejected file name, or a failed local
     * restore. Most callback calls pass 0 and 0 for progress and max. Only the label and
     * attachment folder downloads and the single-file path pass real counts. Exceptions other than
     * CancellationException are not caught and propagate to the caller.
     */
    suspend fun cloudRestoreNotes(
        file: GoogleDriveFile?,
        files: List<GoogleDriveFile>?,
        callback: ((msg: String, progress: Int, maxProgress: Int) -> Unit)?,
        onCancelRestoreNotes: (() -> Unit)?
    ): Boolean {
        // All of the work runs on the IO dispatcher, so the inner switch to IO further down stays
        // on the same pool, and JSON parsing is moved to Default.
        return withContext(Dispatchers.IO) {
            // Clears the flag left over from an earlier run, so only a cancel request made during
            // this call can stop it.
            isCancelRestoreNote = false
            // A non-empty files list selects folder mode and ignores file. A null or empty list
            // falls through to single-file mode.
            if (!files.isNullOrEmpty()) {
                // Wipes the three staging folders first so that leftovers from an earlier run are
                // not copied into filesDir. commons-io deleteDirectory returns quietly when the
                // folder is absent.
                val parentFilePath = application.cacheDir.absolutePath
                val notePath = File(parentFilePath, "notes")
                FileUtils.deleteDirectory(notePath)
                val noteAttachmentPath = File(parentFilePath, "attachment")
                FileUtils.deleteDirectory(noteAttachmentPath)
                val noteDoodlePath = File(parentFilePath, "doodle")
                FileUtils.deleteDirectory(noteDoodlePath)
                // Only notes is recreated here, once per call. The attachment and doodle staging
                // files are created one by one as they are downloaded.
                if (!notePath.exists()) {
                    notePath.mkdirs()
                }
                callback?.invoke(
                    application.getString(R.string.fenvaro_note_data_initialize_desc), 0, 0
                )
                // Each entry is expected to be one note's folder. Entries that are not directories
                // are skipped without any message and do not change the result.
                for (noteFile in files) {
                    // Checked before each folder. Notes that are already restored stay in the
                    // database when the loop stops here.
                    if (isCancelRestoreNote) {
                        onCancelRestoreNotes?.invoke()
                        return@withContext false
                    }
                    callback?.invoke(
                        String.format(
                            application.getString(R.string.fenvaro_note_start_fetching_file_data_desc),
                            noteFile.name
                        ),
                        0, 0
                    )
                    if (noteFile.isDirectory) {
                        // Lists the children of this note's folder. A null result ends the whole
                        // restore with false and leaves any remaining folders untouched.
                        val noteFileList = cloudDriveManager?.getFiles(
                            application, null, null, null, null, noteFile.id, false
                        ) ?: return@withContext false
                        // Keeps only GoogleDriveFile entries. The async branches below match these
                        // entries by exact name, and pasteIcon and the attachment lookup search
                        // through them.
                        val noteDbFiles = noteFileList.filterIsInstance<GoogleDriveFile>()
                        callback?.invoke(
                            String.format(
                                application.getString(R.string.fenvaro_note_file_data_retrieved_success_desc),
                                noteFile.name
                            ),
                            0, 0
                        )
                        // A second check after the listing, so a cancel request made during the
                        // listing stops the restore before any downloads start.
                        if (isCancelRestoreNote) {
                            onCancelRestoreNotes?.invoke()
                            return@withContext false
                        }
                        // The name must match exactly. If several files match, only the first one
                        // is read.
                        val noteFileFilterList = noteDbFiles.filter { it.name == "note.json" }
                        // When note.json is absent, noteJson stays null.
                        val noteJson = if (noteFileFilterList.isEmpty()) {
                            null
                        } else {
                            val noteFileOutputStream = cloudDriveManager?.downloadFile(
                                application, noteFileFilterList[0].id
                            )
                            if (noteFileOutputStream == null) {
                                cancel("Download failed for noteFileOutputStream, cancelling all jobs.")
                            }
                            withContext(Dispatchers.IO) {
                                ProcessFileUtils.readNoteJson(
                                    noteFileOutputStream
                                )
                            }
                        }
                        // Gson returns null for a null JSON string, so a folder without note.json
                        // leaves note null and the whole folder is skipped without changing the
                        // result.
                        val note: Note? = Gson().let {
                            it.fromJson<Note>(noteJson, object : TypeToken<Note>() {}.type)
                        }

                        //Download Source Data
                        if (note != null) {
                            // These holders are filled by the async branches below and read by the
                            // database steps after awaitAll, which waits for every branch to
                            // finish.
                            var categoryEntity: CategoryEntity? = null
                            var labelEntities: List<LabelEntity>? = null
                            var attachmentEntities: List<AttachmentEntity>? = null
                            var lineEntities: List<LineEntity>? = null
                            var colorItemSource: ColorItemSource? = null
                            try {
                                // Creates one lazy async per file in the folder and awaits them in
                                // order, so each runs after the one before it. Files whose names
                                // match no case finish at once. await rethrows the first failure.
                                noteDbFiles.sortedBy { it.isDirectory }.map { noteDbFile ->
                                    async(start = CoroutineStart.LAZY) {
                                        // Matching is on the remote file name only; the JSON files run
                                        // one after another before the folders "labels", "attachments" and
                                        // "doodle", which use what the JSON files hold.
                                        when (noteDbFile.name) {
                                            "${note.noteId}.json" -> {
                                                // The note's body, staged in notes/ and copied to filesDir/notes below.
                                                notePath.mkdirs()
                                                cloudDriveManager?.downloadFile(application, noteDbFile.id, File(notePath, noteDbFile.name))
                                            }

                                            "label.json" -> {
                                                // Every per-note message is prefixed with the note
                                                // id, for example "42: ".
                                                callback?.invoke(
                                                    note.noteId.toString() + ": " + application.getString(
                                                        R.string.fenvaro_note_begin_download_label_file_desc
                                                    ), 0, 0
                                                )
                                                // A null download skips the whole block, so
                                                // labelEntities stays null and no labels are linked
                                                // to this note.
                                                cloudDriveManager?.downloadFile(
                                                    application, noteDbFile.id
                                                )?.let {
                                                    // Parsing runs on the Default dispatcher and then
                                                    // returns to this IO coroutine.
                                                    labelEntities =
                                                        withContext(Dispatchers.Default) {
                                                            ProcessFileUtils.readLabelJson(
                                                                it
                                                            )
                                                        }

                                                    //粘贴标签图标
                                                    if (!labelEntities.isNullOrEmpty()) {
                                                        // Index-based loop so the message can show a 1-based
                                                        // position. With three labels, the first passes 1
                                                        // and 3.
                                                        val count = labelEntities!!.size
                                                        for (i in 0 until count) {
                                                            val labelEntity = labelEntities!![i]
                                                            callback?.invoke(
                                                                note.noteId.toString() + ": " + String.format(
                                                                    application.getString(com.fenvaro.foldercverlay.R.string.fenvaro_note_image_resource_download_desc),
                                                                    labelEntity.name,
                                                                    i + 1,
                                                                    count
                                                                ), 0, 0
                                                            )
                                                            // Receives the full listing of this note's folder
                                                            // along with the label.
                                                            DownloadSourceHelper.pasteIcon(
                                                                cloudDriveManager,
                                                                application,
                                                                noteDbFiles,
                                                                labelEntity
                                                            )
                                                        }
                                                    } else {
                                                        // An empty parsed list becomes null, so the later
                                                        // label steps treat empty and missing the same way.
                                                        labelEntities = null
                                                    }
                                                }

                                            }

                                            "attachments.json" -> {
                                                callback?.invoke(
                                                    note.noteId.toString() + ": " + application.getString(
                                                        R.string.fenvaro_note_begin_download_attachment_file_desc
                                                    ), 0, 0
                                                )
                                                cloudDriveManager?.downloadFile(
                                                    application, noteDbFile.id
                                                )?.let {
                                                    attachmentEntities =
                                                        withContext(Dispatchers.Default) {
                                                            ProcessFileUtils.readAttachmentJson(
                                                                it
                                                            )
                                                        }

                                                    // Only names are gathered here. The entities
                                                    // themselves are written to the database after
                                                    // awaitAll.
                                                    if (!attachmentEntities.isNullOrEmpty()) {
                                                        // 创建一个存储附件名字的列表
                                                        val paths = ArrayList<String>()
                                                        for (attachmentEntity in attachmentEntities!!) {
                                                            // The cast fails on a null name. That exception
                                                            // fails this async, and awaitAll rethrows it out of
                                                            // the method because only CancellationException is
                                                            // caught below.
                                                            paths.add(attachmentEntity.name as String)
                                                        }
                                                        // 创建一个List<File>列表
                                                        val fileList = ArrayList<File>()
                                                        // index + 1 gives a 1-based position, so the first
                                                        // of four files reports 1 and 4.
                                                        paths.forEachIndexed { index, path ->
                                                            callback?.invoke(
                                                                note.noteId.toString() + ": " + String.format(
                                                                    application.getString(com.fenvaro.foldercverlay.R.string.fenvaro_note_image_resource_download_desc),
                                                                    path,
                                                                    index + 1,
                                                                    paths.size
                                                                ), 0, 0
                                                            )
                                                            // 原始文件名字，也是服务器文件名字
                                                            val fileName = paths[index]
                                                            // A name that resolves outside the attachment
                                                            // staging folder, such as one starting with "../",
                                                            // yields null and only that file is skipped.
                                                            val sdCardAttachImageFile = childFileOf(
                                                                noteAttachmentPath,
                                                                fileName
                                                            ) ?: return@forEachIndexed
                                                            // Creates the target file before the download writes
                                                            // into it.
                                                            if (!sdCardAttachImageFile.exists()) {
                                                                com.fenvaro.note2.common.utils.FileUtils.createFile(
                                                                    sdCardAttachImageFile.absolutePath
                                                                )
                                                            }
                                                            // Passes the id of the attachments folder together with
                                                            // the attachment name and the local target; a failed
                                                            // download removes the empty target.
                                                            cloudDriveManager?.downloadFile(
                                                                application, noteDbFiles.firstOrNull { it.name == "attachments" }?.id, fileName,
                                                                sdCardAttachImageFile
                                                            )?.let {
                                                                fileList.add(sdCardAttachImageFile)
                                                            } ?: sdCardAttachImageFile.delete()
                                                        }
                                                    }
                                                }
                                            }

                                            "category.json" -> {
                                                // The category file is
                                                // parsed as JSON below.
                                                callback?.invoke(
                                                    note.noteId.toString() + ": " + application.getString(
                                                        R.string.fenvaro_note_start_fetching_category_data_desc
                                                    ), 0, 0
                                                )
                                                // A null download leaves categoryEntity null, and
                                                // the category step after awaitAll is then skipped.
                                                cloudDriveManager?.downloadFile(
                                                    application, noteDbFile.id
                                                )?.let {
                                                    categoryEntity =
                                                        withContext(Dispatchers.Default) {
                                                            ProcessFileUtils.readCategoryJson(
                                                                it
                                                            )
                                                        }

                                                    //粘贴分类图标
                                                    if (categoryEntity != null && categoryEntity!!.icon.isNotEmpty()) {
                                                        // The icon is fetched only when the category has a
                                                        // non-empty icon value.
                                                        callback?.invoke(
                                                            note.noteId.toString() + ": " + String.format(
                                                                application.getString(
                                                                    R.string.fenvaro_note_icon_resource_download_desc
                                                                ), categoryEntity!!.name
                                                            ), 0, 0
                                                        )
                                                        // pasteIcon takes the same folder listing that the
                                                        // label icons use.
                                                        DownloadSourceHelper.pasteIcon(
                                                            cloudDriveManager,
                                                            application,
                                                            noteDbFiles,
                                                            categoryEntity!!
                                                        )
                                                    }
                                                }
                                            }

                                            "lines.json" -> {
                                                // The doodle lines come in two parts: the line rows
                                                // in lines.json and the "-lines", "-lines.crc" and
                                                // "-linePens" files below.
                                                callback?.invoke(
                                                    note.noteId.toString() + ": " + application.getString(
                                                        R.string.fenvaro_note_begin_download_line_file_desc
                                                    ), 0, 0
                                                )
                                                cloudDriveManager?.downloadFile(
                                                    application, noteDbFile.id
                                                )?.let {
                                                    lineEntities =
                                                        withContext(Dispatchers.Default) {
                                                            ProcessFileUtils.readLineEntityJson(
                                                                it
                                                            )
                                                        }

                                                    // The line files are fetched only when the parsed
                                                    // list has at least one entry.
                                                    if (!lineEntities.isNullOrEmpty()) {
                                                        // The lambda parameter shadows the outer field with
                                                        // the same non-null value.
                                                        lineEntities?.let { lineEntities ->
                                                            // doodle文件作为noteId的子文件，处理方法同note
                                                            cloudDriveManager?.getFiles(
                                                                application,
                                                                null,
                                                                null,
                                                                null,
                                                                null,
                                                                noteDbFiles.firstOrNull { it.name == "doodle" }?.id,
                                                                false
                                                            )?.let {
                                                                // Children of the note's doodle folder are listed,
                                                                // using the same call as for note folders.
                                                                val noteDoodles =
                                                                    it.filterIsInstance<GoogleDriveFile>()
                                                                // The staged name for note 42 is "doodle-42-lines".
                                                                // The same name is deleted under filesDir/doodle
                                                                // before the staged folder is copied over it.
                                                                val noteDoodleFile =
                                                                    File(
                                                                        noteDoodlePath,
                                                                        "doodle-" + note.noteId + "-lines"
                                                                    )
                                                                // Creates the empty target before the download
                                                                // writes into it.
                                                                if (!noteDoodleFile.exists()) {
                                                                    com.fenvaro.note2.common.utils.FileUtils.createFile(
                                                                        noteDoodleFile.absolutePath
                                                                    )
                                                                }
                                                                // Reported as file 1 of 2. The crc file below is
                                                                // file 2.
                                                                callback?.invoke(
                                                                    note.noteId.toString() + ": " + String.format(
                                                                        application.getString(com.fenvaro.foldercverlay.R.string.fenvaro_note_image_resource_download_desc),
                                                                        noteDoodleFile.name,
                                                                        1,
                                                                        2
                                                                    ), 0, 0
                                                                )
                                                                // The crc file is requested only when this download
                                                                // returns non-null.
                                                                cloudDriveManager?.downloadFile(
                                                                    application,
                                                                    noteDbFiles.firstOrNull { it.name == "doodle" }?.id,
                                                                    noteDoodleFile.name,
                                                                    noteDoodleFile
                                                                )?.let {
                                                                    // Same naming as the lines file, plus ".crc". For
                                                                    // note 42 this is "doodle-42-lines.crc".
                                                                    val noteDoodleFileCrc = File(
                                                                        noteDoodlePath,
                                                                        "doodle-" + note.noteId + "-lines.crc"
                                                                    )
                                                                    if (!noteDoodleFileCrc.exists()) {
                                                                        com.fenvaro.note2.common.utils.FileUtils.createFile(
                                                                            noteDoodleFileCrc.absolutePath
                                                                        )
                                                                    }
                                                                    // Reported as file 2 of 2.
                                                                    callback?.invoke(
                                                                        note.noteId.toString() + ": " + String.format(
                                                                            application.getString(com.fenvaro.foldercverlay.R.string.fenvaro_note_image_resource_download_desc),
                                                                            noteDoodleFileCrc.name,
                                                                            2,
                                                                            2
                                                                        ), 0, 0
                                                                    )
                                                                    // The result is not checked, so a failed crc
                                                                    // download leaves the empty file created above in
                                                                    // staging.
                                                                    cloudDriveManager?.downloadFile(
                                                                        application,
                                                                        noteDbFiles.firstOrNull { it.name == "doodle" }?.id,
                                                                        noteDoodleFileCrc.name,
                                                                        noteDoodleFileCrc
                                                                    )
                                                                    // The pen style files are fetched the same way; one
                                                                    // missing from the backup leaves no empty file behind.
                                                                    for (suffix in listOf("-linePens", "-linePens.crc")) {
                                                                        val noteDoodlePenFile = File(
                                                                            noteDoodlePath,
                                                                            "doodle-" + note.noteId + suffix
                                                                        )
                                                                        com.fenvaro.note2.common.utils.FileUtils.createFile(
                                                                            noteDoodlePenFile.absolutePath
                                                                        )
                                                                        cloudDriveManager?.downloadFile(
                                                                            application,
                                                                            noteDbFiles.firstOrNull { it.name == "doodle" }?.id,
                                                                            noteDoodlePenFile.name,
                                                                            noteDoodlePenFile
                                                                        ) ?: noteDoodlePenFile.delete()
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            "labels" -> {
                                                // This branch uses labelEntities parsed by the
                                                // label.json branch of the same folder. When that
                                                // value is still null or empty here, no .lab file is
                                                // fetched.
                                                when (labelEntities.isNullOrEmpty()) {
                                                    false -> {
                                                        // The loop runs over the snapshot captured here.
                                                        labelEntities?.let { labels ->
                                                            var count = 0
                                                            for (labelEntity in labels) {
                                                                // count++ passes the old value into the text and the
                                                                // new value as progress. For the first of three
                                                                // labels, the text gets 0 while progress gets 1 of
                                                                // 3.
                                                                callback?.invoke(
                                                                    note.noteId.toString() + ": " + String.format(
                                                                        application.getString(R.string.fenvaro_note_begin_download_attachment_desc),
                                                                        labelEntity.name,
                                                                        count++,
                                                                        labels.size
                                                                    ), count, labels.size
                                                                )
                                                                // Each label file is named "<id>.lab", so label 7
                                                                // becomes notes/7.lab in staging, and later
                                                                // filesDir/notes/7.lab.
                                                                cloudDriveManager?.downloadFile(
                                                                    application,
                                                                    noteDbFile.id,
                                                                    (labelEntity.id).toString() + ".lab",
                                                                    File(
                                                                        notePath,
                                                                        (labelEntity.id).toString() + ".lab"
                                                                    )
                                                                )
                                                            }
                                                        }
                                                    }
                                                    // With no labels, this folder entry is ignored.
                                                    true -> {}
                                                }
                                            }

                                            "attachments" -> {
                                                // This branch depends on attachmentEntities from the
                                                // attachments.json branch in the same way that the
                                                // labels folder depends on label.json.
                                                when (attachmentEntities.isNullOrEmpty()) {
                                                    false -> {
                                                        attachmentEntities?.let { attachments ->
                                                            for (attachment in attachments) {
                                                                // indexOf returns the first equal element, so two
                                                                // equal attachments report the same position.
                                                                callback?.invoke(
                                                                    note.noteId.toString() + ": " + String.format(
                                                                        application.getString(R.string.fenvaro_note_begin_download_attachment_desc),
                                                                        attachment.name,
                                                                        attachments.indexOf(
                                                                            attachment
                                                                        ) + 1,
                                                                        attachments.size
                                                                    ),
                                                                    attachments.indexOf(attachment) + 1,
                                                                    attachments.size
                                                                )
                                                                // name为唯一值，选第一个
                                                                val attachmentTarget = childFileOf(
                                                                    noteAttachmentPath,
                                                                    attachment.path.toString().substringAfter(File.separator + "attachment" + File.separator)
                                                                )?.also { it.parentFile?.mkdirs() } ?: continue
                                                                // The remote file carries the local file's name, in this
                                                                // attachments folder; a missing one is skipped.
                                                                cloudDriveManager?.downloadFile(
                                                                    application,
                                                                    noteDbFile.id,
                                                                    File(attachment.path.toString()).name,
                                                                    attachmentTarget
                                                                )
                                                            }
                                                        }
                                                    }
                                                    // With no attachments, this folder entry is ignored.
                                                    true -> {}
                                                }
                                            }

                                            "colorItemSource.json" -> {
                                                //标题背景
                                                callback?.invoke(
                                                    note.noteId.toString() + ": " + application.getString(
                                                        R.string.fenvaro_note_begin_download_title_background_file_desc
                                                    ), 0, 0
                                                )
                                                // A null download leaves colorItemSource null, so
                                                // the color step after awaitAll is skipped.
                                                cloudDriveManager?.downloadFile(
                                                    application, noteDbFile.id
                                                )?.let {
                                                    colorItemSource =
                                                        withContext(Dispatchers.Default) {
                                                            ProcessFileUtils.readColorItemSourceJson(
                                                                it
                                                            )
                                                        }

                                                    //粘贴标题背景
                                                    if (colorItemSource != null && colorItemSource!!.backgroundEntities.isNotEmpty()) {
                                                        // The title background is fetched only when the
                                                        // parsed source lists at least one background
                                                        // entity.
                                                        callback?.invoke(
                                                            note.noteId.toString() + ": " + String.format(
                                                                application.getString(R.string.fenvaro_note_title_background_resource_download_desc),
                                                                colorItemSource!!.title
                                                            ), 0, 0
                                                        )
                                                        // The callback is passed through so the helper can
                                                        // report its own progress.
                                                        DownloadSourceHelper.pasteTitleBackground(
                                                            cloudDriveManager,
                                                            application,
                                                            noteDbFiles,
                                                            colorItemSource!!,
                                                            callback
                                                        )
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }.forEach { it.await() }
                            } catch (e: CancellationException) {
                                // The java.util.concurrent type is the one Kotlin coroutine
                                // cancellation uses on the JVM, so this catches cancellation of
                                // these jobs. The result is false, and no database rows are
                                // written for this note.
                                println("Cancelled due to: ${e.message}")
                                return@withContext false
                            }

                            //Insert Database
                            val db = DatabaseManager.getInstance()
                            // The database steps below run only after every download branch has
                            // finished.
                            callback?.invoke(
                                note.noteId.toString() + ": " + application.getString(
                                    R.string.fenvaro_note_begin_note_restore_desc
                                ), 0, 0
                            )
                            // The note row is written before its category, labels, attachments and
                            // lines.
                            db.noteDao
                                .insert(NoteEntity(note))
                            // The category step runs only when notePath exists. notePath is
                            // created once before the loop and deleted at the end of every note.
                            if (notePath.exists()) {
                                // Copies the notes folder itself, so staged 7.lab ends up at
                                // filesDir/notes/7.lab.
                                FileUtils.copyDirectoryToDirectory(
                                    notePath,
                                    application.filesDir
                                )

                                //插入分类
                                if (categoryEntity != null) {
                                    // Categories are matched by name. An existing local category
                                    // has the note repointed to its id. Otherwise the backed-up
                                    // entity is inserted as it is.
                                    val queryCategory =
                                        db.categoryDao.getCategoryByName(categoryEntity!!.name)
                                    if (queryCategory != null) {
                                        //更新分类
                                        db.noteDao.updateCategoryIdByNoteId(
                                            note.noteId, queryCategory.id
                                        )
                                    } else {
                                        //插入新分类
                                        db.categoryDao.insert(categoryEntity!!)
                                    }
                                }
                            }

                            // Insert Label
                            if (!labelEntities.isNullOrEmpty()) {
                                // Adding labelIndex to the current time spreads the link ids
                                // within this loop. At time t, three labels get t, t+1 and t+2.
                                labelEntities!!.forEachIndexed { labelIndex, labelEntity ->
                                    val queryLabel =
                                        db.labelDao.getLabelByName(labelEntity.name)
                                    // An unknown label name is inserted with its backed-up id, and
                                    // the link uses that id.
                                    if (queryLabel == null) {
                                        db.labelDao.insert(labelEntity)
                                        // The existence check keeps a repeated restore from adding
                                        // a second link between the same label and note.
                                        if (!db.labelNotesDao.isNoteLabelExist(
                                                labelEntity.id,
                                                note.noteId
                                            )
                                        ) db.labelNotesDao.insert(
                                            LabelNotesEntity(
                                                System.currentTimeMillis() + labelIndex,
                                                labelEntity.id,
                                                note.noteId
                                            )
                                        )
                                    } else {
                                        // A label that already exists locally by name is reused:
                                        // the note is linked to the local id, and the backed-up
                                        // label row is dropped.
                                        if (!db.labelNotesDao.isNoteLabelExist(
                                                queryLabel.id,
                                                note.noteId
                                            )
                                        ) db.labelNotesDao.insert(
                                            LabelNotesEntity(
                                                System.currentTimeMillis() + labelIndex,
                                                queryLabel.id,
                                                note.noteId
                                            )
                                        )
                                    }
                                }
                            }

                            // Insert Attachments
                            if (!attachmentEntities.isNullOrEmpty()) {
                                // Remove attachments of this note that are not in the backup
                                val attachmentEntityList =
                                    db.attachmentDao.getAttachmentsByNoteId(note.noteId)
                                // contains relies on AttachmentEntity equality. Local attachments
                                // of this note that have no equal entry in the backup lose both
                                // their row and their file.
                                attachmentEntityList?.let { list ->
                                    list.filter { !attachmentEntities!!.contains(it) }
                                        .forEach {
                                            db.attachmentDao.delete(it)
                                            com.fenvaro.note2.common.utils.FileUtils.deleteFile(it.path)
                                        }
                                }
                                // Spreads the list into the vararg insert.
                                db.attachmentDao.insert(*attachmentEntities!!.map {
                                    it
                                }.toTypedArray())
                                // Copies the attachment folder itself, so files land under
                                // filesDir/attachment.
                                FileUtils.copyDirectoryToDirectory(
                                    noteAttachmentPath,
                                    application.filesDir
                                )
                            }

                            // Insert Line Data
                            if (!lineEntities.isNullOrEmpty()) {
                                // Lines live in the doodle module's own database, which is
                                // separate from the note database used above.
                                val doodleDb =
                                    com.fenvaro.note.doodle.database.DatabaseManager.instance
                                // Replace the existing lines and doodle files of this note
                                doodleDb.lineDao.deleteByDoodleId(note.noteId)
                                // For note 42, this is filesDir/doodle/doodle-42. The four
                                // deletions below append their suffixes to it.
                                val doodlePath =
                                    application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle-" + note.noteId
                                // The linePens files are deleted too, and come back from staging
                                // with the lines and lines.crc files when the backup holds them.
                                com.fenvaro.note2.common.utils.FileUtils.deleteFile(File("$doodlePath-lines"))
                                com.fenvaro.note2.common.utils.FileUtils.deleteFile(File("$doodlePath-lines.crc"))
                                com.fenvaro.note2.common.utils.FileUtils.deleteFile(File("$doodlePath-linePens"))
                                com.fenvaro.note2.common.utils.FileUtils.deleteFile(File("$doodlePath-linePens.crc"))
                                // The line rows are inserted only after the old rows for this note
                                // were removed, so the note keeps only the backed-up lines.
                                doodleDb.lineDao.insert(*lineEntities!!.map {
                                    it
                                }.toTypedArray())
                                // Copies the staged doodle folder over filesDir/doodle, replacing
                                // the files deleted just above.
                                FileUtils.copyDirectoryToDirectory(
                                    noteDoodlePath,
                                    application.filesDir
                                )
                            }

                            // Insert ColorItemSource
                            if (colorItemSource != null) {
                                // A null path from checkItemSourceDownload leads to a lookup by
                                // item_id in the local color table. A match is passed to
                                // downColorItemSource, and no match does nothing.
                                val colorItemSourcePath = NoteColorHelper.checkItemSourceDownload(
                                    colorItemSource!!.item_id.toLong()
                                )
                                if (colorItemSourcePath == null) {
                                    val queryColorItemSource =
                                        db.colorItemDao.getColorItemByItemId(colorItemSource!!.item_id.toLong())
                                    queryColorItemSource?.let {
                                        NoteColorHelper.downColorItemSource(queryColorItemSource)
                                    }
                                }
                            }

                            //Delete Temp Files Or Folders
                            FileUtils.deleteDirectory(notePath)
                            // Staging is emptied after every note so the next folder starts clean.
                            // This also removes the notes folder that was created before the loop.
                            FileUtils.deleteDirectory(noteAttachmentPath)
                            FileUtils.deleteDirectory(noteDoodlePath)

                            // Both delete helpers run with this note's id after its data has been
                            // restored.
                            deleteCloudBackupSuccessEntity(note.noteId)
                            deleteCloudBackupFailureEntity(note.noteId)
                            // Reported only after the cleanup above has finished.
                            callback?.invoke(
                                note.noteId.toString() + ": " + application.getString(
                                    R.string.fenvaro_note_note_restore_success_desc
                                ), 0, 0
                            )

                        }
                    }
                }
                // Returns true even when some folders were skipped because they were not
                // directories or had no readable note.json.
                return@withContext true
            } else {
                // Single-file mode starts with the same opening message as folder mode.
                callback?.invoke(
                    application.getString(R.string.fenvaro_note_data_initialize_desc), 0, 0
                )
                // Deletes and recreates the private backup folder so that it holds only this
                // download.
                val noteFilePath = File(PRIVATE_BACKUP_FILE_PATH)
                com.fenvaro.note2.common.utils.FileUtils.deleteFile(noteFilePath)
                noteFilePath.mkdirs()
                // Without a file, the method returns true once the backup folder has been emptied.
                if (file == null) {
                    return@withContext true
                }
                // Reports the file name before the download starts.
                callback?.invoke(
                    String.format(
                        application.getString(R.string.fenvaro_note_start_fetching_file_data_desc),
                        file.name
                    ), 0, 0
                )
                // A remote name that would resolve outside the backup folder makes the restore
                // return false.
                val backupFile = childFileOf(noteFilePath, file.name)
                    ?: return@withContext false
                // Creates the empty target before the download writes into it.
                com.fenvaro.note2.common.utils.FileUtils.createFile(backupFile.absolutePath)
                // A null download result, or a missing manager, returns false.
                cloudDriveManager?.downloadFile(application, file.id, backupFile)
                    ?: return@withContext false

                callback?.invoke(
                    file.name + " " + application.getString(R.string.fenvaro_note_download_complete),
                    0,
                    0
                )
                // Pauses 500 ms between the download message and the restore message.
                delay(500)

                callback?.invoke(
                    application.getString(R.string.fenvaro_note_begin_note_restore_desc),
                    0,
                    0
                )

                // Only the file name is passed, not the full path. Progress from localRestore is
                // forwarded with an empty message and a max of 100, and its other callback values
                // are dropped.
                val localRestoreResult = localRestore(backupFile.name) { _, progress, _ ->
                    callback?.invoke("", progress, 100)
                }

                // Only true is handled. Any other result falls through to the false return.
                when (localRestoreResult) {
                    true -> {
                        callback?.invoke(
                            application.getString(R.string.fenvaro_note_note_restore_success_desc),
                            100,
                            100
                        )
                        return@withContext true
                    }
                    else -> {}
                }
                return@withContext false
            }
        }
    }

    /**
     * canonicalFile resolves "." and "..", and follows symlinks, before the prefix test. The
     * separator suffix rejects both the base folder itself and siblings such as "attachment2".
     * With a base of /cache/attachment, "a.png" becomes /cache/attachment/a.png and is accepted,
     * while "../notes/a" becomes /cache/notes/a and returns null. canonicalFile can throw
     * IOException.
     */
    private fun childFileOf(base: File, name: String): File? {
        val baseDir = base.canonicalFile
        val child = File(baseDir, name).canonicalFile
        return if (child.path.startsWith(baseDir.path + File.separator)) child else null
    }

    /*
     * Keeps one shared repository per process that tracks cloud backup tasks per note and builds the
     * coroutine jobs those tasks run. Both job builders start work on the IO dispatcher and hand the
     * given activity, callbacks and Task to the matching work method on the passed repository. Note
     * ids are turned into strings to ask the task queue whether a note's backup is running or waiting.
     * Callers get the instance through getInstance, which creates it at most once under a lock.
     */

    /**
     * Only raises the flag and does nothing to the tasks held in noteCloudBackupTaskManager.
     */
    fun cancelCloudRestoreNotes() {
        isCancelRestoreNote = true
    }

    // Body of the task queued by addAutoCloudBackupTask for a note
    internal fun createAutoBackupJob(
        noteId: Long,
        repository: BackupRepository,
        activity: Activity,
        startResult: (Long) -> Unit,
        failureResult: (Long) -> Unit,
        successResult: (Long) -> Unit,
        task: Task
    ): Job {
        // Each call makes a fresh CoroutineScope, so the job has no parent and can only be
        // cancelled through the returned Job.
        return CoroutineScope(Dispatchers.IO).launch {
            repository.autoCloudBackupTaskWork(
                noteId = noteId,
                activity = activity,
                startResult = startResult,
                failureResult = failureResult,
                task = task,
                successResult = successResult
            )
        }
    }

    // Body of the task queued by addAutoCloudBackupTask to retry a failed backup
    private fun createFailureRetryJob(
        failure: NoteCloudBackupFailureEntity,
        repository: BackupRepository,
        activity: Activity,
        startResult: (Long) -> Unit,
        failureResult: (Long) -> Unit,
        successResult: (Long) -> Unit,
        task: Task
    ): Job {
        return CoroutineScope(Dispatchers.IO).launch {
            repository.autoCloudBackupFailureWork(
                failure = failure,
                activity = activity,
                startResult = startResult,
                failureResult = failureResult,
                task = task,
                successResult = successResult
            )
        }
    }

    fun getDeviceName(): String {
        // Joins manufacturer and model with one space between them.
        return Build.MANUFACTURER + " " + Build.MODEL
    }

    /**
     * Looks the note up by its decimal string, so 42 checks the key "42".
     */
    fun isNoteCloudBackupTaskExist(l: Long): Boolean {
        return noteCloudBackupTaskManager.isTaskRunning(l.toString())
    }

    /**
     * Checks the waiting state separately from running, so a note may be in neither.
     */
    fun isNoteCloudBackupWaitTaskExist(l: Long): Boolean {
        return noteCloudBackupTaskManager.isTaskWait(l.toString())
    }
    // The work that the steps above hand on; each body stands in its closure class.

    private suspend fun CoroutineScope.localRestoreWork(
        pwd: String?,
        backupRepository: BackupRepository,
        progress: ((String, Int, Int) -> Unit)?,
        restoreUri: Uri?
    ): Boolean = BackupRepositoryLocalRestoreClosure(pwd, backupRepository, progress, restoreUri).invoke(this)

    private suspend fun CoroutineScope.restoreNoteFromDirectoryWork(
        documentFile: DocumentFile,
        backupRepository: BackupRepository
    ): Boolean = BackupRepositoryRestoreNoteFromDirectoryClosure(documentFile, backupRepository).invoke(this)

    suspend fun autoCloudBackupTaskWork(
        noteId: Long,
        activity: Activity,
        startResult: (Long) -> Unit,
        failureResult: (Long) -> Unit,
        task: Task,
        successResult: (Long) -> Unit
    ) = coroutineScope {
        BackupRepositoryAddAutoCloudBackupTaskBackupNoteClosure(
            noteId, this@BackupRepository, activity, startResult, failureResult, task, successResult
        ).invoke(this)
    }

    suspend fun autoCloudBackupFailureWork(
        failure: NoteCloudBackupFailureEntity,
        activity: Activity,
        startResult: (Long) -> Unit,
        failureResult: (Long) -> Unit,
        task: Task,
        successResult: (Long) -> Unit
    ) = coroutineScope {
        BackupRepositoryAddAutoCloudBackupTaskRetryFailedNoteClosure(
            failure, this@BackupRepository, activity, startResult, failureResult, task, successResult
        ).invoke(this)
    }

    /**
     * Backs up the note noteId, or every note when it is -1, into the device UUID folder, one
     * after another; a cancel is seen before each note.
     */
    private suspend fun cloudBackupNotesBlock(
        progressResult: ((String, Int, Int) -> Unit)?,
        repository: BackupRepository,
        deviceNameDirectory: DriveFile,
        deviceUUIDDirectory: DriveFile,
        cancelResult: (() -> Unit)?,
        noteId: Long
    ) {
        val notes = if (noteId == -1L) DatabaseManager.getInstance().noteDao.getAll()
        else listOfNotNull(DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId))
        notes.forEachIndexed { index, note ->
            if (repository.isCancelBackupNote) {
                cancelResult?.invoke()
                return
            }
            repository.cloudCreateNoteDirectory(deviceUUIDDirectory, note, index + 1, notes.size, progressResult)
        }
    }
}
