/*
 * Keeps a catalog of note backgrounds, downloaded and unpacked into the app's files directory,
 * copies it into the database and answers queries about it. checkUpdate fetches a remote config
 * and compares its versionCode with the config.json saved beside the unpacked catalog. On a first
 * run or a newer version it downloads and unzips the catalog zip, imports its table and item JSON
 * through saveBackgroundDataToDatabase, and writes config.json last. Per-item source packs are
 * unzipped separately under notes_background_source/tableId/itemId, and an item counts as
 * downloaded when background_source_config.json exists there. Bundled asset JSON serves as a
 * separate local catalog, and initialize must run before any method that reads application.
 */
package com.fenvaro.notes.background

import android.app.Application
import android.util.Log
import androidx.core.graphics.toColorInt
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
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.reflect.ParameterizedType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.withContext

/**
 * A process-wide singleton whose only in-memory state is application and the event flow;
 * everything else is read from files, assets or the database on each call.
 */
object NotesBackground {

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
    suspend fun checkUpdate(host: String?) {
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
                    // Tables whose tableId is already stored are skipped during import, so an
                    // upgrade adds only new tables and leaves items of existing tables as they
                    // were.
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
     * Runs on the IO dispatcher. Reads background_tables.json from the unpacked catalog, inserts
     * each table not yet stored, then inserts that table's items from the JSON file named by its
     * source. A null parse of the table list returns without inserting anything.
     */
    suspend fun saveBackgroundDataToDatabase() {
        withContext(Dispatchers.IO) {
            val file = File(getNotesBackgroundDirectoryPath())
            val backgroundListFile = File(file, "background_tables.json")
            val type: ParameterizedType =
                Types.newParameterizedType(List::class.java, NotesBackgroundTable::class.java)
            val adapter = JsonHelper.MO_SHI.adapter<List<NotesBackgroundTable>>(type)
            val backgroundTableList = adapter.fromJson(backgroundListFile.readText()) ?: return@withContext
            val database = NotesDatabaseHelper.getInstance(application)
            for (backgroundTable in backgroundTableList) {
                var backgroundEntity = database.findBackgroundTableByTableId(backgroundTable.tableId)
                // Skipping a table here also skips its items, which keeps repeated imports from
                // duplicating either.
                if (backgroundEntity != null) continue
                database.insertBackgroundTable(
                    BackgroundTableEntity(
                        0,
                        backgroundTable.title,
                        backgroundTable.tableId,
                        backgroundTable.source
                    )
                )
                // Read back after insert to get the row's database id, which each item stores as
                // its parent reference alongside the tableId.
                backgroundEntity = database.findBackgroundTableByTableId(backgroundTable.tableId)
                if (backgroundEntity != null) {
                    val tableFile = File(file, backgroundTable.source)
                    // source comes from downloaded JSON; a value such as ../x that resolves
                    // outside the catalog directory is skipped, leaving the table row stored with
                    // no items.
                    if (!isInsideDirectory(file, tableFile)) continue
                    val itemType: ParameterizedType =
                        Types.newParameterizedType(List::class.java, NotesBackgroundItem::class.java)
                    val tableAdapter = JsonHelper.MO_SHI.adapter<List<NotesBackgroundItem>>(itemType)
                    val backgroundItemList = tableAdapter.fromJson(tableFile.readText()) ?: continue
                    // Items are inserted without a duplicate check of their own, relying on the
                    // table-level skip above.
                    for (backgroundItem in backgroundItemList) {
                        database.insertBackgroundItem(
                            BackgroundItemEntity(
                                0,
                                backgroundEntity.id,
                                backgroundItem.title,
                                backgroundItem.short,
                                backgroundItem.itemId,
                                backgroundEntity.tableId,
                                backgroundItem.type,
                                backgroundItem.source,
                                backgroundItem.backgroundColor,
                                backgroundItem.isFullScreenBackground,
                                backgroundItem.hasWatermask,
                                backgroundItem.grid,
                                backgroundItem.gridFullScreen,
                                backgroundItem.vipBackground,
                                backgroundItem.templateSourceUrl,
                                false,
                                backgroundItem.duration
                            )
                        )
                    }
                }
            }
        }
    }

    /**
     * Copies the stream into file and returns file, or null on any IOException; both streams are
     * closed after a complete copy.
     */
    fun saveFile(file: File, inputStream: InputStream): File? {
        return try {
            val fileOutputStream = FileOutputStream(file)
            val buffer = ByteArray(1024)
            var byteCount: Int
            // The also block keeps each read's count so the loop can stop at -1 (end of stream)
            // and write exactly that many bytes; a 2500-byte stream is written as 1024, 1024 and
            // 452 bytes.
            while (inputStream.read(buffer).also { byteCount = it } != -1) {
                fileOutputStream.write(buffer, 0, byteCount)
            }
            fileOutputStream.flush()
            fileOutputStream.close()
            inputStream.close()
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
                item.download = true
            }
        }
        return list
    }

    /**
     * Fetches the pack at url and unzips it into notes_background_source/tableId/itemId. It
     * returns Unit whether or not this succeeded, so callers learn the outcome from
     * checkBackgroundSourceExist. A failed unzip deletes the item's directory.
     */
    suspend fun downloadBackgroundSource(tableId: Long, itemId: Long, url: String) =
        withContext(Dispatchers.IO) {
            val inputStream = NotesBackgroundRepository.getConfigZipSource(url) ?: return@withContext
            val file = File(getNotesBackgroundSourceDirectoryPath(), tableId.toString())
            val file2 = File(file, itemId.toString())
            // Creates both the tableId and itemId levels in one call.
            file2.mkdirs()
            val zipFile = File(file2, "background_source.zip")
            val savedZipFile = saveFile(zipFile, inputStream) ?: return@withContext
            if (!ZipUtils.unzipFile(savedZipFile.absolutePath, file2.absolutePath)) {
                file2.deleteDirectory()
                return@withContext
            }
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

    suspend fun getAllBackgroundTables() = withContext(Dispatchers.IO) {
        NotesDatabaseHelper.getInstance(application).findAllBackgroundTables()
    }

    /**
     * Resolves the table's database id from tableId, then loads items by that id; an unknown
     * tableId queries with -1. Each item's isDownload is then set from the presence of its pack
     * config file.
     */
    suspend fun getBackgroundTableItems(tableId: Long) = withContext(Dispatchers.IO) {
        val backgroundEntity = NotesDatabaseHelper.getInstance(application).findBackgroundTableByTableId(tableId)
        NotesDatabaseHelper.getInstance(application).findBackgroundItemsByTableId(backgroundEntity?.id ?: -1)
            .toMutableList().let {
                for (item in it) {
                    item.isDownload = File(getNotesBackgroundSourceDirectoryPath(), "${item.tableId}${File.separator}${item.itemId}${File.separator}background_source_config.json").exists()
                }
                it
            }
    }

    /**
     * Expects the pack to be downloaded, since readText throws if the config file is absent. A
     * config that parses as NotesBackgroundSourceConfig gives color, grid, picture and three menu
     * or list values; otherwise the text is parsed again with StaticSkin, which gives color, grid,
     * picture and a full-screen grid source. The result carries either the three menu colors or
     * the source, or is null when a required value is missing; toColorInt throws
     * IllegalArgumentException on a string it cannot parse as a color.
     */
    suspend fun getBackgroundSourceConfig(entity: BackgroundItemEntity) =
        withContext(Dispatchers.IO) {
            val file = File(getNotesBackgroundSourceDirectoryPath(), entity.tableId.toString())
            val file2 = File(file, entity.itemId.toString())
            val configFile = File(file2, "background_source_config.json")
            var color: String? = null
            var grid: Int? = null
            var picture: String? = null
            var noteDetailMenu: String? = null
            var noteItemMenu: String? = null
            var noteListView: String? = null
            var source: String? = null
            val adapter = JsonHelper.MO_SHI.adapter(NotesBackgroundSourceConfig::class.java)
            adapter.fromJson(configFile.readText())?.run {
                color = getBackgroundSourceColor(entity, mColor)
                grid = mGrid
                picture = getBackgroundSourcePicture(entity, mPicture)
                noteDetailMenu = getBackgroundSourceNoteDetailMenu(entity, mNoteDetailMenu)
                noteItemMenu = getBackgroundSourceNoteItemMenu(entity, mNoteItemMenu)
                noteListView = getBackgroundSourceLisView(entity, mNotesListView)
                source = null
            } ?: run {
                val static = StaticSkin.fromJson(configFile.readText())
                color = getBackgroundSourceColor(entity, static.mColor)
                grid = static.mGrid
                picture = getBackgroundSourcePicture(entity, static.mPicture)
                source = getBackgroundSourceGrid(entity, static.mGridFullScreen)
            }
            // Both results need color, grid and picture; the menu form is chosen only when all
            // three menu values resolved.
            if (color != null && grid != null && picture != null && noteDetailMenu != null && noteItemMenu != null && noteListView != null) {
                BackgroundSourceConfig(
                    color.toColorInt(),
                    grid,
                    picture.toColorInt(),
                    noteDetailMenu.toColorInt(),
                    noteItemMenu.toColorInt(),
                    noteListView.toColorInt(),
                    null
                )
            } else if (color != null && grid != null && picture != null && source != null) {
                BackgroundSourceConfig(
                    color.toColorInt(),
                    grid,
                    picture.toColorInt(),
                    null,
                    null,
                    null,
                    source
                )
            } else {
                null
            }
        }

    /**
     * Each resolver below passes the item's pack directory, the configured value and a key to
     * getFileText and keeps the second element of its result; the color-like ones then pass it
     * through replaceCssColorToRGBA.
     */
    suspend fun getBackgroundSourceColor(entity: BackgroundItemEntity, source: String?) =
        withContext(Dispatchers.IO) {
            val absolutePath = replaceCssColorToRGBA(
                getFileText("${getNotesBackgroundSourceDirectoryPath()}${File.separator}${entity.tableId}${File.separator}${entity.itemId}${File.separator}", source, "color").second)
            absolutePath
        }

    suspend fun getBackgroundSourceGrid(entity: BackgroundItemEntity, source: String?) =
            withContext(Dispatchers.IO) {
                // Unlike the other resolvers, this result is not passed through
                // replaceCssColorToRGBA, and getFileText gets an extra false argument.
                val absolutePath = getFileText("${getNotesBackgroundSourceDirectoryPath()}${File.separator}${entity.tableId}${File.separator}${entity.itemId}${File.separator}", source, "grid_fullscreen", false).second
                absolutePath
            }

    suspend fun getBackgroundSourcePicture(entity: BackgroundItemEntity, source: String?) =
        withContext(Dispatchers.IO) {
            val absolutePath = replaceCssColorToRGBA(
                getFileText("${getNotesBackgroundSourceDirectoryPath()}${File.separator}${entity.tableId}${File.separator}${entity.itemId}${File.separator}", source, "picture").second)
            absolutePath
        }

    suspend fun getBackgroundSourceNoteDetailMenu(entity: BackgroundItemEntity, source: String?) =
        withContext(Dispatchers.IO) {
            val absolutePath = replaceCssColorToRGBA(
                getFileText("${getNotesBackgroundSourceDirectoryPath()}${File.separator}${entity.tableId}${File.separator}${entity.itemId}${File.separator}", source, "note_detail_menu").second)
            absolutePath
        }

    suspend fun getBackgroundSourceNoteItemMenu(entity: BackgroundItemEntity, source: String?) =
        withContext(Dispatchers.IO) {
            val absolutePath = replaceCssColorToRGBA(
                getFileText("${getNotesBackgroundSourceDirectoryPath()}${File.separator}${entity.tableId}${File.separator}${entity.itemId}${File.separator}", source, "note_item_menu").second)
            absolutePath
        }

    suspend fun getBackgroundSourceLisView(entity: BackgroundItemEntity, source: String?) =
        withContext(Dispatchers.IO) {
            val absolutePath = replaceCssColorToRGBA(
                getFileText("${getNotesBackgroundSourceDirectoryPath()}${File.separator}${entity.tableId}${File.separator}${entity.itemId}${File.separator}", source, "notes_list_view").second)
            absolutePath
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
     * Same lookup as getBackgroundItem, but also sets isDownload when the pack config exists; an
     * unknown itemId returns null.
     */
    suspend fun getNotesBackgroundItem(itemId: Long) = withContext(Dispatchers.IO) {
        val backgroundItemEntity = NotesDatabaseHelper.getInstance(application).findBackgroundItemByItemId(itemId)?.apply {
            val file = File(getNotesBackgroundSourceDirectoryPath(), tableId.toString())
            val file2 = File(file, itemId.toString())
            val configFile = File(file2, "background_source_config.json")
            if (configFile.exists()) {
                isDownload = true
            }
        }
        backgroundItemEntity
    }

    suspend fun getBackgroundItem(itemId: Long) = withContext(Dispatchers.IO) {
        val backgroundItemEntity = NotesDatabaseHelper.getInstance(application).findBackgroundItemByItemId(itemId)
        return@withContext backgroundItemEntity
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
    private val _notesBackgroundUpdateEvents = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    /**
     * Exposed read-only, so only this object can emit.
     */
    val notesBackgroundUpdateEvents: SharedFlow<Any> = _notesBackgroundUpdateEvents

}
