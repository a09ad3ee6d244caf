/*
 * Serves note backgrounds from two origins: tables and items bundled in the app's assets, and
 * database rows whose zip resources are downloaded and unpacked under a per-table, per-item
 * directory. Callers list tables with getAllBackgroundTables, then resolve an item with
 * getBackgroundItem, which fetches a database item's missing resources before returning it. The
 * config, grid and color readers take that entity and use its tableId to choose between assets and
 * the local directory. Both origins use the same tableId/itemId path layout, so the directory
 * downloadBackgroundSource unpacks into is the one the readers open later. Every suspend call runs
 * on Dispatchers.IO.
 */
package com.fenvaro.notes.background

import android.app.Application
import android.util.Log
import androidx.annotation.WorkerThread
import com.fenvaro.notes.background.database.DatabaseManager
import com.fenvaro.notes.background.model.BackgroundSourceColor
import com.fenvaro.notes.background.model.BackgroundSourceConfig
import com.fenvaro.notes.background.model.BackgroundSourceGrid
import com.fenvaro.notes.background.model.NotesBackgroundConfig
import com.fenvaro.notes.background.model.NotesBackgroundItem
import com.fenvaro.notes.background.model.NotesBackgroundTable
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.model.entity.BackgroundTableEntity
import com.fenvaro.notes.background.network.helper.JsonHelper
import com.fenvaro.notes.background.network.repository.NotesBackgroundRepository
import com.fenvaro.notes.background.utils.AssetsUtils
import com.fenvaro.notes.background.utils.ZipUtils
import com.fenvaro.notes.background.utils.deleteDirectory
import com.squareup.moshi.Types
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 * Notes Background, support get notes background data.
 *
 * @Description: Notes Background
 */
object NotesBackground {

    /**
     * 获取所有NotesBackgroundTable信息
     * 包括本地和网络
     */
    suspend fun getAllBackgroundTables(): List<BackgroundTableEntity> = withContext(Dispatchers.IO) {
        // 本地表
        val networkBackgroundTables =
            localBackgroundTables?.map {
                // Each bundled table is copied into a BackgroundTableEntity with only id, name and
                // sort, so it can share one list with database rows.
                BackgroundTableEntity(
                    tableId = it.tableId,
                    tableName = it.tableName,
                    sort = it.sort,
                )
            }
        // Database rows arrive already ordered by sort, but the merged list is sorted again below
        // because bundled tables are added first.
        val allTables = DatabaseManager.getInstance(application)
            .backgroundTableDao.getAllTableBySort()
        val backgroundTables = ArrayList<BackgroundTableEntity>()
        // 添加本地表
        if (!networkBackgroundTables.isNullOrEmpty()) {
            backgroundTables.addAll(networkBackgroundTables)
        }
        // 添加网络表
        if (allTables.isNotEmpty()) {
            backgroundTables.addAll(allTables)
        }
        // sortBy is stable, so an entry added earlier stays first when two entries share a sort
        // value. For example, bundled [2] and database [1, 2] merge to 1, 2 (bundled), 2
        // (database).
        backgroundTables.sortBy { it.sort }
        backgroundTables
    }

    /**
     * 获取NotesBackground
     */
    @WorkerThread
    @Throws(Exception::class)
    suspend fun getBackgroundItem(itemId: Long): BackgroundItemEntity? = withContext(Dispatchers.IO) {
        // 本地的背景直接显示
        val backgroundItem = findLocalBackgroundItemByItemId(itemId)
        // A bundled item is returned as a new entity without touching the database or the network.
        if (backgroundItem != null) {
            return@withContext BackgroundItemEntity(
                itemId = backgroundItem.itemId,
                tableId = backgroundItem.tableId,
                previewSourceUrl = backgroundItem.previewSourceUrl,
                templateSourceUrl = backgroundItem.templateSourceUrl,
                sort = backgroundItem.sort,
                backgroundSourceUrl = backgroundItem.backgroundSourceUrl,
                vip = backgroundItem.vip,
            )
        } else {
            val backgroundItemEntity = DatabaseManager.getInstance(application)
                .backgroundItemDao.getBackgroundItemsByItemId(itemId).firstOrNull()
            if (backgroundItemEntity != null) {
                val tableId = backgroundItemEntity.tableId
                val itemId = backgroundItemEntity.itemId
                // Only database items get a resource check. If the resource is reported missing,
                // the zip is fetched before the entity is returned.
                val sourceExist = checkBackgroundSourceExist(tableId, itemId)
                // 若不存在需先下载资源
                if (!sourceExist) {
                    val backgroundSourceUrl = backgroundItemEntity.backgroundSourceUrl
                    // The entity is returned whatever this call reports. When the download or
                    // unzip fails, the readers below find no file and return null.
                    downloadBackgroundSource(tableId, itemId, backgroundSourceUrl)
                }
                return@withContext backgroundItemEntity
            }
        }
        // Null means the id matched neither a bundled item nor a database row.
        null
    }

    /**
     * 获取NotesBackground的Config文件
     */
    @WorkerThread
    @Throws(Exception::class)
    suspend fun getBackgroundSourceConfig(backgroundItemEntity: BackgroundItemEntity): BackgroundSourceConfig? =
        withContext(Dispatchers.IO) {
            val backgroundSourceConfigJsonAdapter =
                JsonHelper.MO_SHI.adapter(BackgroundSourceConfig::class.java)
            // Bundled items are read from assets under
            // notes_background_source/<tableId>/<itemId>/, the same layout used on disk for
            // downloaded items. A missing asset gives null.
            if (isLocalBackground(backgroundItemEntity.tableId)) {
                val configJson = AssetsUtils.readJson(
                    application,
                    "notes_background_source/${backgroundItemEntity.tableId}/${backgroundItemEntity.itemId}/background_source_config.json"
                ) ?: return@withContext null
                return@withContext backgroundSourceConfigJsonAdapter.fromJson(configJson)
            }
            val notesBgSourceDir =
                File(notesBackgroundSourceDirectoryPath, backgroundItemEntity.tableId.toString())
            val itemIdDir = File(notesBgSourceDir, backgroundItemEntity.itemId.toString())
            val backgroundSourceConfigFile = File(itemIdDir, "background_source_config.json")
            // Checking existence first turns a missing downloaded config into null instead of a
            // read exception. Parse errors still reach the caller, as @Throws declares.
            if (backgroundSourceConfigFile.exists()) {
                return@withContext backgroundSourceConfigJsonAdapter.fromJson(backgroundSourceConfigFile.readText())
            }
            null
        }

    /**
     * 获取NotesBackground的Grid文件
     */
    @WorkerThread
    @Throws(Exception::class)
    suspend fun getBackgroundSourceGrid(
        backgroundItemEntity: BackgroundItemEntity,
        gridSource: String,
    ): BackgroundSourceGrid? = withContext(Dispatchers.IO) {
        val backgroundSourceGridJsonAdapter =
            JsonHelper.MO_SHI.adapter(BackgroundSourceGrid::class.java)
        // gridSource is a file name relative to the item directory. It is appended as given to
        // both the asset path and the disk path.
        if (isLocalBackground(backgroundItemEntity.tableId)) {
            val gridJson = AssetsUtils.readJson(
                application,
                "notes_background_source/${backgroundItemEntity.tableId}/${backgroundItemEntity.itemId}/$gridSource"
            ) ?: return@withContext null
            return@withContext backgroundSourceGridJsonAdapter.fromJson(gridJson)
        }
        val notesBgSourceDir =
            File(notesBackgroundSourceDirectoryPath, backgroundItemEntity.tableId.toString())
        val itemIdDir = File(notesBgSourceDir, backgroundItemEntity.itemId.toString())
        val backgroundSourceGridFile = File(itemIdDir, gridSource)
        // As with the config, a missing grid file yields null rather than an exception.
        if (backgroundSourceGridFile.exists()) {
            return@withContext backgroundSourceGridJsonAdapter.fromJson(backgroundSourceGridFile.readText())
        }
        null
    }

    /**
     * 获取NotesBackground的Color文件
     */
    @WorkerThread
    @Throws(Exception::class)
    suspend fun getBackgroundSourceColor(
        backgroundItemEntity: BackgroundItemEntity,
        colorSource: String,
    ): BackgroundSourceColor? = withContext(Dispatchers.IO) {
        val backgroundSourceColorJsonAdapter =
            JsonHelper.MO_SHI.adapter(BackgroundSourceColor::class.java)
        // Color lookup follows the grid reader step for step: assets for bundled tables, otherwise
        // the downloaded item directory.
        if (isLocalBackground(backgroundItemEntity.tableId)) {
            val gridJson = AssetsUtils.readJson(
                application,
                "notes_background_source/${backgroundItemEntity.tableId}/${backgroundItemEntity.itemId}/$colorSource"
            ) ?: return@withContext null
            return@withContext backgroundSourceColorJsonAdapter.fromJson(gridJson)
        }
        val notesBgSourceDir =
            File(notesBackgroundSourceDirectoryPath, backgroundItemEntity.tableId.toString())
        val itemIdDir = File(notesBgSourceDir, backgroundItemEntity.itemId.toString())
        val backgroundSourceColorFile = File(itemIdDir, colorSource)
        // A missing color file yields null. Only an existing file is read and parsed.
        if (backgroundSourceColorFile.exists()) {
            return@withContext backgroundSourceColorJsonAdapter.fromJson(backgroundSourceColorFile.readText())
        }
        null
    }

    /**
     * 下载NotesBackground ZipSource并解压到本地资源目录
     *
     * @param tableId tableId
     * @param itemId itemId
     * @param backgroundSourceUrl 资源下载地址
     */
    suspend fun downloadBackgroundSource(
        tableId: Long,
        itemId: Long,
        backgroundSourceUrl: String,
    ): Boolean = withContext(Dispatchers.IO) {
        val notesBgSourceDir = File(notesBackgroundSourceDirectoryPath, tableId.toString())
        val itemIdDir = File(notesBgSourceDir, itemId.toString())
        // mkdirs creates the table and item directories in one call, so source.zip can be written
        // even on a first download.
        if (!itemIdDir.exists()) {
            itemIdDir.mkdirs()
        }
        Log.d("NotesBackground", "downloadBackgroundSource: backgroundSourceUrl -> $backgroundSourceUrl")
        val backgroundInputStream =
            NotesBackgroundRepository.getNotesBackgroundSource(backgroundSourceUrl)
        // A null stream means nothing was fetched. The item directory, possibly just created, is
        // then removed so no empty directory is left behind, and false is returned.
        if (backgroundInputStream != null) {
            val sourceZip = File(itemIdDir, "source.zip")
            // The archive is saved as source.zip inside the item directory, and unzipping extracts
            // into that same directory, where the readers look.
            val sourceFIle = saveFile(sourceZip, backgroundInputStream)
            if (sourceFIle != null) {
                // The result is ZipUtils' success flag. If saving returns null, control falls
                // through to false without deleting the directory.
                return@withContext ZipUtils.unzipFile(
                    zipFilePath = sourceFIle.absolutePath,
                    outputDirPath = itemIdDir.absolutePath,
                )
            }
        } else {
            itemIdDir.deleteDirectory()
        }
        false
    }

    /**
     * Set by initialize; every path helper and database lookup reads it, so any call made before
     * initialize throws UninitializedPropertyAccessException.
     */
    lateinit var application: Application

    fun initialize(application: Application) {
        this.application = application
    }

    /**
     * Returns without changes when getConfig yields null. config.json is written only after
     * download, unzip and database import all succeed, so a run that stops partway leaves no
     * config.json and the next call takes the fresh-install branch again. Example: saved
     * versionCode 3 and remote 5 take the upgrade branch; saved 5 and remote 3 delete the
     * directory and recurse, which then finds no config.json and installs version 3.
     */
    suspend fun checkUpdate(host: String) {
        val notesBackgroundConfig = NotesBackgroundRepository.getConfig(host) ?: return
        // The message is built but never logged
        "NotesBackground: initialize notesBackgroundConfig -> $notesBackgroundConfig"
        val linuxBackgroundFile = File(getNotesBackgroundDirectoryPath())
        val configFile = File(linuxBackgroundFile, "config.json")
        val adapter = JsonHelper.MO_SHI.adapter(NotesBackgroundConfig::class.java)
        // No saved config means a first install or an earlier attempt that stopped partway, so the
        // directory is wiped and recreated before downloading; leftovers from a partial unzip
        // never mix with the new catalog.
        if (!configFile.exists()) {
            linuxBackgroundFile.deleteDirectory()
            linuxBackgroundFile.mkdirs()
            val inputStream = NotesBackgroundRepository.getConfigZipSource(notesBackgroundConfig.zipSource) ?: return
            // The zip is saved inside the same directory it is unpacked into, so it stays beside
            // the extracted files and is removed with them.
            val zipFile = saveFile(File(getNotesBackgroundDirectoryPath(),"notes_background.zip"), inputStream) ?: return
            // A failed unzip removes the whole directory, including the saved zip, and returns
            // before the database or config.json is touched.
            if (!ZipUtils.unzipFile(zipFile.absolutePath, linuxBackgroundFile.absolutePath)) {
                linuxBackgroundFile.deleteDirectory()
                return
            }
            // Import runs before config.json is written; if it throws, no config.json is recorded
            // and the next check starts over.
            saveBackgroundDataToDatabase()
            configFile.writeText(adapter.toJson(notesBackgroundConfig))
        } else {
            val oldConfig = adapter.fromJson(configFile.readText())
            if (oldConfig != null) {
                if (oldConfig.versionCode < notesBackgroundConfig.versionCode) {
                    // Unlike the first-install branch, the download is requested before the old
                    // directory is deleted, so a failed request leaves the current catalog and its
                    // config.json in place.
                    val inputStream = NotesBackgroundRepository.getConfigZipSource(notesBackgroundConfig.zipSource) ?: return
                    linuxBackgroundFile.deleteDirectory()
                    linuxBackgroundFile.mkdirs()
                    val zipFile = saveFile(File(getNotesBackgroundDirectoryPath(), "notes_background.zip"), inputStream)
                        ?: return
                    if (!ZipUtils.unzipFile(zipFile.absolutePath, linuxBackgroundFile.absolutePath)) {
                        linuxBackgroundFile.deleteDirectory()
                        return
                    }
                    // The import replaces every stored table and item with the new catalog's.
                    saveBackgroundDataToDatabase()
                    configFile.writeText(adapter.toJson(notesBackgroundConfig))
                } else if (oldConfig.versionCode > notesBackgroundConfig.versionCode) {
                    // 回退
                    linuxBackgroundFile.deleteDirectory()
                    // The directory delete also removed config.json, so this recursive call takes
                    // the first-install branch and installs the remote version.
                    checkUpdate(host)
                } else {
                    Log.d("Mockuser", "NotesBackground: initialize 不需要进行更新.....")
                }
            } else {
                linuxBackgroundFile.deleteDirectory()
                // A config.json that parses to null is handled like a rollback: the catalog is
                // wiped and reinstalled from the remote config.
                checkUpdate(host)
            }
        }
    }

    /**
     * Copies the stream into file and returns file, or null on any IOException; both streams are
     * closed either way.
     */
    fun saveFile(file: File, inputStream: InputStream): File? {
        return try {
            inputStream.use {
                FileOutputStream(file).use { fileOutputStream ->
                    val buffer = ByteArray(1024)
                    var byteCount: Int
                    // The also block keeps each read's count so the loop can stop at -1 (end of stream)
                    // and write exactly that many bytes; a 2500-byte stream is written as 1024, 1024 and
                    // 452 bytes.
                    while (inputStream.read(buffer).also { byteCount = it } != -1) {
                        fileOutputStream.write(buffer, 0, byteCount)
                    }
                    fileOutputStream.flush()
                }
            }
            file
        } catch (e: IOException) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Root of the unpacked catalog; checkUpdate deletes and recreates it as a whole.
     */
    fun getNotesBackgroundDirectoryPath(): String {
        return application.filesDir.absolutePath + File.separator + "notes_background"
    }

    /**
     * Root for per-item packs, laid out as tableId/itemId. It is a sibling of the catalog
     * directory, so catalog updates leave downloaded packs in place.
     */
    fun getNotesBackgroundSourceDirectoryPath(): String {
        return application.filesDir.absolutePath + File.separator + "notes_background_source"
    }

    /**
     * Parses the bundled asset catalog, not the downloaded one; a missing asset or a parse
     * exception yields null.
     */
    fun getLocalBackgroundTables(): List<NotesBackgroundTable>? {
        val json = AssetsUtils.readJson(application, "notes_background/background_tables.json") ?: return null
        val type = Types.newParameterizedType(MutableList::class.java, NotesBackgroundTable::class.java)
        val adapter = JsonHelper.MO_SHI.adapter<MutableList<NotesBackgroundTable>>(type)
        try {
            return adapter.fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    fun getLocalBackgroundTableItems(backgroundTable: NotesBackgroundTable): List<NotesBackgroundItem>? {
        val json = AssetsUtils.readJson(application, backgroundTable.source) ?: return null
        val type = Types.newParameterizedType(MutableList::class.java, NotesBackgroundItem::class.java)
        val adapter = JsonHelper.MO_SHI.adapter<MutableList<NotesBackgroundItem>>(type)
        var list: List<NotesBackgroundItem>? = null
        try {
            list = adapter.fromJson(json)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (list != null) {
            for (item in list) {
                if (item.tableId == -1L) {
                    item.tableId = backgroundTable.tableId
                }
                item.templateSourceUrl = "file:///android_asset/notes_background/${item.templateSourceUrl}"
                item.isDownload = true
            }
        }
        return list
    }

    /**
     * An item counts as downloaded only when the pack's background_source_config.json exists, not
     * merely its directory or zip.
     */
    suspend fun checkBackgroundSourceExist(tableId: Long, itemId: Long) =
        withContext(Dispatchers.IO) {
            val file = File(getNotesBackgroundSourceDirectoryPath(), tableId.toString())
            val file2 = File(file, itemId.toString())
            val configFile = File(file2, "background_source_config.json")
            configFile.exists()
        }

    /**
     * pictureSource is joined to the item's pack directory and the path is returned only if it
     * resolves inside that directory and exists; a name like ../../x yields null.
     */
    fun getBackgroundPictureFilePath(backgroundItemEntity: BackgroundItemEntity, pictureSource: String): String? {
        val file = File(getNotesBackgroundSourceDirectoryPath(), backgroundItemEntity.tableId.toString())
        val file2 = File(file, backgroundItemEntity.itemId.toString())
        val imageFile = File(file2, pictureSource)
        if (isInsideDirectory(file2, imageFile) && imageFile.exists()) {
            return imageFile.absolutePath
        }
        return null
    }

    /**
     * Compares canonical paths, which resolve .. segments and symbolic links, by path element, so
     * base /a/b does not contain /a/bc. If canonicalization fails, the target counts as outside.
     */
    private fun isInsideDirectory(base: File, target: File): Boolean {
        return try {
            target.canonicalFile.toPath().startsWith(base.canonicalFile.toPath())
        } catch (e: IOException) {
            false
        }
    }

    /**
     * Re-reads and parses the asset catalog on every call.
     */
    fun isLocalBackground(tableId: Long): Boolean {
        getLocalBackgroundTables()?.find {
            it.tableId == tableId
        }?.let {
            return true
        }
        return false
    }

    /**
     * Scans every bundled table in order, parsing each table's item file, and returns the first
     * item with a matching itemId; tables whose file is missing or unparsable are passed over.
     */
    fun findLocalBackgroundItemByItemId(itemId: Long): NotesBackgroundItem? {
        val localBackgroundTables = getLocalBackgroundTables()
        if (localBackgroundTables != null) {
            for (localBackgroundTable in localBackgroundTables) {
                val localBackgroundTableItems = getLocalBackgroundTableItems(localBackgroundTable)
                localBackgroundTableItems?.find {
                    it.itemId == itemId
                }?.let {
                    return it
                }
            }
        }
        return null
    }

    /**
     * With no replay, an event emitted while nobody collects is lost; the one-slot buffer lets
     * tryEmit succeed for one pending event while a collector is still busy.
     */
    internal val _notesBackgroundUpdateEvents = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    /**
     * Exposed read-only, so only this object can emit.
     */
    val notesBackgroundUpdateEvents: SharedFlow<Any> = _notesBackgroundUpdateEvents

    /**
     * Property forms of the path getters and the bundled table list, which the readers use.
     */
    @get:JvmName("notesBackgroundDirectory")
    val notesBackgroundDirectoryPath: String get() = getNotesBackgroundDirectoryPath()

    @get:JvmName("notesBackgroundSourceDirectory")
    val notesBackgroundSourceDirectoryPath: String get() = getNotesBackgroundSourceDirectoryPath()

    @get:JvmName("localBackgroundTableList")
    val localBackgroundTables: List<NotesBackgroundTable>? get() = getLocalBackgroundTables()
}
