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

}
