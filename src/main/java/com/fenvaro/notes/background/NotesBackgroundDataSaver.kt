/*
 * Loads downloaded background JSON from the notes background directory into the database,
 * replacing all earlier tables and items. The tables list file drives the run: if it is missing,
 * the whole directory is removed and nothing else happens. Once it parses, both DAOs are cleared,
 * the tables are inserted and the file is deleted. Each table's source file is then read for
 * items, which are tagged with that table's id, inserted and deleted. The update events receive 1
 * at the end.
 */
package com.fenvaro.notes.background

import com.fenvaro.notes.background.database.DatabaseManager
import com.fenvaro.notes.background.model.NotesBackgroundItem
import com.fenvaro.notes.background.model.NotesBackgroundTable
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.model.entity.BackgroundTableEntity
import com.fenvaro.notes.background.network.helper.JsonHelper
import com.fenvaro.notes.background.utils.deleteDirectory
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Types
import java.io.File

suspend fun saveBackgroundDataToDatabase() {
    val notesBackgroundDirectory =
        File(NotesBackground.notesBackgroundDirectoryPath)
    val notesBackgroundTablesFile =
        File(notesBackgroundDirectory, "background_tables.json")
    if (!notesBackgroundTablesFile.exists()) {
        // 新检测更新文件夹已经不存在，则删除本地缓存文件夹
        deleteDirectory(notesBackgroundDirectory)
        return
    }
    // 从背景表获取全部背景数据信息
    val type = Types.newParameterizedType(
        List::class.java,
        NotesBackgroundTable::class.java
    )
    val backgroundTableAdapter: JsonAdapter<List<NotesBackgroundTable>> =
        JsonHelper.MO_SHI.adapter(type)
    // A null parse result returns before anything is cleared, so the existing database rows stay
    // as they were.
    val backgroundTables = backgroundTableAdapter.fromJson(notesBackgroundTablesFile.readText())
        ?: return

    // 清空本地历史背景信息
    DatabaseManager.getInstance(NotesBackground.application).backgroundTableDao.deleteAll()
    DatabaseManager.getInstance(NotesBackground.application).backgroundItemDao.deleteAll()

    // 写入最新背景信息
    val tableEntities = backgroundTables.map {
        BackgroundTableEntity(
            tableId = it.tableId,
            tableName = it.tableName,
            sort = it.sort
        )
    }
    // All tables go in through one spread call before any item is written, so item rows are
    // inserted after their tables.
    DatabaseManager.getInstance(NotesBackground.application).backgroundTableDao.insert(
        *tableEntities.toTypedArray()
    )
    // 新表数据处理完成后删除原有背景数据表
    notesBackgroundTablesFile.delete()

    // 遍历最新背景表的List<Item>
    backgroundTables.forEach { backgroundTable ->
        val backgroundSourceFile = File(notesBackgroundDirectory, backgroundTable.source)
        val backgroundItemType = Types.newParameterizedType(
            List::class.java,
            NotesBackgroundItem::class.java
        )
        val backgroundItemAdapter: JsonAdapter<List<NotesBackgroundItem>> =
            JsonHelper.MO_SHI.adapter(backgroundItemType)
        val backgroundItems = backgroundItemAdapter.fromJson(backgroundSourceFile.readText())
        backgroundItems?.forEach {
            // Each item takes the id of the table whose source file listed it, overwriting any
            // value parsed from the JSON.
            it.tableId = backgroundTable.tableId
        }
        // A null or empty item list inserts nothing, but the source file is still deleted below.
        if (backgroundItems != null && backgroundItems.isNotEmpty()) {
            val backgroundItemEntities = backgroundItems.map {
                BackgroundItemEntity(
                    itemId = it.itemId,
                    tableId = it.tableId,
                    previewSourceUrl = it.previewSourceUrl,
                    templateSourceUrl = it.templateSourceUrl,
                    backgroundSourceUrl = it.backgroundSourceUrl,
                    sort = it.sort,
                    vip = it.vip
                )
            }
            DatabaseManager.getInstance(NotesBackground.application).backgroundItemDao.insert(
                *backgroundItemEntities.toTypedArray()
            )
        }
        backgroundSourceFile.delete()
    }
    // This emit runs only after every table has been handled; both early returns above skip it.
    NotesBackground._notesBackgroundUpdateEvents.emit(1)
}
