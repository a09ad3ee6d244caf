/*
 * Reads the picture description named by pictureSource for one background and parses it into
 * BackgroundSourcePicture. Local tables come from assets under notes_background_source, and
 * downloaded tables come from notesBackgroundSourceDirectoryPath with the same
 * tableId/itemId/pictureSource nesting. Either branch returns null when the source cannot be
 * found, so callers must handle a missing picture.
 */
package com.fenvaro.notes.background

import com.fenvaro.notes.background.model.BackgroundSourcePicture
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.network.helper.JsonHelper
import com.fenvaro.notes.background.utils.AssetsUtils
import java.io.File

suspend fun NotesBackground.getBackgroundSourcePicture(
    backgroundItemEntity: BackgroundItemEntity,
    pictureSource: String
): BackgroundSourcePicture? {
    // The adapter is built on every call and shared by both branches.
    val adapter = JsonHelper.MO_SHI.adapter(BackgroundSourcePicture::class.java)
    return if (NotesBackground.isLocalBackground(backgroundItemEntity.tableId)) {
        val json = AssetsUtils.readJson(
            NotesBackground.application,
            "notes_background_source/${backgroundItemEntity.tableId}/${backgroundItemEntity.itemId}/$pictureSource"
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
        val templateFile = File(subDirectory, pictureSource)
        if (templateFile.exists()) {
            adapter.fromJson(templateFile.readText())
        } else null
    }
}
