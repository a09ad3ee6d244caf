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

import android.util.Log
import androidx.annotation.WorkerThread
import com.fenvaro.notes.background.database.DatabaseManager
import com.fenvaro.notes.background.model.BackgroundSourceColor
import com.fenvaro.notes.background.model.BackgroundSourceConfig
import com.fenvaro.notes.background.model.BackgroundSourceGrid
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.model.entity.BackgroundTableEntity
import com.fenvaro.notes.background.network.helper.JsonHelper
import com.fenvaro.notes.background.network.repository.NotesBackgroundRepository
import com.fenvaro.notes.background.utils.AssetsUtils
import com.fenvaro.notes.background.utils.ZipUtils
import com.fenvaro.notes.background.utils.deleteDirectory
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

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
                .backgroundItemDao.getBackgroundItemsByItemId(itemId)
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
                    destDirPath = itemIdDir.absolutePath,
                )
            }
        } else {
            itemIdDir.deleteDirectory()
        }
        false
    }
}
