/*
 * Locates and browses backup folders on a cloud drive, caching each visited folder together with
 * its child files for the life of this object. loadCloudRestorePath serves one folder from that
 * cache or from the drive. autoLoadCloudRestorePath walks from a "Notes" folder down to "Automatic
 * Backups" and caches every level it visits. refreshCloudRestoreFiles drops the entry for
 * currentRestoreDirectory and refetches it at the same position; every drive call yields null
 * while cloudDriveManager is null.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import android.util.Log
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

class BackupRepository(private val application: Application) {

    /**
     * 当前账号对应的云盘第三方服务
     */
    var cloudDriveManager: CloudDriveManager? = null

    /**
     * 当前需要需要恢复的备份文件夹
     */
    var currentRestoreDirectory: GoogleDriveFile? = null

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
    suspend fun autoLoadCloudRestorePath(loadingResult: (GoogleDriveFile?.() -> Unit)? = null): Pair<GoogleDriveFile, MutableList<GoogleDriveFile>>? {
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
                noteDirectoryList.filter { it.isDirectory() }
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
                .filter { it.isDirectory() && it.name == "Automatic Backups" }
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
                    // Backups pair. With exactly one file, a pair of that file and the same list
                    // is cached and reported, and the method still ends with null.
                    if (this.isNotEmpty()) {
                        // 直接显示文件夹下的.Notes 备份文件
                        if(this.size == 1) {
                            Pair<GoogleDriveFile, MutableList<GoogleDriveFile>>(
                                this[0],
                                this
                            ).apply {
                                loadCloudRestoreDirectory.add(this)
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

}
