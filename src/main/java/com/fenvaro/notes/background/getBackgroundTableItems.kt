/*
 * Builds the list of NotesBackgroundItem for one table. Local tables are answered from
 * NotesBackground's in-memory table list. Other tables come from database rows, and each row is
 * mutated in place and then copied with an exist flag. A row with an empty previewSourceUrl is
 * treated as a reference: its real item id is recovered from itemId, looked up among local items
 * and then in the database, and its fields are overwritten with the target's.
 */
package com.fenvaro.notes.background

import com.fenvaro.notes.background.database.DatabaseManager
import com.fenvaro.notes.background.model.NotesBackgroundItem
import java.io.File

/**
 * 根据背景表 id 获取所有背景条目
 *
 * 此方法为异步方法，会使用到挂起函数。
 */
suspend fun NotesBackground.getBackgroundTableItems(tableId: Long): List<NotesBackgroundItem> {
    if (NotesBackground.isLocalBackground(tableId)) {
        val table = NotesBackground.localBackgroundTables?.find {
            it.tableId == tableId
        }
        return if (table != null) {
            // A table id that is not found in the local list, or a null item list, gives an empty
            // list.
            NotesBackground.getLocalBackgroundTableItems(table)?: emptyList()
        } else {
            emptyList()
        }
    } else {
        val list = DatabaseManager.getInstance(NotesBackground.application)
            .backgroundItemDao.getBackgroundItemsByTableId(tableId)
        val backgroundItems = mutableListOf<NotesBackgroundItem>()
        list.forEach {
            val exist = if (it.previewSourceUrl.isEmpty()) {
                //  判断是否为本地背景
                val realItemId = it.itemId.toString().substring(it.tableId.toString().length).toLong()
                val localItem = NotesBackground.findLocalBackgroundItemByItemId(realItemId)
                if (localItem != null) {
                    //  更新 item 基本信息，绑定本地资源
                    it.itemId = realItemId
                    it.tableId = localItem.tableId
                    it.previewSourceUrl = localItem.previewSourceUrl
                    it.templateSourceUrl = localItem.templateSourceUrl
                    it.backgroundSourceUrl = localItem.backgroundSourceUrl
                    it.vip = localItem.vip

                    true
                } else {
                    val item = DatabaseManager.getInstance(NotesBackground.application)
                        .backgroundItemDao.getBackgroundItemsByItemId(realItemId).firstOrNull()

                    if (item != null) {
                        // The exist flag is checked against the target's own table and id, not the
                        // row's.
                        val exist = NotesBackground.checkBackgroundSourceExist(item.tableId, realItemId)
                        //  更新 item 基本信息，绑定已下载的资源
                        it.itemId = realItemId
                        it.tableId = item.tableId
                        it.previewSourceUrl = item.previewSourceUrl
                        // Only database targets get the directory prefix here, while local targets
                        // keep their templateSourceUrl unchanged.
                        it.templateSourceUrl = NotesBackground.getNotesBackgroundDirectoryPath() + File.separator + item.templateSourceUrl
                        it.backgroundSourceUrl = item.backgroundSourceUrl
                        it.vip = item.vip

                        exist
                    } else {
                        false
                    }
                }
            } else {
                if (!NotesBackground.isLocalBackground(it.tableId)) {
                    it.templateSourceUrl = NotesBackground.getNotesBackgroundDirectoryPath() + File.separator + it.templateSourceUrl
                    NotesBackground.checkBackgroundSourceExist(
                        it.tableId,
                        it.itemId
                    )
                } else {
                    // A row that has a preview URL but whose tableId is local is reported as not
                    // present.
                    false
                }
            }

            // Built from the updated fields, so a resolved reference carries the target's tableId,
            // which can differ from the requested one.
            backgroundItems.add(
                NotesBackgroundItem(
                    itemId = it.itemId,
                    tableId = it.tableId,
                    previewSourceUrl = it.previewSourceUrl,
                    templateSourceUrl = it.templateSourceUrl,
                    backgroundSourceUrl = it.backgroundSourceUrl,
                    sort = it.sort,
                    isDownload = exist,
                    vip = it.vip
                )
            )
        }
        return backgroundItems
    }
}
