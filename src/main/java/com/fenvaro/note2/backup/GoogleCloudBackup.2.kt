/*
 * Reads and caches note data kept in Google Drive note directories. A directory's note.json is
 * found by a name-and-parent query, downloaded, written under the app cache directory for the
 * signed-in account, and parsed into a NoteEntity, and later reads can take that cached copy
 * first. Directory listings are fetched one page at a time on the IO dispatcher, and the latest
 * page for each directory id is kept in memory. Remote failures and a missing signed-in account
 * become CancellationException, so the caller's coroutine ends as cancelled rather than with an
 * ordinary error.
 */
package com.fenvaro.note2.backup

import android.app.Application
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.model.FilesResult
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class GoogleCloudBackup(private val application: Application, private val driveFileFields:String) {

    /**
     * Listings keyed by the DriveFile itself, read through getCacheCloudFilesByDirectory.
     */
    private val cloudFileList = hashMapOf<DriveFile, List<DriveFile>>()
    /**
     * Last FilesResult fetched for each directory id, so a later page for the same directory
     * replaces the earlier one.
     */
    private val cloudFetchFileList = hashMapOf<String, FilesResult>()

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
            val account = GoogleSignIn.getLastSignedInAccount(application)?.account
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
            val account = GoogleSignIn.getLastSignedInAccount(application)?.account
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
}
