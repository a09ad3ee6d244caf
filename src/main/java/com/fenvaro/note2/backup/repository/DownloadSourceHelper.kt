/*
 * Puts the resource files of a restored note's category and colour back in place from the note's
 * backup folder on the drive: a category's icon and a colour's background images.
 */
package com.fenvaro.note2.backup.repository

import android.content.Context
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import java.io.File

/**
 * Categories of this version carry no icon file.
 */
internal val CategoryEntity.icon: String
    get() = ""

/**
 * The colour's background image files; colour values ("#...") are not files.
 */
internal val ColorItemSource.backgroundEntities: List<String>
    get() = listOfNotNull(item_note_bg, item_list_bg, item_list_bottom_img)
        .filter { it.isNotEmpty() && !it.startsWith("#") }

internal val ColorItemSource.title: String
    get() = item_id.toString()

object DownloadSourceHelper {

    /**
     * Downloads the category's icon file from the folder listing into filesDir/icon; labels have
     * no icon.
     */
    suspend fun pasteIcon(
        cloudDriveManager: CloudDriveManager?,
        context: Context,
        files: List<GoogleDriveFile>,
        entity: Any
    ) {
        val icon = (entity as? CategoryEntity)?.icon?.takeIf { it.isNotEmpty() } ?: return
        val iconFile = files.firstOrNull { it.name == icon } ?: return
        val iconDir = File(context.filesDir, "icon").apply { mkdirs() }
        cloudDriveManager?.downloadFile(context, iconFile.id, File(iconDir, icon))
    }

    /**
     * Downloads the colour's background images that the folder listing holds into the colour's
     * folder, reporting each.
     */
    suspend fun pasteTitleBackground(
        cloudDriveManager: CloudDriveManager?,
        context: Context,
        files: List<GoogleDriveFile>,
        colorItemSource: ColorItemSource,
        callback: ((msg: String, progress: Int, maxProgress: Int) -> Unit)?
    ) {
        val colorDir = File(
            NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH, colorItemSource.item_id.toString()
        ).apply { mkdirs() }
        val backgrounds = colorItemSource.backgroundEntities
        backgrounds.forEachIndexed { index, name ->
            val backgroundFile = files.firstOrNull { it.name == name } ?: return@forEachIndexed
            callback?.invoke(name, index + 1, backgrounds.size)
            cloudDriveManager?.downloadFile(context, backgroundFile.id, File(colorDir, name))
        }
    }
}
