/*
 * Looks up one background item by id, returning a local item when one exists, otherwise the stored
 * database row turned into the model, or null when neither is found.
 */
package com.fenvaro.notes.background

import com.fenvaro.notes.background.database.DatabaseManager
import com.fenvaro.notes.background.model.NotesBackgroundItem

suspend fun NotesBackground.getNotesBackgroundItem(itemId: Long): NotesBackgroundItem? {
    val localBackgroundItem = NotesBackground.findLocalBackgroundItemByItemId(itemId)
    if (localBackgroundItem != null) return localBackgroundItem
    return DatabaseManager.getInstance(NotesBackground.application).backgroundItemDao.getBackgroundItemsByItemId(
        itemId
    ).firstOrNull()?.let {
        // Whether the source was downloaded is not kept in the row, so it is checked again by
        // table and item id on every lookup.
        val backgroundSourceExist =
            NotesBackground.checkBackgroundSourceExist(it.tableId, it.itemId)
        NotesBackgroundItem(
            itemId = it.itemId,
            tableId = it.tableId,
            previewSourceUrl = it.previewSourceUrl,
            templateSourceUrl = it.templateSourceUrl,
            backgroundSourceUrl = it.backgroundSourceUrl,
            sort = it.sort,
            isDownload = backgroundSourceExist,
            vip = it.vip
        )
    }
}
