/*
 * Resolves the note-detail menu colours of one background by parsing a JSON source into
 * NoteDetailMenuColor. Backgrounds that isLocalBackground accepts are read from the app's assets,
 * and others from the downloaded copy under notesBackgroundSourceDirectoryPath. Both lookups nest
 * by tableId, then itemId, then the source file name.
 */
package com.fenvaro.notes.background

import com.fenvaro.notes.background.model.NoteDetailMenuColor
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.network.helper.JsonHelper
import com.fenvaro.notes.background.utils.AssetsUtils
import java.io.File

suspend fun NotesBackground.getBackgroundSourceNoteDetailMenu(
    backgroundItemEntity: BackgroundItemEntity,
    source: String
): NoteDetailMenuColor? {
    val adapter = JsonHelper.MO_SHI.adapter(NoteDetailMenuColor::class.java)
    return if (NotesBackground.isLocalBackground(backgroundItemEntity.tableId)) {
        val json = AssetsUtils.readJson(
            NotesBackground.application,
            "notes_background_source/${backgroundItemEntity.tableId}/${backgroundItemEntity.itemId}/$source"
        )
        // A null from readJson skips parsing and makes the whole result null.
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
        if (templateFile.exists()) {
            adapter.fromJson(templateFile.readText())
        } else null
    }
}
