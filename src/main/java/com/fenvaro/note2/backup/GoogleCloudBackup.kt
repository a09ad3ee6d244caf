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
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.listener.OnGlobalErrorEventListener
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import com.fenvaro.tools.drive.google.GoogleDrivePresenter
import com.google.gson.Gson
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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
    private val cloudFetchFileList = HashMap<Any, Any>()

    private val driveNoteJsonFileList = HashMap<Any, Any>()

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
                "Notes",
                null,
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
                val driveFile = cloudDriveManager.getFile(application, null, file.parents[0]) { error ->
                    throw CancellationException(error)
                }
                if (file.isTrashed == false && driveFile == null) return@withContext file
            }
            return@withContext null
        }
    }

    suspend fun loadDirectoryFiles(file: DriveFile): List<DriveFile>? {//获取文件夹里的文件
        return withContext(Dispatchers.IO) {
            // A call with just a folder resolves to this overload rather than the one with
            // defaults, because Kotlin prefers the candidate that needs no default arguments; this
            // one never writes to cloudFileList.
            val fileList = cloudDriveManager.getFiles(application, "files(id, name, mimeType, parents, description, md5Checksum, trashed)", null, null, file.id, null, false) { error ->
                throw CancellationException(error)//文件id，文件名，文件类型，父目录，文件描述，md5校验和（通常是A-F、a-f和0-9范围内的32个十六进制数字的字符串），是否在回收站
            } ?: throw CancellationException("获取 ${file.name} 文件夹里的文件失败！")

            return@withContext fileList
        }
    }

    //给定文件夹获取里面的文件(包括回收站)
    suspend fun loadDirectoryFiles(file: DriveFile, fields: String = driveFileFields, isTrashed: Boolean = false, needCache: Boolean = true): List<DriveFile>? {//参数一是文件夹，参数二是字段，参数三回收站,返回文件夹里的文件
        return withContext(Dispatchers.IO) {//获取当前文件夹file下的文件内容
            val fileList = cloudDriveManager.getFiles(application, fields, null, null, file.id, null, isTrashed)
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
                application, driveFileFields, null, null, file.id, lastId, isTrashed
            ) { error -> throw CancellationException("loadDirectoryFiles: ${file.name} error -> $error") }

            if (fileList.isNullOrEmpty()) ArrayList() else fileList
        }
    }
    enum class CloudRestoreState {
        NONE,
        DOWNLOAD,
        RESTORE_FILE,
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

}
