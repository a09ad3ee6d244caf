/*
 * Wraps a cloud drive manager configured for Google Drive. It signs the user in and out, finds the
 * app's "Notes" folder and lists folder contents on the IO dispatcher. It also keeps an in-memory
 * cache of listings per folder and a SharedPreferences cache of file metadata stored as JSON. The
 * presenter and the manager are both built lazily, with the manager wrapping the presenter, so
 * login state and file queries go through one Drive session. Query errors are rethrown from the
 * error callbacks as CancellationException, so a coroutine caller sees a failed lookup as
 * cancellation.
 */
package com.fenvaro.note2.backup

import android.accounts.Account
import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.os.Build
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.doodle.database.DatabaseManager as DoodleDatabaseManager
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.note2.R
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.database.entities.NoteCloudBackupRecordEntity
import com.fenvaro.note2.backup.extension.getMd5
import com.fenvaro.note2.backup.repository.BackupsRepository
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.extension.md5
import com.fenvaro.tools.drive.core.listener.OnGlobalErrorEventListener
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import com.fenvaro.tools.drive.google.GoogleDrivePresenter
import com.fenvaro.tools.drive.google.GoogleSignInStandIn
import com.fenvaro.tools.drive.google.model.FilesResult
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils.fileIsDirectory
import com.google.api.client.http.ByteArrayContent
import com.google.api.services.drive.Drive
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import kotlin.jvm.internal.Ref

class GoogleCloudBackup(
    val application: Application,
    val backupDeviceUUID: String
){



    /**
     * Cache server data
     */
    private val cloudFileList = HashMap<DriveFile, List<DriveFile>>()//保存所有的服务器文件，key是文件夹
    /**
     * Emptied together with the other caches in clearCache.
     */
    internal val cloudFetchFileList = HashMap<String, FilesResult>()

    internal val driveNoteJsonFileList = HashMap<String, DriveFile>()

    val currentSelectedCloudDirectoryList: MutableList<DriveFile> =  ArrayList()//当前云端的文件夹列表

    private var currentCloudRestoreState = CloudRestoreState.NONE

    val gson by lazy { Gson() }
    /**
     * Private preferences file in which each key is a Drive file id and each value is a
     * Gson-serialized DriveFile, written by saveSharedPreferencesCacheCloudFile and read back by
     * getSharedPreferencesCacheCloudFile.
     */
    val sharedPreferences: SharedPreferences by lazy { application.getSharedPreferences("sp_notes_backups_cloud_cache", Context.MODE_PRIVATE) }

    fun saveSharedPreferencesCacheCloudFile(fileId: String, driveFile: DriveFile) {//以fileId为key，把文件信息以json保存到本地
        val editor = sharedPreferences.edit()
        val json = gson.toJson(driveFile)
        editor.putString(fileId, json)
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // an immediate read returns the new JSON.
        editor.apply()
    }

    //默认构建器
    val googleDrivePresenter: GoogleDrivePresenter by lazy {
        // The drive.file scope limits access to files this app created or opened, not the user's
        // whole Drive.
        GoogleDrivePresenter.Builder()
            .setDriveScopes("https://www.googleapis.com/auth/drive.file")
            .setApplicationName("Notes")
            .build()
    }

    //默认构建器
    val cloudDriveManager: CloudDriveManager by lazy {
        CloudDriveManager.Builder()
            .setCloudDrive(googleDrivePresenter)
            .build()
    }

    /**
     * Field mask for getFiles that asks only for these file properties; the listing query in
     * loadDirectoryFiles(file) uses its own mask that also adds md5Checksum.
     */
    private val driveFileFields = "files(id, name, mimeType, parents, description, trashed)" //文件id，文件名，文件类型，父目录，文件描述，是否在回收站

    fun setOnGlobalErrorEventListener(globalErrorEventListener: OnGlobalErrorEventListener?) {
        cloudDriveManager.setOnGlobalErrorEventListener(globalErrorEventListener)//云盘全局错误监听
    }

    fun loginGoogleAccount(activityForResult: ActivityResultUtils, callback: (Boolean) -> Unit) {
        cloudDriveManager.login(application, activityForResult) { callback.invoke(it) }
    }

    suspend fun loginOutGoogleAccount(): Boolean {
        // clearCache runs only when loginOut returns true; a failed logout leaves the caches as
        // they are and returns false.
        return cloudDriveManager.loginOut(application)//退出登录文件夹清0
            .takeIf { it }?.also { clearCache() } ?: false
    }

    /**
     * 处理取消
     */
    var isCancelBackupNote = false
    var isCancelRestoreNote = false

    suspend fun checkGoogleState() = withContext(Dispatchers.IO) {
        cloudDriveManager.checkSignState(application)
    }

    val isAccountLogin: Boolean
        get() = googleDrivePresenter.isLogin //true代表登录了
    val googleAccount: Account?
        get() = googleDrivePresenter.loginAccount //当前登录用户

    //读取本地以fileId保存的文件信息，解析失败返回null
    fun getSharedPreferencesCacheCloudFile(fileId: String): DriveFile? {
        // A missing key returns null before any parsing, and JSON that Gson cannot parse also
        // gives null.
        val json = sharedPreferences.getString(fileId, null) ?: return null
        return try {
            gson.fromJson(json, DriveFile::class.java)
        } catch (e: Exception) {
            null
        }
    }

    suspend fun loadAppDirectory(): DriveFile? {//文件夹Notes
        return withContext(Dispatchers.IO) {
            // Searches by the name "Notes" with trashed set to false; a null result aborts with
            // CancellationException instead of returning null.
            val fileList = cloudDriveManager.getFiles(//文件id，文件名，文件类型，父目录，文件描述，是否在回收站
                application,
                driveFileFields,
                null,
                "Notes",
                null,
                null,
                false
            ) { error: String -> throw CancellationException("loadAppDirectory error -> $error") }?: throw CancellationException("获取 Notes 文件夹失败")
            if (fileList.isEmpty()) {
                return@withContext null
            }

            // Returns the first match that is not trashed and whose first parent cannot be fetched
            // (getFile returns null); if no match meets both conditions, the result is null.
            for (file in fileList) {//取不在回收站且父目录获取不到的文件夹
                val driveFile = cloudDriveManager.getFile(application, null, file.parents?.firstOrNull()) { error ->
                    throw CancellationException(error)
                }
                if (file.isTrashed == false && driveFile == null) return@withContext file
            }
            return@withContext null
        }
    }

    suspend fun loadDirectoryFiles(file: DriveFile): List<DriveFile> {//获取文件夹里的文件
        return withContext(Dispatchers.IO) {
            // A call with just a folder resolves to this overload rather than the one with
            // defaults, because Kotlin prefers the candidate that needs no default arguments; this
            // one never writes to cloudFileList.
            val fileList = cloudDriveManager.getFiles(application, "files(id, name, mimeType, parents, description, md5Checksum, trashed)", null, null, null, file.id, false) { error ->
                throw CancellationException(error)//文件id，文件名，文件类型，父目录，文件描述，md5校验和（通常是A-F、a-f和0-9范围内的32个十六进制数字的字符串），是否在回收站
            } ?: throw CancellationException("获取 ${file.name} 文件夹里的文件失败！")

            return@withContext fileList
        }
    }

    //给定文件夹获取里面的文件(包括回收站)
    suspend fun loadDirectoryFiles(file: DriveFile, fields: String = driveFileFields, isTrashed: Boolean = false, needCache: Boolean = true): List<DriveFile> {//参数一是文件夹，参数二是字段，参数三回收站,返回文件夹里的文件
        return withContext(Dispatchers.IO) {//获取当前文件夹file下的文件内容
            val fileList = cloudDriveManager.getFiles(application, fields, null, null, null, file.id, isTrashed)
            { error ->
                throw CancellationException("loadDirectoryFiles: ${file.name} error -> $error")
            }?: throw CancellationException("获取 ${file.name} 文件目录内容失败")

            // A null result has already thrown, so this branch only turns an empty listing into a
            // new ArrayList.
            val fileArray = if (fileList.isNullOrEmpty()) ArrayList() else fileList
            // Replaces any earlier listing stored under the same folder key.
            if (needCache) cloudFileList[file] = fileArray
            return@withContext fileArray
        }
    }

    /**
     * lastId is passed to getFiles as the continuation position. Unlike loadDirectoryFiles, a null
     * result returns an empty list instead of throwing, and nothing is cached.
     */
    suspend fun loadMoreDirectoryFiles(file: DriveFile, lastId: Int, isTrashed: Boolean): List<DriveFile> {//参数一是文件夹，参数三回收站,返回文件夹里的文件
        return withContext(Dispatchers.IO) {//获取当前文件夹file下的文件内容
            val fileList = cloudDriveManager.getFiles(
                application, driveFileFields, null, null, lastId.toString(), file.id, isTrashed
            ) { error -> throw CancellationException("loadDirectoryFiles: ${file.name} error -> $error") }

            if (fileList.isNullOrEmpty()) ArrayList() else fileList
        }
    }
    /**
     * 清除缓存
     */
    fun clearCache() {//清除之前的存货
        // Also clears currentSelectedCloudDirectoryList, which callers hold as a shared mutable
        // list, so they see it empty afterward.
        cloudFileList.clear()
        cloudFetchFileList.clear()
        driveNoteJsonFileList.clear()
        currentSelectedCloudDirectoryList.clear()
    }


    /*
     * Reads and caches note data kept in Google Drive note directories. A directory's note.json is
     * found by a name-and-parent query, downloaded, written under the app cache directory for the
     * signed-in account, and parsed into a NoteEntity, and later reads can take that cached copy
     * first. Directory listings are fetched one page at a time on the IO dispatcher, and the latest
     * page for each directory id is kept in memory. Remote failures and a missing signed-in account
     * become CancellationException, so the caller's coroutine ends as cancelled rather than with an
     * ordinary error.
     */

    /**
     * 在云端笔记目录中 查找 jsonFileName 文件
     */
    suspend fun loadNotesDirectoryJsonFile(notesDirectory: DriveFile, jsonFileName: String): DriveFile? {
        return withContext(Dispatchers.IO){
            val list = cloudDriveManager.getFiles(
                application,
                "files(id, name, md5Checksum)",
                query = "name = '$jsonFileName' and '${notesDirectory.id}' in parents and trashed = false",
                onError = {
                    throw CancellationException(it)
                }
            ) ?: throw CancellationException("获取 $jsonFileName 失败！")
            // When several non-trashed files share the name, only the first match is used, and an
            // empty result gives null.
            if (list.isNotEmpty()) list[0] else null
        }
    }

    suspend fun loadCloudNoteEntity(notesDirectory: DriveFile, needCache: Boolean): NoteEntity? {
        return withContext(Dispatchers.IO) {
            //优先使用本地缓存的 note.json 文件内容
            if (needCache) {
                // A cached copy wins even if the cloud file has since changed, and with no
                // signed-in account this read signs out and throws before any network call.
                getNotesDirectoryJsonCacheFile(notesDirectory.id, "note.json")?.let {
                    return@withContext gson.fromJson<NoteEntity>(it, object : TypeToken<NoteEntity>() {}.type)
                }
            }
            // Null here means the directory holds no note.json, while a failed lookup throws
            // instead.
            val noteJsonDriveFile = loadNotesDirectoryJsonFile(notesDirectory, "note.json") ?: return@withContext null
            loadCloudNoteEntity(notesDirectory, noteJsonDriveFile)
        }
    }

    /**
     * 获取云端 Note.json 文件内容
     */
    suspend fun loadCloudNoteEntity(notesDirectory: DriveFile, driveNoteJsonFile: DriveFile): NoteEntity {
        return withContext(Dispatchers.IO){
            //下载 note.json 文件内容
            val stream = cloudDriveManager.downloadFile(application, driveNoteJsonFile.id, onError = {
                throw CancellationException(it)
            }) ?: throw CancellationException("下载 ${driveNoteJsonFile.name} 文件内容失败！")
            val noteJson: String? = withContext(Dispatchers.IO){
                stream.toString()
            }
            saveSharedPreferencesCacheCloudFile(driveNoteJsonFile.id, driveNoteJsonFile)
            //加入缓存
            val id = notesDirectory.id
            // The JSON is stored under the directory id, so the next call with needCache true
            // reads it from disk instead of downloading it.
            saveNotesDirectoryJsonToCacheFile(id, "note.json", noteJson!!)
            //解析 note字符串 到自定义实体类型
            gson.fromJson(noteJson, object : TypeToken<NoteEntity>() {}.type)
        }
    }

    suspend fun fetchDirectoryFiles(
        directory: DriveFile,
        fields: String = driveFileFields,
        pageToken: String?,
        pageSize: Int,
        needCache: Boolean = true
    ): FilesResult {
        return withContext(Dispatchers.IO) {
            val pair = googleDrivePresenter.fetchFilesWithResume(
                application,
                fields,
                parentId = directory.id,
                includeTrash = false,
                pageToken = pageToken,
                pageSize = pageSize,
                onError = {
                    throw CancellationException("loadDirectoryFiles: ${directory.name} error -> $it")
                }
            ) ?: throw CancellationException("获取 ${directory.name} 文件目录内容失败")
            val list = pair.first.ifEmpty { arrayListOf() }
            val result = FilesResult(directory, list, pair.second)
            // With needCache false, the page stored earlier for this directory stays in place.
            if (needCache) {
                cloudFetchFileList[directory.id] = result
            }
            result
        }
    }

    suspend fun saveNotesDirectoryJsonToCacheFile(noteDirectoryId: String, jsonFileName: String, json: String) {
        withContext(Dispatchers.IO) {
            val account = GoogleSignInStandIn.getLastSignedInAccount(application)
            if (account != null) {
                // 本地缓存目录：cache/GoogleDriveNotes/{AccountName}/CloudPreview/{noteDirectoryId}
                val directory = File(File(File(File(application.cacheDir, "GoogleDriveNotes"), account.name), "CloudPreview"), noteDirectoryId)
                // mkdirs creates every missing level of the per-account path, and writeText then
                // replaces any earlier copy of the file.
                if (!directory.exists()) {
                    directory.mkdirs()
                }
                File(directory, jsonFileName).writeText(json)
                return@withContext
            }
            //账号不存在时退出登录
            loginOutGoogleAccount()
            throw CancellationException("账号信息不存在或已过期.....")
        }
    }

    fun getFetchDirectoryFiles(directory: DriveFile): FilesResult? {
        // Null when this directory id was never fetched with needCache true.
        return if (cloudFetchFileList.containsKey(directory.id)) cloudFetchFileList[directory.id] else null
    }

    fun getCacheCloudFilesByDirectory(directory: DriveFile): List<DriveFile>? {
        // Null when no listing is stored for this directory.
        return if (cloudFileList.containsKey(directory)) cloudFileList[directory] else null
    }

    suspend fun getNotesDirectoryJsonCacheFile(noteDirectoryId: String, jsonFileName: String): String? {
        return withContext(Dispatchers.IO) {
            val account = GoogleSignInStandIn.getLastSignedInAccount(application)
            if (account != null) {
                val jsonFile = File(File(File(File(File(application.cacheDir, "GoogleDriveNotes"), account.name), "CloudPreview"), noteDirectoryId), jsonFileName)
                // Uses the same path that saveNotesDirectoryJsonToCacheFile writes, and a missing
                // file gives null so callers fall back to downloading.
                return@withContext if (jsonFile.exists()) jsonFile.readText() else null
            }
            //账号不存在时退出登录
            loginOutGoogleAccount()
            throw CancellationException("账号信息不存在或已过期.....")
        }
    }

    /*
     * Checks whether a restorable notes backup exists in Google Drive and reports the outcome through
     * a two-flag callback. A query by name finds the two candidate folders, and successive directory
     * listings then descend through the backup tree. Each listing is cached in cloudFileList, and each
     * folder entered is appended to currentSelectedCloudDirectoryList in path order. Both collections
     * are cleared at the start of every check, so they describe only the latest run.
     */

    /**
     * Looks for the "Notes" folder and its "Automatic Backups" subfolder in the cloud, walks down
     * single-child backup folders and reports (hasBackup, noNotesFiles) to [function].
     */
    suspend fun checkNotesRestore(function: ((Boolean, Boolean) -> Unit)?) {
        cloudFileList.clear()
        currentSelectedCloudDirectoryList.clear()
        val files = cloudDriveManager.getFiles(
            application,
            names = arrayListOf("Notes", "Automatic Backups"),
            mimeType = "application/vnd.google-apps.folder",
            isTrashed = false
        ) {
            // The error handler turns any query error into a CancellationException, so the caller
            // gets an exception instead of a false result.
            throw CancellationException("cloudBackup: getAllFiles error -> $it")
        } ?: throw CancellationException(
            application.getString(R.string.fenvaro_note_cloud_backup_tips_initialize_backuping_failure)
        )
        val notesDirectory =
            files.find { it.name == "Notes" }
        if (notesDirectory == null || notesDirectory.isTrashed == true) {
            function?.invoke(false, false)
            return
        }
        val backupDirectory =
            files.find { it.name == "Automatic Backups" }
        if (backupDirectory == null || backupDirectory.isTrashed == true) {
            function?.invoke(false, false)
            return
        }
        // The backup folder counts only when its first parent is the notes folder found above; a
        // same-named folder elsewhere yields (false, false).
        val parentDriveFile = backupDirectory.parents?.firstOrNull()
        if (parentDriveFile != notesDirectory.id) {
            function?.invoke(false, false)
            return
        }
        currentSelectedCloudDirectoryList.add(notesDirectory)
        // Listing failures from here on are caught and printed, and the method returns without
        // ever calling function.
        val backupDriveFiles = try {
            loadDirectoryFiles(backupDirectory)
        } catch (e: CancellationException) {
            e.printStackTrace()
            return
        }
        if (backupDriveFiles.isEmpty()) {
            function?.invoke(false, false)
            return
        }
        cloudFileList[backupDirectory] = backupDriveFiles
        currentSelectedCloudDirectoryList.add(backupDirectory)
        // Exactly one child sends the walk one level deeper; two or more children already count as
        // a backup and report (true, false).
        if (backupDriveFiles.size == 1) {
            val fistDirectory = backupDriveFiles[0]
            val fistDriveFile = try {
                loadDirectoryFiles(fistDirectory)
            } catch (e: CancellationException) {
                e.printStackTrace()
                return
            }
            if (fistDriveFile.isEmpty()) {
                function?.invoke(false, false)
                return
            }
            cloudFileList[fistDirectory] = fistDriveFile
            currentSelectedCloudDirectoryList.add(fistDirectory)
            if (fistDriveFile.size == 1) {
                val secondDirectory = fistDriveFile[0]
                val secondDriveFile = try {
                    loadDirectoryFiles(secondDirectory)
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    return
                }
                if (secondDriveFile.isEmpty()) {
                    function?.invoke(false, false)
                    return
                }
                cloudFileList[secondDirectory] = secondDriveFile
                currentSelectedCloudDirectoryList.add(secondDirectory)
                // After two single-child levels, the notes folder itself is listed to look for
                // note files.
                val noteDriveFile = try {
                    loadDirectoryFiles(notesDirectory)
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    return
                }
                cloudFileList[notesDirectory] = noteDriveFile
                // The second flag is true when no non-directory entry ends in .Notes; for example,
                // a listing holding only folders and a.txt gives (true, true).
                function?.invoke(true, noteDriveFile.filter {
                    !GoogleDriveUtils.fileIsDirectory(it) && it.name.endsWith(".Notes")
                }.isEmpty())
                return
            }
            function?.invoke(true, false)
            return
        }
        function?.invoke(true, false)
    }

    /*
     * Manages Google Drive folders for note backups, all on Dispatchers.IO. Its methods walk a fixed
     * folder chain: Notes, then Automatic Backups, then the device name, then this install's UUID. It
     * deletes chosen notes from a "Notes Trash" folder inside that chain, starts backups, looks up
     * note folders and creates folders. Failures are reported as CancellationException with a readable
     * message, so callers catch that one exception type. The shared isCancelBackupNote flag only stops
     * progress messages; it does not stop work already running.
     */

    /**
     * 删除并更新云端还原站
     */
    suspend fun cloudDeleteTrashNote(deleteItemIds: LongArray) {
        // Uses withContext<Unit> so the block's last value, the list from awaitAll or null when no
        // trash folder exists, is thrown away.
        withContext<Unit>(Dispatchers.IO) {
            // These four names are the folder chain resolved below, in order. The mime type asks
            // only for folders.
            val compatibleDirNames: ArrayList<String> =
                arrayListOf("Notes", "Automatic Backups", getDeviceName(), backupDeviceUUID)
            // If the listing reports any progress, the progress lambda throws a
            // CancellationException carrying the entry id, which ends the whole deletion.
            val getAllFilesResult = cloudDriveManager.getFiles(
                context = application,
                names = compatibleDirNames,
                mimeType = "application/vnd.google-apps.folder",
                isTrashed = false,
                onError = { entryId ->
                    throw CancellationException("cloudBackup: getAllFiles error -> $entryId")
                }
            )
            // A null listing is turned into a CancellationException with the localized "initialize
            // backup failed" message.
            val getAllFiles = getAllFilesResult
                ?: throw CancellationException(application.getString(R.string.fenvaro_note_cloud_backup_tips_initialize_backuping_failure))

            // 根目录 “Notes”
            val noteRootDir = try {
                // The order is fixed: each level needs the id of the folder found just before it
                // as its parent id. Rethrowing builds a new exception from the message text only,
                // so a null message becomes the string "null".
                checkBackupDirectory(getAllFiles, "Notes")
            } catch (e: CancellationException) {
                throw CancellationException(e.message.toString())
            }
            // 备份目录
            val backupRootDir = try {
                // Looks up "Automatic Backups" only inside the Notes folder found above, using its
                // id and name as the parent.
                checkBackupDirectory(
                    getAllFiles, "Automatic Backups", noteRootDir.id,
                    "Notes"
                )
            } catch (e: CancellationException) {
                throw CancellationException(e.message.toString())
            }
            // 设备名目录
            val deviceDir = try {
                checkBackupDirectory(
                    getAllFiles, getDeviceName(), backupRootDir.id,
                    "Automatic Backups"
                )
            } catch (e: CancellationException) {
                throw CancellationException(e.message.toString())
            }
            // 备份设备唯一标识目录
            val backupDeviceDir = try {
                // This UUID folder is the deepest level of the chain, and the trash folder is
                // searched for among its children.
                checkBackupDirectory(
                    getAllFiles, backupDeviceUUID, deviceDir.id,
                    getDeviceName()
                )
            } catch (e: CancellationException) {
                throw CancellationException(e.message.toString())
            }

            val backupDeviceDirFiles = try {
                // Lists the direct children of the UUID folder. A failure is printed and then
                // rethrown with its message.
                loadDirectoryFiles(backupDeviceDir)
            } catch (e: CancellationException) {
                e.printStackTrace()
                throw CancellationException(e.message.toString())
            }

            // 遍历备份设备唯一标识目录的文件列表，直至找到 “Notes Trash” 还原站目录
            backupDeviceDirFiles.firstOrNull {
                // Only a directory named exactly "Notes Trash" counts. If there is none, the
                // method returns without deleting anything.
                GoogleDriveUtils.fileIsDirectory(it) && it.name == "Notes Trash"
            }?.let { trashDir ->
                // 遍历还原站，删除用户选择的已勾选笔记
                val trashFiles = loadDirectoryFiles(trashDir)
                // Starts one child coroutine per note id, all working from the same trash listing.
                // An empty id array does nothing. If one child fails, the enclosing scope cancels
                // the others and the error reaches the caller.
                deleteItemIds.map { noteId ->
                    async {
                        deleteTrashNoteFolder(trashFiles, noteId)
                    }
                }.awaitAll()
            }
        }
    }

    /**
     * cloud备份
     */
    suspend fun cloudBackup(
        backupProgress: Long = 0L,
        progress: ((entryName: String, currentIndex: Int, totalIndex: Int) -> Unit)? = null,
        onError: (() -> Unit)? = null
    ) {
        withContext(Dispatchers.IO) {
            // The progress callback receives an entry name plus current and total indexes. onError
            // is passed on unchanged.
            cloudBackupRun(this@GoogleCloudBackup, backupProgress, progress, onError)
        }
    }

    /**
     * 通过 “Notes”->“备份目录”->“设备名”->“设备唯一标识”，寻找是否存在该笔记的备份目录
     */
    suspend fun findNoteBackupDirectory(
        curMainNote: Note,
        startCurItem: Int,
        endtItemSize: Int,
        backupDirectoryFile: DriveFile,
        deletedBackupDirectoryFile: DriveFile,
        backupDirectoryFiles: List<DriveFile>,
        deletedBackupDirectoryFiles: List<DriveFile>,
        progressResult: ((entryName: String, currentIndex: Int, totalIndex: Int) -> Unit)?,
        createCallback: suspend (DriveFile, Int, Int) -> Unit,
        updateCallback: suspend (DriveFile, Int, Int) -> Unit
    ) {
        withContext(Dispatchers.IO) {
            // Only moves the lookup onto the IO dispatcher. Both steps are passed through
            // unchanged for the helper to call.
            FindNoteBackupDirectoryAction(
                curMainNote,
                this@GoogleCloudBackup,
                progressResult,
                startCurItem,
                endtItemSize,
                backupDirectoryFiles.toMutableList(),
                deletedBackupDirectoryFiles.toMutableList(),
                deletedBackupDirectoryFile,
                createCallback,
                updateCallback,
                backupDirectoryFile
            ).invoke()
        }
    }

    /**
     * 从云中查找某个文件夹目录
     *
     * @param getAllFiles 目录下所有文件列表
     * @param directoryName 需要查找的目录名
     * @param compatibleParentId 目录 “directoryName” 的父 ID
     * @param compatibleParentName 目录 “directoryName” 的父名
     *
     * @return [DriveFile]
     */
    suspend fun checkBackupDirectory(
        getAllFiles: List<DriveFile>, directoryName: String,
        compatibleParentId: String? = null, compatibleParentName: String? = null,
        progress: ((entryName: String, currentIndex: Int, totalIndex: Int) -> Unit)? = null
    ): DriveFile {
        return withContext(Dispatchers.IO) {
            // With no parent id or name, the search is for a top-level folder, as is done for
            // "Notes".
            checkBackupDirectory(
                cloudAllFiles = getAllFiles.toMutableList(),
                directoryName = directoryName,
                createFolderId = compatibleParentId,
                progressResult = progress,
                createFolderName = compatibleParentName.orEmpty()
            ) ?: throw CancellationException("创建 $directoryName 文件夹失败")
        }
    }

    /**
     * 云端创建备份目录
     * @param directoryName 目录名
     * @param fileDirection 目录下的文件类型
     * @param createFolderId 创建文件夹目录 ID
     * @param currentIndex 当前执行索引
     * @param totalIndex 总索引
     * @param progress  progress 进度提示作用
     * @return [DriveFile]
     */
    suspend fun createNotesBackupDirectory(
        directoryName: String, fileDirection: String? = null, createFolderId: String? = null,
        currentIndex: Int = 0, totalIndex: Int = 0, progress: ((entryName: String, currentIndex: Int, totalIndex: Int) -> Unit)? = null
    ): DriveFile {
        return withContext(Dispatchers.IO) {

            // Any error reported by createFile is rethrown as a CancellationException. A null
            // result fails too, with a message naming the folder.
            val createFile = cloudDriveManager.createFile(
                context = application,
                name = directoryName,
                mimeType = "application/vnd.google-apps.folder",
                parentId = createFolderId,
                description = fileDirection,
                onError = { errorMsg ->
                    throw CancellationException(errorMsg)
                }
            ) ?: throw CancellationException("创建 $directoryName 文件夹失败")

            // Once cancellation is flagged, the folder is still created, but no "created" message
            // is sent. For example, creating "Notes" with index 1 of 4 reports the formatted text
            // with 1 and 4.
            if (!isCancelBackupNote) {
                progress?.invoke(
                    String.format(
                        application.getString(R.string.fenvaro_note_cloud_backup_notes_creating_folder_success_des),
                        directoryName,
                    ), currentIndex, totalIndex
                )
            }

            // Returns the new folder so callers can use its id as the parent of the next level.
            createFile
        }
    }

    /*
     * Uploads one note's data to a Google Drive folder as a set of JSON files, then stores MD5
     * checksums of those JSON strings in a local backup-record table. createNoteBackupFiles reads the
     * note's editor file, category, labels, attachment metadata and doodle data from the local
     * databases. It serializes each one with Gson and passes each string to createNoteBackupJsonFile,
     * which performs the upload on the IO dispatcher. After the JSON files,
     * createNoteBackupDirectories queues creation of an "attachments" folder and hands it to a batch
     * executor whose callback carries on with the attachment files. The record is inserted only after
     * every step returns, so an exception anywhere leaves no record for that note.
     */

    /**
     * The only state is the Application, which is used to locate the note's editor file and to obtain
     * the Drive service; every call re-reads its data from the database singletons.
     */

    /**
     * Main suspend function for creating backup files for a note.
     * 
     * @param note The note to backup
     * @param directory The target Google Drive directory
     * @param currentIndex Current note index for progress tracking
     * @param totalIndex Total notes count for progress tracking
     * @param progressResult Progress callback function
     */
    suspend fun createNoteBackupFiles(
        note: Note,
        directory: DriveFile,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?
    ): Unit = withContext(Dispatchers.IO) {
        // 检查文件是否存在
        val file = File(NoteConfig.getNoteSavePath(note.noteId))

        // A note without a local editor JSON file is skipped entirely: nothing is uploaded and no
        // record is written.
        if (!file.exists()) return@withContext

        // A signed-in account is required here, because the !! throws if loginAccount is null. The
        // record key joins the account name and the note id, so name "a" and note id 42 give
        // "a_42".
        val user = googleDrivePresenter.loginAccount!!
        val record = NoteCloudBackupRecordEntity(
            user.name + "_" + note.noteId
        )

        // Create note JSON backup
        val noteJson = Gson().toJson(note)
        // note.json holds the Gson form of the whole Note bean. Each upload call suspends until it
        // returns, so the files are sent one after another in the order written here.
        createNoteBackupJsonFile(
            note,
            directory,
            "note.json",
            noteJson,
            currentIndex,
            totalIndex,
            progressResult
        )
        // The checksum is set only after the upload returns and is computed from the exact string
        // that was sent, so a failed upload throws before this field is filled.
        record.noteJsonMd5Checksum = noteJson.md5

        // Create editor content backup
        val editorJson = file.readText()
        // Unlike the fixed names of the other files, the editor content keeps a per-note name, so
        // note 42 is uploaded as "42.json" with the file's text unchanged.
        createNoteBackupJsonFile(
            note,
            directory,
            "${note.noteId}.json",
            editorJson,
            currentIndex,
            totalIndex,
            progressResult
        )
        record.editorJsonMd5Checksum = editorJson.md5

        // Create category backup
        DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
            ?.let { category ->
                val categoryJson = Gson().toJson(category)
                // category.json is uploaded only when the note's category id resolves to a row;
                // otherwise the category checksum keeps the entity's default value.
                createNoteBackupJsonFile(
                    note,
                    directory,
                    "category.json",
                    categoryJson,
                    currentIndex,
                    totalIndex,
                    progressResult
                )
                record.categoryJsonMd5Checksum = categoryJson.md5
            }

        // Create labels backup
        val labelNotes = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
        // Label links whose label row is missing are skipped silently while the list is built.
        if (labelNotes.isNotEmpty()) {
            val labels = mutableListOf<LabelEntity>()
            labelNotes.forEach { labelNote ->
                DatabaseManager.getInstance().labelDao.getLabelById(labelNote.labelId)
                    ?.let { label ->
                        labels.add(label)
                    }
            }

            // If links exist but none of them resolve, the list is empty and Gson still produces
            // "[]", which is uploaded and given a checksum.
            val labelsJson = Gson().toJson(labels)
            createNoteBackupJsonFile(
                note,
                directory,
                "labels.json",
                labelsJson,
                currentIndex,
                totalIndex,
                progressResult
            )
            record.labelsJsonMd5Checksum = labelsJson.md5
        }

        // Create attachments backup
        var attach = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
        // Attachments whose local file no longer exists are dropped before serialization, so
        // attachments.json and the later file uploads describe the same filtered list.
        attach = attach.filter {
            FileUtils.isFileExist(it.path)
        }
        if (attach.isNotEmpty()) {
            val attachJson = Gson().toJson(attach)
            createNoteBackupJsonFile(
                note,
                directory,
                "attachments.json",
                attachJson,
                currentIndex,
                totalIndex,
                progressResult
            )
            record.attachmentsJsonMd5Checksum = attachJson.md5
        }

        // Create doodle backup
        val lines = DoodleDatabaseManager.instance.lineDao.getLineByDoodleId(note.noteId).orEmpty()
        // All three doodle files depend on this one check. When the note has no line entities,
        // none of the doodle files are uploaded and all three doodle checksums stay unset.
        if (lines.isNotEmpty()) {
            val linesJson = Gson().toJson(lines)
            createNoteBackupJsonFile(
                note,
                directory,
                "lines.json",
                linesJson,
                currentIndex,
                totalIndex,
                progressResult
            )
            record.doodleLineEntitiesJsonMd5Checksum = linesJson.md5

            // Line data from the doodle repository is serialized separately from the raw line
            // entities above, and each gets its own file and checksum.
            val doodleLines = DoodleRepository.getDoodleAllLines(note.noteId)
            val doodleLinesJson = Gson().toJson(doodleLines)
            createNoteBackupJsonFile(
                note,
                directory,
                "doodleLines.json",
                doodleLinesJson,
                currentIndex,
                totalIndex,
                progressResult
            )
            record.doodleLinesJsonMd5Checksum = doodleLinesJson.md5

            // The pen data for the same doodle is uploaded as a third file that shares the same
            // empty-lines gate.
            val doodleLinePens = DoodleRepository.getDoodleAllLinePens(note.noteId)
            val doodleLinePensJson = Gson().toJson(doodleLinePens)
            createNoteBackupJsonFile(
                note,
                directory,
                "doodleLinePens.json",
                doodleLinePensJson,
                currentIndex,
                totalIndex,
                progressResult
            )
            record.doodleLinePensJsonMd5Checksum = doodleLinePensJson.md5
        }

        // Create attachment directories and files
        if (attach.isNotEmpty()) {
            // Passing null makes the callee create a new attachments folder. Because this call
            // comes before the insert, the record is written only after the attachment step
            // returns.
            createNoteBackupDirectories(note, attach, directory, null, currentIndex, totalIndex, progressResult)
        }

        // Save backup record to database
        NoteBackupDatabaseManager.getInstance().noteCloudBackupRecordDao.insert(record)
    }

    /**
     * Suspend function for creating note backup JSON files.
     * 
     * @param note The note being backed up
     * @param directory The target Google Drive directory
     * @param fileName The name of the JSON file to create
     * @param json The JSON content to write
     * @param currentIndex Current note index for progress tracking
     * @param totalIndex Total notes count for progress tracking
     * @param progressResult Progress callback function
     */
    suspend fun createNoteBackupJsonFile(
        note: Note,
        directory: DriveFile,
        fileName: String,
        json: String,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?
    ): DriveFile {
        // The upload helper's DriveFile is returned to the caller. createNoteBackupFiles ignores
        // that value and relies only on the call returning without an exception.
        return withContext(Dispatchers.IO) {
            CreateNoteBackupJsonFileLambda(
                json,
                this@GoogleCloudBackup,
                directory,
                fileName,
                progressResult,
                note,
                currentIndex,
                totalIndex
            ).invoke(this)
        }
    }

    /**
     * Suspend function for creating note backup directories and files.
     * Uses executeBatchRequestsWithRetry for directory creation.
     * 
     * @param note The note being backed up
     * @param attachments List of attachments to backup
     * @param directory The target Google Drive directory
     * @param attachmentsDirectory Parent attachments directory (null to create new)
     * @param currentIndex Current note index for progress tracking
     * @param totalIndex Total notes count for progress tracking
     * @param progressResult Progress callback function
     */
    suspend fun createNoteBackupDirectories(
        note: Note,
        attachments: List<AttachmentEntity>,
        directory: DriveFile,
        attachmentsDirectory: DriveFile? = null,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)? = null
    ) {
        // Step 1: Get Drive service
        val driveService = googleDrivePresenter.getDriveService(application)
            ?: throw CancellationException("")

        // Step 2: Prepare batch create directories request
        val directories = HashMap<String, Drive.Files.Create?>()

        // Step 3: Create Attachments directory if needed
        var attachmentsDirectoryValue = attachmentsDirectory
        // The folder is requested only when no parent folder was passed in and there is something
        // to put in it. Otherwise the map stays empty and the batch is given no requests.
        if (attachmentsDirectoryValue == null && attachments.isNotEmpty()) {
            // The MIME type is the standard Google Drive folder type, which makes Drive create a
            // folder instead of a file.
            val dirMetadata = com.google.api.services.drive.model.File().apply {
                name = "attachments"
                parents = listOf(directory.id)
                mimeType = "application/vnd.google-apps.folder"
            }

            // The request is only built here and is not executed. It is stored under the folder
            // name "attachments" so that the batch executor runs it together with any other
            // entries in the map.
            val request = driveService.files().create(dirMetadata)
            directories[dirMetadata.name] = request
        }

        // Step 4: Batch execute the requests with retry
        googleDrivePresenter.executeBatchRequestsWithRetry(
            application, directories, 0,
            CreateNoteBackupDirectoriesLambda(progressResult, note, this@GoogleCloudBackup, currentIndex, totalIndex, attachments.toMutableList(), driveService),
            CreateNoteBackupDirectoriesErrorLambda()
        )
    }

    /*
     * Brings one note's Drive backup folder in line with the local data, one backup file at a time:
     * the folder is listed once, then each piece of note data is turned into a JSON string with Gson.
     * The MD5 of that string is compared with the md5Checksum Drive reports, and the file is left
     * alone, overwritten, created, or deleted when the local data no longer exists. Each step reports
     * through an optional progress callback that carries the caller's index and total. Local checksums
     * build up in a single record entity, which is written to the backup database only after every
     * step has succeeded.
     */

    /**
     * Uses application for the localized progress message templates and for resolving the local editor
     * file path.
     */

    /**
     * Brings the backup files of [note] in [directory] in line with the local data
     * and stores the MD5 checksums of what was backed up.
     */
    suspend fun updateNoteBackupFiles(note: Note,
                                      directory: DriveFile,
                                      currentIndex: Int,
                                      totalIndex: Int,
                                      progressResult: ((message: String, current: Int, total: Int) -> Unit)?) {
        // All of the work runs on the IO dispatcher because it mixes blocking database queries,
        // local file reads and Drive requests.
        withContext(Dispatchers.IO) {
            // The folder is listed once, before any change, and every later lookup by name
            // searches this snapshot. md5Checksum is requested because each comparison below needs
            // it, and onlyDirectory = false returns plain files and subfolders alike.
            val files = loadDirectoryFiles(directory, "files(id, name, mimeType, md5Checksum)")
            // A signed-in account is required: with no login account, the !! throws before
            // anything is read or written.
            val loginAccount = googleDrivePresenter.loginAccount!!
            // The record key joins the account name and the note id with an underscore, so account
            // "a" and note 7 give "a_7". Backups of the same note under different accounts
            // therefore get separate records.
            val noteCloudBackupRecordEntity = NoteCloudBackupRecordEntity(loginAccount.name + "_" + note.noteId)

            // note.json
            var srcMd5Checksum: String?
            val noteJsonFile = files.firstOrNull {
                // Only non-folder entries match, so a folder named note.json is ignored. If
                // several files share the name, the first one in the listing is used.
                !fileIsDirectory(it) && it.name == "note.json"
            }
            // The checksum covers exactly the string that would be uploaded. The next run compares
            // like with like only as long as Gson produces the same text for unchanged data.
            val noteJsonStr = Gson().toJson(note)
            srcMd5Checksum = noteJsonStr.getMd5()
            if (noteJsonFile != null) {
                // Equal checksums mean the Drive copy already holds this content, so nothing is
                // uploaded and only a message is reported.
                if (srcMd5Checksum == noteJsonFile.md5Checksum) {
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), noteJsonFile.name)}",
                            currentIndex,
                            totalIndex)
                } else {
                    // The mismatch message is sent before the upload starts and the success
                    // message only after it returns, so a listener sees both or only the first.
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), noteJsonFile.name)}",
                            currentIndex,
                            totalIndex)
                    updateBackupNoteJsonFile(noteJsonFile, noteJsonStr)
                    // A null result from updateFile, or a cancellation reported through the
                    // callback, becomes a CancellationException. That ends this call before the
                    // record is inserted.
                    cloudDriveManager.updateFile(application,
                            noteJsonFile.id,
                            null,
                            null,
                            ByteArrayContent.fromString("application/json", noteJsonStr),
                            onError = {
                                throw CancellationException(it)
                            })
                            ?: throw CancellationException("更新 ${noteJsonFile.name} 文件内容失败")
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), noteJsonFile.name)}",
                            currentIndex,
                            totalIndex)
                }
            } else {
                // When the file is missing it is created in the note folder with the same string,
                // and createNoteBackupJsonFile gets the same progress arguments so it can report
                // in the same way.
                createNoteBackupJsonFile(note, directory, "note.json", noteJsonStr, currentIndex, totalIndex, progressResult)
            }
            // All three branches store the local checksum, which after this step matches what
            // Drive holds.
            noteCloudBackupRecordEntity.noteJsonMd5Checksum = srcMd5Checksum

            // {noteId}.json
            val noteEditorFile = files.firstOrNull {
                // The editor file is named after the note id, so note 42 is backed up as
                // "42.json".
                !fileIsDirectory(it) && it.name == "${note.noteId}.json"
            }
            // The editor content comes from a local file under NoteConfig's path, not from the
            // database.
            val editorJsonFile = File(NoteConfig.getNoteSavePath(note.noteId))
            // A missing editor file aborts the whole note backup. Any change already made to
            // note.json on Drive stays in place, but no record is saved.
            if (!editorJsonFile.exists()) throw CancellationException("editorJsonFile no exist")
            val editorJsonStr = editorJsonFile.readText()
            // srcMd5Checksum is reused for each backup file in turn, so it must be assigned before
            // the matching record field is set.
            srcMd5Checksum = editorJsonStr.getMd5()
            if (noteEditorFile != null) {
                if (srcMd5Checksum == noteEditorFile.md5Checksum) {
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), noteEditorFile.name)}",
                            currentIndex,
                            totalIndex)
                } else {
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), noteEditorFile.name)}",
                            currentIndex,
                            totalIndex)
                    // This branch writes the content through updateBackupNoteJsonFile only, then
                    // reports success.
                    updateBackupNoteJsonFile(noteEditorFile, editorJsonStr)
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), noteEditorFile.name)}",
                            currentIndex,
                            totalIndex)
                }
            } else {
                createNoteBackupJsonFile(note, directory, "${note.noteId}.json", editorJsonStr, currentIndex, totalIndex, progressResult)
            }
            noteCloudBackupRecordEntity.editorJsonMd5Checksum = srcMd5Checksum

            // category.json
            val noteCategoryFile = files.firstOrNull {
                !fileIsDirectory(it) && it.name == "category.json"
            }
            // A null result from the category lookup means the note's categoryId has no category
            // row. The stale category.json is then removed and null is recorded.
            val category = DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
            if (category == null) {
                // category == null，删除 category.json 文件
                if (noteCategoryFile != null) {
                    // deleteBackupNoteFile gets the note and progress arguments so it can report
                    // the deletion for this note.
                    deleteBackupNoteFile(note, noteCategoryFile, currentIndex, totalIndex, progressResult)
                }
                noteCloudBackupRecordEntity.categoryJsonMd5Checksum = null
            } else {
                // The whole category entity is serialized, so any change to one of its fields
                // produces a new checksum and an upload.
                val categoryJsonStr = Gson().toJson(category)
                srcMd5Checksum = categoryJsonStr.getMd5()
                if (noteCategoryFile != null) {
                    if (srcMd5Checksum == noteCategoryFile.md5Checksum) {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), noteCategoryFile.name)}",
                                currentIndex,
                                totalIndex)
                    } else {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), noteCategoryFile.name)}",
                                currentIndex,
                                totalIndex)
                        updateBackupNoteJsonFile(noteCategoryFile, categoryJsonStr)
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), noteCategoryFile.name)}",
                                currentIndex,
                                totalIndex)
                    }
                } else {
                    createNoteBackupJsonFile(note, directory, "category.json", categoryJsonStr, currentIndex, totalIndex, progressResult)
                }
                noteCloudBackupRecordEntity.categoryJsonMd5Checksum = srcMd5Checksum
            }

            // labels.json
            val noteLabelsFile = files.firstOrNull {
                !fileIsDirectory(it) && it.name == "labels.json"
            }
            // getNoteLabels returns link rows for the note. Each labelId is resolved below into
            // the full LabelEntity that is backed up.
            val noteLabels = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
            if (noteLabels.isNotEmpty()) {
                // labels.json 需要备份
                val datas = ArrayList<LabelEntity>()
                noteLabels.forEach { noteLabel ->
                    val label = DatabaseManager.getInstance().labelDao.getLabelById(noteLabel.labelId)
                    // Links whose label no longer exists are skipped without notice. If every link
                    // is dangling, the list serialized is empty.
                    label?.let { datas.add(label) }
                }
                val jsonStr = Gson().toJson(datas)
                srcMd5Checksum = jsonStr.getMd5()
                if (noteLabelsFile == null) {
                    createNoteBackupJsonFile(note, directory, "labels.json", jsonStr, currentIndex, totalIndex, progressResult)
                    // When labels.json is newly created, this branch records null for labels. The
                    // unchanged and updated branches below store srcMd5Checksum.
                    noteCloudBackupRecordEntity.labelsJsonMd5Checksum = null
                } else {
                    if (srcMd5Checksum == noteLabelsFile.md5Checksum) {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), noteLabelsFile.name)}",
                                currentIndex,
                                totalIndex)
                        noteCloudBackupRecordEntity.labelsJsonMd5Checksum = srcMd5Checksum
                    } else {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), noteLabelsFile.name)}",
                                currentIndex,
                                totalIndex)
                        updateBackupNoteJsonFile(noteLabelsFile, jsonStr)
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), noteLabelsFile.name)}",
                                currentIndex,
                                totalIndex)
                        noteCloudBackupRecordEntity.labelsJsonMd5Checksum = srcMd5Checksum
                    }
                }
            } else {
                // noteLabelsFile 需要删除
                if (noteLabelsFile != null) {
                    // No labels are linked, so a leftover labels.json is deleted and the recorded
                    // checksum is cleared.
                    deleteBackupNoteFile(note, noteLabelsFile, currentIndex, totalIndex, progressResult)
                }
                noteCloudBackupRecordEntity.labelsJsonMd5Checksum = null
            }

            // attachmentsDir && attachmentsFile
            val id = note.noteId
            // Attachment rows come from the database, but only rows whose file still exists on
            // disk are backed up. For example, three rows with one file deleted locally give a
            // two-entry attachments.json, and only two files are considered for upload.
            val noteAttachments = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(id)
            val sourceNoteAttachments = ArrayList<AttachmentEntity>()
            // 检查是否有附件丢失
            noteAttachments.forEach { noteAttachment ->
                if (FileUtils.isFileExist(noteAttachment.path)) {
                    sourceNoteAttachments.add(noteAttachment)
                }
            }
            // The attachments folder and the attachments.json file are looked up separately.
            // Either can be missing, and the code below handles each case.
            val attachmentsDir = files.firstOrNull {
                fileIsDirectory(it) && it.name == "attachments"
            }
            val attachmentsFile = files.firstOrNull {
                !fileIsDirectory(it) && it.name == "attachments.json"
            }
            // Every later step that depends on attachments is based on the files that exist, not
            // on the raw database rows.
            if (sourceNoteAttachments.isNotEmpty()) {
                val attachmentsJsonStr = Gson().toJson(sourceNoteAttachments)
                srcMd5Checksum = attachmentsJsonStr.getMd5()
                if (attachmentsFile != null) {
                    // Matching checksums skip the cleanup of stale cloud files, but the upload of
                    // missing attachment files further down still runs.
                    if (srcMd5Checksum == attachmentsFile.md5Checksum) {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), attachmentsFile.name)}",
                                currentIndex,
                                totalIndex)
                    } else {
                        // 获取云端 attachments 列表
                        val outputStream = cloudDriveManager.downloadFile(application,
                                attachmentsFile.id,
                                onError = {
                                    throw CancellationException(it)
                                })
                                ?: throw CancellationException("获取 ${attachmentsFile.name} 文件内容失败")
                        // The downloaded content is turned into a string here so it can be parsed
                        // as the attachment list the cloud copy described before this update.
                        val strResult = withContext(Dispatchers.IO) {
                            outputStream.toString()
                        }
                        // A TypeToken is needed so Gson can build a List<AttachmentEntity>,
                        // because the element type is erased at runtime.
                        val gsonType = object : TypeToken<List<AttachmentEntity>>() {}.type
                        val cloudAttachments = Gson().fromJson<List<AttachmentEntity>>(strResult, gsonType)
                        // 筛选出 cloudAttachments 里面多出的附件
                        val retainCloudAttachments = ArrayList<AttachmentEntity>()
                        cloudAttachments.forEach {
                            // Membership depends on AttachmentEntity's equals. Any entry of the
                            // old cloud list that is not among the current local attachments is
                            // marked as a stale file to delete.
                            if (!sourceNoteAttachments.contains(it)) {
                                retainCloudAttachments.add(it)
                            }
                        }
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), attachmentsFile.name)}",
                                currentIndex,
                                totalIndex)
                        // attachments.json is overwritten only after the old list has been read,
                        // because that old list is the only way to know which cloud files have
                        // become stale.
                        updateBackupNoteJsonFile(attachmentsFile, attachmentsJsonStr)
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), attachmentsFile.name)}",
                                currentIndex,
                                totalIndex)
                        // 删除 attachmentsDir 多余的文件
                        if (attachmentsDir != null) {
                            // The attachments folder is listed again, without checksums, because
                            // stale files are matched by name only.
                            val files2 = loadDirectoryFiles(attachmentsDir, "files(id, name, mimeType)")
                            retainCloudAttachments.forEach {
                                // 待删除的文件
                                val deleteFileName = FileUtils.getFileName(it.path)
                                // 确认一级目录名称
                                val primaryFolderName = FileUtils.getFolderName(FileUtils.getDirPath(it.path))
                                // The parent folder of the local path decides where the file sits
                                // on Drive. For ".../attachment/a.png", "a.png" is deleted
                                // directly inside the attachments folder. For ".../image/b.jpg",
                                // the code looks for "b.jpg" inside the "image" subfolder.
                                if (primaryFolderName == "attachment") {
                                    // 只有 attachment 一级目录
                                    if (files2.isNotEmpty()) {
                                        // The top-level listing is passed as is, so
                                        // cloudDeleteFile has to find deleteFileName among its
                                        // entries.
                                        cloudDeleteFile(files2, deleteFileName, note, currentIndex, totalIndex, progressResult)
                                    }
                                } else {
                                    // 需要获取 attachmentsDir/primaryFolderName 目录下文件列表，并删除可能含有的冗余文件
                                    val folders = files2.filter {
                                        // Only subfolders whose name equals the local parent
                                        // folder are candidates.
                                        fileIsDirectory(it) && it.name == primaryFolderName
                                    }
                                    if (folders.isNotEmpty()) {
                                        // If several subfolders share the name, only the first one
                                        // is listed and searched.
                                        val files3 = loadDirectoryFiles(folders[0], "files(id, name, mimeType)")
                                        cloudDeleteFile(files3, deleteFileName, note, currentIndex, totalIndex, progressResult)
                                    }
                                }
                            }
                        }
                    }
                    // 上传缺失的附件
                    if (attachmentsDir != null) {
                        // Attachment files are uploaded whenever attachments.json already existed
                        // and the attachments folder exists, whether or not the checksums matched.
                        // A failed upload aborts the note backup.
                        val success = cloudUploadAttachmentFiles(note, sourceNoteAttachments, attachmentsDir, currentIndex, totalIndex, progressResult)
                        if (!success) throw CancellationException("上传附件失败")
                    }
                } else {
                    // When attachments.json is new, only the JSON is created here. The folders are
                    // then built by createNoteBackupDirectories after the doodle steps.
                    createNoteBackupJsonFile(note, directory, "attachments.json", attachmentsJsonStr, currentIndex, totalIndex, progressResult)
                }
            } else {
                // With no attachment files on disk, the recorded checksum is cleared, and both
                // attachments.json and the whole attachments folder are removed from Drive.
                srcMd5Checksum = null
                if (attachmentsFile != null) {
                    deleteBackupNoteFile(note, attachmentsFile, currentIndex, totalIndex, progressResult)
                }
                if (attachmentsDir != null) {
                    deleteBackupNoteFile(note, attachmentsDir, currentIndex, totalIndex, progressResult)
                }
            }
            // This one assignment covers all the attachment branches: the local checksum when
            // attachments exist, and null otherwise.
            noteCloudBackupRecordEntity.attachmentsJsonMd5Checksum = srcMd5Checksum

            // lines.json
            // doodleLines.json
            // doodleLinePens.json
            val doodleLineEntitiesFile = files.firstOrNull {
                // lines.json holds the raw line entities, while doodleLines.json and
                // doodleLinePens.json hold the repository views handled below.
                !fileIsDirectory(it) && it.name == "lines.json"
            }
            // The note id is used as the doodle id when querying lines.
            val doodleLines = DoodleDatabaseManager.instance.lineDao.getLineByDoodleId(note.noteId).orEmpty()
            // With no lines, all three doodle files are deleted when present, and all three
            // checksums are cleared together.
            if (doodleLines.isEmpty()) {
                // 删除 lines.json 文件
                if (doodleLineEntitiesFile != null) {
                    deleteBackupNoteFile(note, doodleLineEntitiesFile, currentIndex, totalIndex, progressResult)
                }
                // 删除 doodleLines.json 文件
                val doodleLinesJsonFile = files.firstOrNull {
                    // doodleLines.json and doodleLinePens.json are only looked up when they need
                    // to be deleted. The other branch looks them up again on its own.
                    !fileIsDirectory(it) && it.name == "doodleLines.json"
                }
                if (doodleLinesJsonFile != null) {
                    deleteBackupNoteFile(note, doodleLinesJsonFile, currentIndex, totalIndex, progressResult)
                }
                // 删除 doodleLinePens.json 文件
                val doodleLinePensJsonFile = files.firstOrNull {
                    !fileIsDirectory(it) && it.name == "doodleLinePens.json"
                }
                if (doodleLinePensJsonFile != null) {
                    deleteBackupNoteFile(note, doodleLinePensJsonFile, currentIndex, totalIndex, progressResult)
                }
                // All three doodle checksums are set to null, even for files that were never on
                // Drive.
                noteCloudBackupRecordEntity.doodleLineEntitiesJsonMd5Checksum = null
                noteCloudBackupRecordEntity.doodleLinesJsonMd5Checksum = null
                noteCloudBackupRecordEntity.doodleLinePensJsonMd5Checksum = null
            } else {
                // 更新或创建 lines.json
                val doodleLineEntitiesJsonStr = Gson().toJson(doodleLines)
                srcMd5Checksum = doodleLineEntitiesJsonStr.getMd5()
                if (doodleLineEntitiesFile != null) {
                    if (srcMd5Checksum == doodleLineEntitiesFile.md5Checksum) {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), doodleLineEntitiesFile.name)}",
                                currentIndex,
                                totalIndex)
                    } else {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), doodleLineEntitiesFile.name)}",
                                currentIndex,
                                totalIndex)
                        updateBackupNoteJsonFile(doodleLineEntitiesFile, doodleLineEntitiesJsonStr)
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), doodleLineEntitiesFile.name)}",
                                currentIndex,
                                totalIndex)
                    }
                } else {
                    createNoteBackupJsonFile(note, directory, "lines.json", doodleLineEntitiesJsonStr, currentIndex, totalIndex, progressResult)
                }
                noteCloudBackupRecordEntity.doodleLineEntitiesJsonMd5Checksum = srcMd5Checksum

                // 更新或创建 doodleLines.json
                val doodleLines = DoodleRepository.getDoodleAllLines(note.noteId)
                var doodleLinesJsonFile: DriveFile? = null
                // If the repository returns an empty list, doodleLines.json is neither changed nor
                // deleted, and its checksum field keeps whatever value the entity was given at
                // construction.
                if (doodleLines.isNotEmpty()) {
                    val jsonStr = Gson().toJson(doodleLines)
                    srcMd5Checksum = jsonStr.getMd5()
                    // The lookup is done only when there is something to write, so the declared
                    // null stays in place otherwise.
                    doodleLinesJsonFile = files.firstOrNull {
                        !fileIsDirectory(it) && it.name == "doodleLines.json"
                    }
                    if (doodleLinesJsonFile != null) {
                        if (srcMd5Checksum == doodleLinesJsonFile.md5Checksum) {
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), doodleLinesJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                        } else {
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), doodleLinesJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                            // Only the file's content is replaced, so its Drive id stays the same
                            // across runs.
                            updateBackupNoteJsonFile(doodleLinesJsonFile, jsonStr)
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), doodleLinesJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                        }
                    } else {
                        // A missing doodleLines.json is created in the note folder and not inside
                        // any subfolder.
                        createNoteBackupJsonFile(note, directory, "doodleLines.json", jsonStr, currentIndex, totalIndex, progressResult)
                    }
                    noteCloudBackupRecordEntity.doodleLinesJsonMd5Checksum = srcMd5Checksum
                }
                // Pens are handled on their own terms: a note can have lines and an empty pen
                // list, and then doodleLinePens.json is left as it is.
                val doodleLinePens = DoodleRepository.getDoodleAllLinePens(note.noteId)
                var doodleLinePensJsonFile: DriveFile? = null
                if (doodleLinePens.isNotEmpty()) {
                    val jsonStr = Gson().toJson(doodleLinePens)
                    srcMd5Checksum = jsonStr.getMd5()
                    doodleLinePensJsonFile = files.firstOrNull {
                        !fileIsDirectory(it) && it.name == "doodleLinePens.json"
                    }
                    if (doodleLinePensJsonFile != null) {
                        if (srcMd5Checksum == doodleLinePensJsonFile.md5Checksum) {
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), doodleLinePensJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                        } else {
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), doodleLinePensJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                            updateBackupNoteJsonFile(doodleLinePensJsonFile, jsonStr)
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), doodleLinePensJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                        }
                    } else {
                        createNoteBackupJsonFile(note, directory, "doodleLinePens.json", jsonStr, currentIndex, totalIndex, progressResult)
                    }
                    // The pen checksum is recorded only when pens exist, which matches the way
                    // doodleLines.json is recorded above.
                    noteCloudBackupRecordEntity.doodleLinePensJsonMd5Checksum = srcMd5Checksum
                }
            }

            // 依次创建 记事本关联附件文件夹
            if (sourceNoteAttachments.isNotEmpty()) {
                // Folders for the attachments are created last. They receive the attachments
                // folder from the first listing, which is null if the folder did not exist when
                // this call started.
                createNoteBackupDirectories(note, sourceNoteAttachments, directory, attachmentsDir, currentIndex, totalIndex, progressResult)
            }

            // The record is inserted only when every step above finished without an exception, so
            // a cancelled or failed backup saves no new checksums.
            NoteBackupDatabaseManager.getInstance().noteCloudBackupRecordDao.insert(noteCloudBackupRecordEntity)
        }
    }

    /*
     * Checks whether a note's stored cloud backup still matches local data, and moves backup files on
     * the drive. Each suspend method switches to Dispatchers.IO. Any drive failure is rethrown as a
     * CancellationException, so a failed upload, update or delete ends the calling coroutine instead
     * of returning a value. The sync check compares MD5 checksums of Gson serializations of each part
     * of the note with the checksums kept in the backup record for the current account and note.
     */

    // This file is an excerpt of GoogleCloudBackup. It holds the part that uploads and deletes
    // backup note files on the cloud drive and checks whether a note's backup is still in sync.
    // Members used here but declared elsewhere in the class:
    //   val gson: Gson
    //   val googleDrivePresenter: GoogleDrivePresenter
    //   val cloudDriveManager: CloudDriveManager
    //   val isAccountLogin: Boolean

    /**
     * Overwrites the content of an existing drive file, found by its id, with the given JSON. The
     * DriveFile returned by the drive manager is passed back to the caller.
     */
    suspend fun updateBackupNoteJsonFile(jsonFile: DriveFile, json: String): DriveFile {
        return withContext(Dispatchers.IO) {
            cloudDriveManager.updateFile(
                application,
                jsonFile.id,
                content = ByteArrayContent.fromString("application/json", json)
            ) {
                // The error callback's message is rethrown, so the call stops before the null
                // check below is reached.
                throw CancellationException(it)
            } ?: throw CancellationException("更新 ${jsonFile.name} 文件内容失败")
        }

    }

    /**
     * Deletes one drive file. Progress is reported only after the delete succeeds, as the note id
     * followed by the localized success text with the file name inserted. The index and total are
     * passed through unchanged.
     */
    suspend fun deleteBackupNoteFile(
        note: Note,
        file: DriveFile,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?
    ) {
        withContext(Dispatchers.IO) {
            val result = cloudDriveManager
                .deleteFile(application, file.id) {
                    throw CancellationException(it)
                }
            // A false result with no error callback still counts as failure, so progress is never
            // reported for a file that was not deleted.
            if (!result) throw CancellationException("删除 ${file.name} 文件失败")
            progressResult?.let {
                it(
                    "${note.noteId}: ${
                        String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_delete_file_success_des),
                            file.name
                        )
                    }", currentIndex, totalIndex
                )
            }
        }

    }

    /**
     * Runs the upload helper on the IO dispatcher. Its arguments are passed in a different order,
     * and its nullable result is returned as is.
     */
    suspend fun cloudUploadAttachmentFiles(
        note: Note,
        attachments: List<AttachmentEntity>,
        attachmentFolder: DriveFile,
        index: Int,
        total: Int,
        updateProgress: ((String, Int, Int) -> Unit)?
    ): Boolean {
        return withContext(Dispatchers.IO) {
            cloudUploadAttachmentFiles(
                this@GoogleCloudBackup,
                attachments,
                attachmentFolder,
                updateProgress,
                note,
                index,
                total
            )
        }
    }

    /**
     * Runs the delete helper on the IO dispatcher. Its arguments are passed in a different order.
     */
    suspend fun cloudDeleteFile(
        fileList: List<DriveFile>,
        deleteFileName: String,
        note: Note,
        index: Int,
        total: Int,
        updateProgress: ((String, Int, Int) -> Unit)?
    ) {
        withContext(Dispatchers.IO) {
            deleteNamedFile(this, fileList, updateProgress, note, deleteFileName, index, total)
        }
    }

    /**
     * Set by checkCurrentCloudBackupStatus: true when a note other than note 1 has no cloud backup
     * success record.
     */
    private var hasNoCloudBackupNote = false

    suspend fun checkCurrentCloudBackupStatus() {
        withContext(Dispatchers.IO) {
            val successDao = NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao
            hasNoCloudBackupNote = DatabaseManager.getInstance().noteDao.getAll().any {
                it.noteId != 1L && successDao.getByNoteId(it.noteId) == null
            }
        }
    }

    fun isHasNoCloudBackupNote(): Boolean = hasNoCloudBackupNote

    fun cancelCloudBackup() {
        isCancelBackupNote = true
    }

    /**
     * A manufacturer X and a model Y give "X Y".
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return "$manufacturer $model"
    }

    /**
     * Returns null when no account is logged in. Returns false at the first missing item or
     * checksum mismatch. Returns true only when every stored checksum matches.
     */
    suspend fun checkNoteDataSyncStatus(
        noteId: Long,
        note: Note?,
        categoryEntity: CategoryEntity?,
        editorJson: String?
    ): Boolean? {
        return withContext(Dispatchers.IO) {
            if (!isAccountLogin) return@withContext null
            // The record key is the account name, "_" and the note id, for example "a_42". The
            // non-null assertion relies on a login implying a loaded account.
            val userName = googleDrivePresenter.loginAccount!!.name + "_" + noteId
            val noteLocalJsonFile = File(NoteConfig.getNoteSavePath(noteId))
            // Without the local editor JSON file, the note counts as out of sync even if a record
            // exists.
            if (!noteLocalJsonFile.exists()) return@withContext false
            val noteCloudBackupRecordEntity =
                NoteBackupDatabaseManager.getInstance().noteCloudBackupRecordDao.getByNoteBackupId(
                    userName
                )
            if (noteCloudBackupRecordEntity == null) return@withContext false
            // A note supplied by the caller saves the database read. A missing note means out of
            // sync.
            val note0 = note ?: DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)
            ?: return@withContext false
            // The checksum is taken over the Gson output, so any change to a serialized field
            // changes it.
            if (gson.toJson(note0).getMd5() != noteCloudBackupRecordEntity.noteJsonMd5Checksum)
                return@withContext false
            // A supplied editorJson is used instead of the file's content.
            val editorJson0 = editorJson ?: noteLocalJsonFile.readText()
            if (editorJson0.getMd5() != noteCloudBackupRecordEntity.editorJsonMd5Checksum)
                return@withContext false
            // With no category on either side, null equals null and the check passes.
            val categoryJson: String? = if (categoryEntity != null) {
                gson.toJson(categoryEntity).getMd5()
            } else {
                val categoryById = DatabaseManager.getInstance().categoryDao.getCategoryById(
                    note0.categoryId
                )
                if (categoryById != null) {
                    gson.toJson(categoryById).getMd5()
                } else null
            }
            if (categoryJson != noteCloudBackupRecordEntity.categoryJsonMd5Checksum)
                return@withContext false
            val noteLabels = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(noteId)
            // Labels whose lookup returns null are skipped. If all are missing, the empty list is
            // still hashed, while a note with no label links yields null.
            val labelsJson = if (noteLabels.isNotEmpty()) ArrayList<LabelEntity>().apply {
                noteLabels.forEach { labelNotes ->
                    DatabaseManager.getInstance().labelDao.getLabelById(
                        labelNotes.labelId
                    )?.let {
                        add(
                            it
                        )
                    }
                }
            }.let {
                gson.toJson(it).getMd5()
            } else null
            if (labelsJson != noteCloudBackupRecordEntity.labelsJsonMd5Checksum)
                return@withContext false
            val attachments = DatabaseManager.getInstance().attachmentDao
                .getAttachmentsByNoteId(noteId).filter { FileUtils.isFileExist(it.path) }
            val attachmentsJson =
                if (attachments.isNotEmpty()) gson.toJson(attachments).getMd5() else null
            if (attachmentsJson != noteCloudBackupRecordEntity.attachmentsJsonMd5Checksum)
                return@withContext false
            val doodleLineEntities = DoodleDatabaseManager.instance.lineDao.getLineByDoodleId(
                noteId
            ).orEmpty()
            val doodleLineEntitiesJson =
                if (doodleLineEntities.isNotEmpty()) gson.toJson(doodleLineEntities)
                    .getMd5() else null
            if (doodleLineEntitiesJson != noteCloudBackupRecordEntity.doodleLineEntitiesJsonMd5Checksum)
                return@withContext false
            // When there are no doodle lines, the note is in sync and the repository load below is
            // skipped.
            if (doodleLineEntities.isNullOrEmpty()) return@withContext true
            val doodleLineBeans = DoodleRepository.getDoodleAllLines(noteId)
            val doodleLineBeansJson =
                gson.toJson(doodleLineBeans).getMd5()
            // The full line data from DoodleRepository has its own checksum, separate from the
            // line entities checked above.
            return@withContext doodleLineBeansJson == noteCloudBackupRecordEntity.doodleLinesJsonMd5Checksum
        }
    }

    /*
     * Restores notes from a cloud drive on the IO dispatcher and follows one of three paths. It can
     * restore a caller-supplied list of drive entries, download a single ".Notes" archive and pass it
     * to a local restore callback, or list a folder and restore each child folder in turn. Status text
     * goes to progressResult. The two public fields let outside code watch the current phase and ask
     * for cancellation between files.
     */

    /**
     * The application supplies localized progress strings and the context passed to the drive calls.
     */

    /**
     * @param notesZipFile 要还原的压缩文件
     * @param localRestoreCallback 本地还原回调
     * @param notesDirectoryFiles 如果要还原的是目录下的笔记，就将文件列表传来
     * @param progressResult 进度结果回调
     * @param cancelResult 手动取消的回调
     */
    suspend fun cloudRestoreNotes(
        notesZipFile: DriveFile?,
        notesZipFileDownloadDirectory: String?,
        localRestoreCallback: (suspend (zipFileName: String)->Boolean)?,
        notesDirectoryFiles: List<DriveFile>?,
        // progress of restoring，name and progress
        progressResult: ((String, Int, Int) -> Unit)?,
        cancelResult: (() -> Unit)?
    ): Boolean {
        return withContext(Dispatchers.IO) {
            // Cleared on every call, so a cancel requested before the call starts is discarded.
            isCancelRestoreNote = false
            // A non-empty list wins, and notesZipFile and the download directory are then ignored.
            if (!notesDirectoryFiles.isNullOrEmpty()) {
                progressResult?.invoke(
                    application.getString(R.string.fenvaro_note_data_initialize_desc), 0, 0
                )
                for (file in notesDirectoryFiles) {
                    if (isCancelRestoreNote) {
                        cancelResult?.invoke()
                        return@withContext false
                    }
                    //开始读取
                    progressResult?.invoke(
                        String.format(
                            application.getString(R.string.fenvaro_note_start_fetching_file_data_desc),
                            file.name
                        ), 0, 0
                    )

                    val fileIsDir: Boolean = GoogleDriveUtils.fileIsDirectory(file)
                    // Entries that are not directories are skipped without any message.
                    if (fileIsDir) {
                        restoreNote(file, progressResult, cancelResult)
                    }
                }
            } else {
                progressResult?.invoke(
                    application.getString(R.string.fenvaro_note_data_initialize_desc), 0, 0
                )
                // With no list and no archive, the call reports success without restoring
                // anything.
                if (notesZipFile == null) return@withContext true
                // This is a case-sensitive suffix match. A null name falls through to the folder
                // branch.
                if (notesZipFile.name?.endsWith(".Notes") == true) {
                    if(notesZipFileDownloadDirectory == null){
                        return@withContext false
                    }
                    val downloadFileDir = File(notesZipFileDownloadDirectory)
                    // The directory is emptied first so files from an earlier download do not sit
                    // next to the new archive.
                    FileUtils.deleteFile(downloadFileDir)
                    downloadFileDir.mkdirs()
                    progressResult?.invoke(
                        String.format(
                            application.getString(R.string.fenvaro_note_start_fetching_file_data_desc),
                            notesZipFile.name
                        ), 0, 0
                    )
                    val zipFile = File(downloadFileDir, notesZipFile.name)
                    FileUtils.createFile(zipFile.absolutePath);
                    currentCloudRestoreState = CloudRestoreState.DOWNLOAD
                    // A null result ends the restore with false. The returned value itself is not
                    // used afterwards.
                    val outputStream = cloudDriveManager.downloadFile(
                        application,
                        notesZipFile.id,
                        zipFile
                    ) ?: return@withContext false
                    //下载完成
                    progressResult?.invoke( "${notesZipFile.name} ${application.getString(R.string.fenvaro_note_download_complete)}", 0, 0)
                    progressResult?.invoke(
                        application.getString(R.string.fenvaro_note_begin_note_restore_desc), 0, 0
                    )
                    currentCloudRestoreState = CloudRestoreState.RESTORE_FILE
                    // Only the bare file name is passed, so the callback must already know the
                    // download directory. For "backup.Notes" it receives "backup.Notes". A missing
                    // callback counts as failure.
                    val restoreSuccess = localRestoreCallback?.invoke(zipFile.name) == true;
                    if (!restoreSuccess) {
                        return@withContext false
                    } else {
                        progressResult?.invoke(
                            application.getString(R.string.fenvaro_note_note_restore_success_desc), 100, 100
                        )
                    }
                } else {
                    // Lists the children of the chosen folder by its id. If the listing reports an
                    // error message, the lambda cancels this withContext scope with that message.
                    // A null list returns false.
                    val files = cloudDriveManager.getFiles(
                        application, parentId = notesZipFile.id, trashed = false
                    ) { message ->
                        this@withContext.cancel(message)
                    }
                        ?: return@withContext false
                    for (file in files) {
                        currentCloudRestoreState = CloudRestoreState.DOWNLOAD
                        if (isCancelRestoreNote) {
                            cancelResult?.invoke()
                            return@withContext false
                        }
                        //开始读取
                        progressResult?.invoke(
                            String.format(
                                application.getString(R.string.fenvaro_note_start_fetching_file_data_desc),
                                file.name
                            ), 0, 0
                        )
                        val fileIsDir: Boolean = GoogleDriveUtils.fileIsDirectory(file)
                        // The trash folder is recognized only when both its name and its
                        // description match. Its children are then restored one by one instead of
                        // the folder itself.
                        if (fileIsDir && file.name == "Notes Trash" &&
                            file.description == "Notes Backup Trash"
                        ) {
                            val trashFiles = loadDirectoryFiles(file)
                            for (trashFile in trashFiles) {
                                restoreNote(trashFile, progressResult, cancelResult)
                            }
                        } else if (fileIsDir) restoreNote(file, progressResult, cancelResult)
                    }
                }
            }
            // Reached once every loop finishes without a cancel. Nothing here checks the outcome
            // of each restoreNote call.
            true
        }
    }

    /*
     * Restores a single note from one cloud folder into the app's databases and files directory. It
     * first clears the notes, attachment and doodle cache folders and lists the folder's direct
     * children. It then parses note.json and starts one concurrent download job per listed file. After
     * all jobs finish, it writes the note row and merges the category, labels, attachments and doodle
     * lines with what is already stored, copying each cache folder into filesDir. An MD5 checksum of
     * each restored part is collected into a NoteCloudBackupRecordEntity, which is inserted last,
     * after the note's old success and failure backup entries are removed.
     */

    /**
     * Keeps the cancel flag as instance state, so cancelCloudRestoreNotes must be called on the same
     * instance that is running restoreNote for the cancel to take effect.
     */

    /**
     * Runs on Dispatchers.IO. It returns false when the listing fails, when cancel is requested,
     * or when the download jobs are cancelled, and null when there is no note.json. The progress
     * callback always receives 0 for both progress and max, so only its message text carries
     * information.
     */
    suspend fun restoreNote(
        noteDirectory: DriveFile,
        progressResult: ((result: String, progress: Int, max: Int) -> Unit)? = null,
        cancelResult: (() -> Unit)? = null,
    ) = withContext(Dispatchers.IO) {
        // All three cache folders are wiped first because whole folders are later copied into
        // filesDir; leftovers from an earlier restore would otherwise be copied along with this
        // note.
        val cacheDirPath = File(application.cacheDir.absolutePath, "notes")
        org.apache.commons.io.FileUtils.deleteDirectory(cacheDirPath)
        val cacheAttachmentDirPath =
            File(application.cacheDir.absolutePath, "attachment")
        org.apache.commons.io.FileUtils.deleteDirectory(cacheAttachmentDirPath)
        val cacheDoodleDirPath =
            File(application.cacheDir.absolutePath, "doodle")
        org.apache.commons.io.FileUtils.deleteDirectory(cacheDoodleDirPath)
        // Only the notes cache is recreated here; the attachment and doodle caches exist later
        // only if a download job creates them, which the exists check in the doodle branch depends
        // on.
        if (!cacheDirPath.exists()) {
            cacheDirPath.mkdirs()
        }

        // The listing is non-recursive, so only direct children of the folder are seen; a null
        // listing ends the restore with false before anything is written.
        val files = cloudDriveManager.getFiles(
            application,
            parentId = noteDirectory.id,
            trashed = false
        ) ?: return@withContext false

        progressResult?.invoke(
            String.format(
                application.getString(R.string.fenvaro_note_file_data_retrieved_success_desc),
                noteDirectory.name
            ),
            0,
            0
        )

        // This is the only place the cancel flag is checked; past it, the restore runs to the end
        // or fails.
        if (isCancelRestoreNote) {
            cancelResult?.invoke()
            return@withContext false
        }

        // These locals start as null and are handed to every download job; each later merge step
        // is skipped when its value is null or empty.
        var note: Note? = null
        var category: CategoryEntity? = null
        var labels: List<LabelEntity>? = null
        var attachments: List<AttachmentEntity>? = null
        var lines: List<LineEntity>? = null
        var doodleAllLines: List<Line>? = null
        var doodleAllLinesPen: List<LinePen>? = null

        // If several files are named note.json, only the first one is parsed.
        val noteFiles = files.filter {
            it.name == "note.json"
        }
        if (noteFiles.isNotEmpty()) {
            val noteFile = noteFiles[0]
            val noteFileOutputStream =
                cloudDriveManager.downloadFile(application, noteFile.id)
            if (noteFileOutputStream == null) {
                // cancel cancels the withContext scope, so the next suspension point in this
                // coroutine throws a CancellationException instead of continuing the restore.
                cancel("Download failed for noteFileOutputStream, cancelling all jobs.")
            }
            val noteJson = withContext(Dispatchers.IO) {
                noteFileOutputStream?.toString()
            }
            // The note is built from the downloaded stream's toString output; when that text is
            // null, Gson returns null and the restore ends at the null check below.
            note = Gson().fromJson(
                noteJson,
                object : TypeToken<Note>() {
                }.type
            )
        }

        // Both doodle JSON files are looked up among non-directory entries only, and each is null
        // when absent; the same references are passed to every job.
        val doodleLinesFile = files.firstOrNull {
            !GoogleDriveUtils.fileIsDirectory(it) && it.name == "doodleLines.json"
        }

        val doodleLinePensFile = files.firstOrNull {
            !GoogleDriveUtils.fileIsDirectory(it) && it.name == "doodleLinePens.json"
        }

        // Returning here means no database row has been touched yet when the folder holds no note.
        if (note == null) return@withContext null

        note?.let {
            // The record key joins the signed-in account name and the note id with an underscore;
            // the !! throws if no account is logged in.
            val noteCloudBackupRecordEntity =
                NoteCloudBackupRecordEntity(noteBackupId = "${googleDrivePresenter.loginAccount!!.name}_${it.noteId}")
            // One async job is started per listed file, note.json included, all as children of
            // this withContext scope on the IO dispatcher.
            // The jobs hand their parsed parts back through these holders.
            val categoryRef = Ref.ObjectRef<CategoryEntity?>()
            val labelsRef = Ref.ObjectRef<List<LabelEntity>?>()
            val attachmentsRef = Ref.ObjectRef<List<AttachmentEntity>?>()
            val linesRef = Ref.ObjectRef<List<LineEntity>?>()
            val doodleAllLinesRef = Ref.ObjectRef<List<Line>?>()
            val doodleAllLinesPenRef = Ref.ObjectRef<List<LinePen>?>()
            val jobs = files.map { driveFile ->
                async {
                    NoteDownloadJob(
                        progressResult,
                        noteDirectory,
                        this@GoogleCloudBackup,
                        driveFile,
                        cacheAttachmentDirPath,
                        doodleLinesFile,
                        doodleLinePensFile,
                        cacheDoodleDirPath,
                        categoryRef,
                        labelsRef,
                        attachmentsRef,
                        linesRef,
                        doodleAllLinesRef,
                        doodleAllLinesPenRef,
                        it,
                        cacheDirPath,
                        noteCloudBackupRecordEntity
                    ).invoke(this@withContext)
                }

            }

            try {
                // awaitAll fails on the first failing job. Only cancellation is turned into false
                // here; any other exception propagates out of restoreNote.
                jobs.awaitAll()
            } catch (e: CancellationException) {
                println("Cancelled due to: ${e.message}")
                return@withContext false
            }
            category = categoryRef.element
            labels = labelsRef.element
            attachments = attachmentsRef.element
            lines = linesRef.element
            doodleAllLines = doodleAllLinesRef.element
            doodleAllLinesPen = doodleAllLinesPenRef.element

            progressResult?.invoke(
                "${it.noteId}: ${
                    application.getString(R.string.fenvaro_note_begin_note_restore_desc)
                }",
                0,
                0
            )
            // The note row is inserted before the category step so that updateCategoryIdByNoteId
            // has a row to update.
            DatabaseManager.getInstance().noteDao.insert(NoteEntity(it))

            // Copying the notes cache places it at filesDir/notes, replacing matching files that
            // are already there.
            if (!cacheDirPath.exists()) return@withContext false
            org.apache.commons.io.FileUtils.copyDirectoryToDirectory(cacheDirPath, application.filesDir)
            // 笔记数据校验
            val noteJson = Gson().toJson(it)
            // The checksum is taken over the note re-serialized by Gson, not over the downloaded
            // bytes.
            noteCloudBackupRecordEntity.noteJsonMd5Checksum = getMd5(noteJson)

            // Categories are matched by name. An unknown name inserts the backed-up entity as-is,
            // while a known name repoints the note to the existing category id, so no duplicate
            // category is created.
            category?.let { categoryEntity ->
                val categoryEntityByName =
                    DatabaseManager.getInstance().categoryDao.getCategoryByName(categoryEntity.name)
                if (categoryEntityByName == null) {
                    DatabaseManager.getInstance().categoryDao.insert(categoryEntity)
                } else {
                    DatabaseManager.getInstance().noteDao
                        .updateCategoryIdByNoteId(it.noteId, categoryEntityByName.id)
                }
                // 分类数据校验
                val categoryJson = Gson().toJson(categoryEntity)
                noteCloudBackupRecordEntity.categoryJsonMd5Checksum = getMd5(categoryJson)
            }
            labels?.let { labels ->
                if (labels.isNotEmpty()) {
                    val databaseManager = DatabaseManager.getInstance()
                    // Labels are also matched by name, and a note-label link is added only when
                    // one does not exist yet, so re-running a restore does not duplicate links.
                    labels.forEachIndexed { index, label ->
                        val label2 = databaseManager.labelDao.getLabelByName(label.name)
                        if (label2 == null) {
                            databaseManager.labelDao.insert(label)
                            if (!databaseManager.labelNotesDao
                                    .isNoteLabelExist(label.id, it.noteId)
                            ) {
                                // The link id is the current time plus the label index. For
                                // example, at time 5000, indexes 0, 1 and 2 give ids 5000, 5001
                                // and 5002, so links created within the same millisecond stay
                                // distinct.
                                databaseManager.labelNotesDao.insert(
                                    LabelNotesEntity(
                                        System.currentTimeMillis() + index,
                                        label.id,
                                        it.noteId
                                    )
                                )
                            }
                        } else {
                            // An existing label is reused by linking the note to that label's
                            // stored id instead of the backed-up one.
                            if (!databaseManager.labelNotesDao.isNoteLabelExist(label2.id, it.noteId)) {
                                databaseManager.labelNotesDao.insert(
                                    LabelNotesEntity(
                                        System.currentTimeMillis() + index,
                                        label2.id,
                                        it.noteId
                                    )
                                )
                            }
                        }
                    }

                    // 标签数据校验
                    val labelsJson = Gson().toJson(labels)
                    noteCloudBackupRecordEntity.labelsJsonMd5Checksum = getMd5(labelsJson)
                }
            }
            attachments?.let { attachments ->
                if (attachments.isNotEmpty()) {
                    val databaseManager = DatabaseManager.getInstance()
                    val databaseAttachments = databaseManager
                        .attachmentDao.getAttachmentsByNoteId(it.noteId)
                    // Stored attachments of this note that are not in the restored list, compared
                    // with AttachmentEntity equality, are removed from the database together with
                    // their files.
                    val deleteAttachments =
                        databaseAttachments.filter { attachment -> !attachments.contains(attachment) }

                    if (deleteAttachments.isNotEmpty()) {
                        deleteAttachments.forEach { dAttachment ->
                            DatabaseManager.getInstance().attachmentDao.delete(dAttachment)
                            FileUtils.deleteFile(dAttachment.path)
                        }
                    }
                    // The restored attachment rows are inserted, and the whole attachment cache is
                    // copied to filesDir/attachment, which is where the loop below looks for
                    // staged copies.
                    databaseManager.attachmentDao.insert(*attachments.toTypedArray())
                    org.apache.commons.io.FileUtils.copyDirectoryToDirectory(cacheAttachmentDirPath, application.filesDir)

                    // 检测笔记资源文件是否需要继续恢复
                    var missingAttachments = false
                    // Only attachments whose path lies under filesDir/notes are moved. Each staged
                    // copy is found by the folder name and file name taken from the recorded path,
                    // then copied to that recorded path.
                    attachments.forEach { attachment ->
                        attachment.path?.let { path ->
                            if (path.startsWith(
                                    application.filesDir.toString() + File.separator + "notes"
                                )
                            ) {
                                val folderName = FileUtils.getFolderName(
                                    FileUtils.getDirPath(path)
                                )
                                val fileName = FileUtils.getFileName(path)
                                val attachmentPath =
                                    application.filesDir.absolutePath + File.separator + "attachment" + File.separator + folderName + File.separator + fileName
                                val attachmentFile = File(attachmentPath)
                                if (attachmentFile.exists()) {
                                    val attachmentParentDirPath = File(FileUtils.getDirPath(path))
                                    if (!attachmentParentDirPath.exists()) {
                                        attachmentParentDirPath.mkdirs()
                                    }
                                    // The copy does not keep the source file's date; the parent
                                    // folder is created first because copyFile needs it to exist.
                                    org.apache.commons.io.FileUtils.copyFile(attachmentFile, File(path), false)
                                    // 延时 200ms 后再删除缓存文件
                                    delay(200)
                                    // deleteQuietly does not throw if the staged copy cannot be
                                    // removed.
                                    org.apache.commons.io.FileUtils.deleteQuietly(attachmentFile)
                                } else {
                                    // A missing staged copy is reported per file, and the loop
                                    // continues with the remaining attachments.
                                    missingAttachments = true
                                    progressResult?.invoke(
                                        "${it.noteId}: ${toResString(R.string.fenvaro_note_missing_attachments)} -> ${attachmentFile.absolutePath}",
                                        0,
                                        0
                                    )
                                }
                            }
                        }
                    }

                    if (missingAttachments) {
                        // 笔记出现丢失资源，存在资源未成功恢复的情况
                        progressResult?.invoke(
                            "${it.noteId}: ${toResString(R.string.fenvaro_note_note_restore_missing_attachment_desc)}",
                            0,
                            0
                        )
                    }

                    // 资源数据校验
                    val attachmentsJson = Gson().toJson(attachments)
                    noteCloudBackupRecordEntity.attachmentsJsonMd5Checksum = getMd5(attachmentsJson)
                }
            }

            lines?.let { lines ->
                if (lines.isNotEmpty()) {
                    val doodleDatabaseManager = DoodleDatabaseManager.instance
                    // The note's stored line rows are deleted before inserting the backed-up ones,
                    // so old and restored rows are never mixed.
                    doodleDatabaseManager.lineDao.deleteByDoodleId(it.noteId)
                    doodleDatabaseManager.lineDao.insert(*lines.toTypedArray())
                    // Line and pen data are saved through DoodleRepository only when both lists
                    // are non-empty; otherwise the restore falls back to copying the doodle cache
                    // files.
                    if (!doodleAllLines.isNullOrEmpty() && !doodleAllLinesPen.isNullOrEmpty()) {
                        doodleAllLines?.forEach { line ->
                            DoodleRepository.saveLine(it.noteId, line.lineId, line)
                        }
                        doodleAllLinesPen?.forEach { pen ->
                            DoodleRepository.saveLinePen(it.noteId, pen.penId, pen)
                        }
                    } else {
                        // The note's four doodle files are deleted before the cache folder is
                        // copied, so an old file cannot remain when the cache lacks its
                        // counterpart.
                        if (cacheDoodleDirPath.exists()) {
                            FileUtils.deleteFile(
                                File(
                                    "${application.filesDir.absolutePath}${File.separator}doodle${File.separator}doodle-${it.noteId}-lines"
                                )
                            )
                            FileUtils.deleteFile(
                                File(
                                    "${application.filesDir.absolutePath}${File.separator}doodle${File.separator}doodle-${it.noteId}-lines.crc"
                                )
                            )
                            FileUtils.deleteFile(
                                File(
                                    "${application.filesDir.absolutePath}${File.separator}doodle${File.separator}doodle-${it.noteId}-linePens"
                                )
                            )
                            FileUtils.deleteFile(
                                File(
                                    "${application.filesDir.absolutePath}${File.separator}doodle${File.separator}doodle-${it.noteId}-linePens.crc"
                                )
                            )
                            org.apache.commons.io.FileUtils.copyDirectoryToDirectory(
                                cacheDoodleDirPath,
                                application.filesDir
                            )
                        }
                    }

                    // 绘画迭代数据校验
                    val linesJson = Gson().toJson(lines)
                    noteCloudBackupRecordEntity.doodleLineEntitiesJsonMd5Checksum =
                        getMd5(linesJson)
                    // This checksum covers what DoodleRepository returns for the note after the
                    // save or the copy, not the downloaded JSON.
                    DoodleRepository.getDoodleAllLines(it.noteId).also { doodleAllLines ->
                        val noteShapeLinesJson = gson.toJson(doodleAllLines)
                        noteCloudBackupRecordEntity.doodleLinesJsonMd5Checksum =
                            getMd5(noteShapeLinesJson)
                    }
                }
            }

            // The caches are cleared, and the note's old success and failure backup entries are
            // removed before the new checksum record is inserted.
            org.apache.commons.io.FileUtils.deleteDirectory(cacheDirPath)
            org.apache.commons.io.FileUtils.deleteDirectory(cacheAttachmentDirPath)
            org.apache.commons.io.FileUtils.deleteDirectory(cacheDoodleDirPath)
            BackupsRepository.deleteCloudBackupSuccessEntity(it.noteId)
            BackupsRepository.deleteCloudBackupFailureEntity(it.noteId)
            NoteBackupDatabaseManager.getInstance().noteCloudBackupRecordDao
                .insert(noteCloudBackupRecordEntity)
            progressResult?.invoke(
                "${it.noteId}: ${
                    application.getString(R.string.fenvaro_note_note_restore_success_desc)
                }",
                0,
                0
            )
        }
    }

    /**
     * 取消云端笔记的恢复操作
     */
    fun cancelCloudRestoreNotes(): CloudRestoreState {
        // Only sets the flag; a running restoreNote sees it only if it has not yet passed its
        // single cancel check.
        isCancelRestoreNote = true
        return currentCloudRestoreState
    }

    /**
     * 笔记从云端恢复状态
     */
    enum class CloudRestoreState {
        // 无状态
        NONE,

        // 文件下载状态
        DOWNLOAD,

        // 文件恢复状态
        RESTORE_FILE,
    }
}
