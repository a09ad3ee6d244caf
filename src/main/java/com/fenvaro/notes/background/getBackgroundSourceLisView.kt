/*
 * Loads the list-view style description of one background and parses its JSON into a
 * BackgroundSourceListView. A tableId that isLocalBackground accepts is read from bundled assets,
 * and any other from the downloaded source directory. Both use the layout tableId/itemId/source,
 * so tableId 3, itemId 12 and source "list.json" read notes_background_source/3/12/list.json.
 */
package com.fenvaro.notes.background

import com.fenvaro.notes.background.model.BackgroundSourceListView
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.network.helper.JsonHelper
import com.fenvaro.notes.background.utils.AssetsUtils
import java.io.File

suspend fun NotesBackground.getBackgroundSourceLisView(
    backgroundItemEntity: BackgroundItemEntity,
    source: String
): BackgroundSourceListView? {
    val adapter = JsonHelper.MO_SHI.adapter(BackgroundSourceListView::class.java)
    return if (NotesBackground.isLocalBackground(backgroundItemEntity.tableId)) {
        val json = AssetsUtils.readJson(
            NotesBackground.application,
            "notes_background_source/${backgroundItemEntity.tableId}/${backgroundItemEntity.itemId}/$source"
        )
        json?.let {
            adapter.fromJson(json)
        }
    } else {
        val directory = File(
            NotesBackground.notesBackgroundSourceDirectoryPath,
            backgroundItemEntity.tableId.toString()
        )
        val subDirectory = File(directory, backgroundItemEntity.itemId.toString())
        val templateFile = File(subDirectory, source)
        // Checked first so that a background that was never downloaded returns null instead of
        // readText throwing.
        if (templateFile.exists()) {
            adapter.fromJson(templateFile.readText())
        } else null
    }
}
