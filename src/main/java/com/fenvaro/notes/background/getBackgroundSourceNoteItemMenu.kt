/*
 * Parses the note-list item menu colours for one background into NoteItemMenuColor. The named
 * source JSON is read from bundled assets or from the downloaded files, depending on whether
 * isLocalBackground accepts the tableId. In both places the path is tableId/itemId/source.
 */
package com.fenvaro.notes.background

import com.fenvaro.notes.background.model.NoteItemMenuColor
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.network.helper.JsonHelper
import com.fenvaro.notes.background.utils.AssetsUtils
import java.io.File

suspend fun NotesBackground.getBackgroundSourceNoteItemMenu(
    backgroundItemEntity: BackgroundItemEntity,
    source: String
): NoteItemMenuColor? {
    val adapter = JsonHelper.MO_SHI.adapter(NoteItemMenuColor::class.java)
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
        // A file that was never downloaded gives null, because readText is only reached once the
        // file exists.
        if (templateFile.exists()) {
            adapter.fromJson(templateFile.readText())
        } else null
    }
}
