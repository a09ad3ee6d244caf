/*
 * Fetches the background resources of one color item and records them in the database. If the
 * item's source is an "id-" reference, the task first looks up the stored item it points to. It
 * then downloads that item's zip from a primary host, falls back to a backup host, unzips it and
 * parses color_item_source.json into a ColorItemSourceEntity. The entity is inserted through the
 * DAO. Every exit reports to the optional callback: true with the entity on success, false with
 * null on any failure.
 */
package com.fenvaro.note2.common.color.helper

import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.color.data.ColorItemSourceJson
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.ZipUtils
import com.fenvaro.note2.data.bean.ColorItem
import com.fenvaro.note2.data.entity.ColorItemSourceEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

class DownColorItemSourceTask(
    private val colorItem: ColorItem,
    private val callback: ((Boolean, ColorItemSourceEntity?) -> Unit)?
) {


    suspend fun run() {
        val item_id = colorItem.item_id
        StringBuilder().append("downColorItemSource: ")
            .append(item_id).append(" 开始下载.....")

        // A source of the form "id-<itemId>" refers to another stored color item
        var currentColorItem: ColorItem? = if (colorItem.item_source.startsWith("id-")) {
            // For "id-42", substring(3) gives "42" and the lookup uses 42L; a non-numeric suffix
            // makes toLong throw, and run does not catch it.
            val id = colorItem.item_source.substring(3).toLong()
            DatabaseManager.getInstance().getColorItemDao().getColorItemByItemId(id)
        } else {
            colorItem
        }

        // Reports failure to the callback when the referenced item is not stored.
        currentColorItem ?: run {
            callback?.invoke(false, null)
            return
        }

        val itemSourceFile = File(NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH)
        val itemSourceZipUrl = "https://assets.example/notes2/color/item_sources/" + currentColorItem.item_source
        StringBuilder().append("downColorItemSource: itemSourceZipUrl ").append(itemSourceZipUrl)
        // The zip is named after the resolved item's item_source, which may differ from the
        // original item's, and the empty file exists before either download starts.
        val itemSourceFileZip = File(itemSourceFile, currentColorItem.item_source).also {
            FileUtils.createFile(it.absolutePath)
        }
        var path = FileUtils.downloadToFilePath(itemSourceZipUrl, itemSourceFileZip)

        // Only a null path triggers the backup attempt; an empty path from the primary host goes
        // straight to the failure check below.
        if (path == null) {
            // Retry from the backup host
            path = FileUtils.downloadToFilePath("https://assets-backup.example/notes2/color/item_sources/" + currentColorItem.item_source, itemSourceFileZip)
        }

        // The callback reports a failed download here; the unzip and JSON failures below also
        // report failure.
        if (path.isNullOrEmpty()) {
            val item_id = currentColorItem.item_id
            StringBuilder().append("downColorItemSource: ")
                .append(item_id).append(" 下载失败.....")
            callback?.invoke(false, null)
            return
        }

        StringBuilder().append("downColorItemSource: ")
            .append(currentColorItem.item_id).append(" 下载成功.....")

        // Only the downloaded zip is unpacked; the path returned by the download is used just for
        // the success check.
        val zipDir = ZipUtils.unZipDir(itemSourceFileZip)

        // A failed unzip removes the downloaded zip and reports failure to the callback.
        zipDir ?: run {
            itemSourceFileZip.delete()
            callback?.invoke(false, null)
            return
        }

        val absolutePath = zipDir.absolutePath
        StringBuilder().append("downColorItemSource: zipDir ")
            .append(absolutePath)

        // The JSON is expected at the top level of the unpacked directory, not in a subfolder.
        val colorItemSourceJsonFile = File(zipDir, "color_item_source.json")

        val colorItemSourceJson = try {
            Gson().fromJson<ColorItemSourceJson>(
                colorItemSourceJsonFile.readText(),
                object : TypeToken<ColorItemSourceJson>() {}.type
            )
        } catch (e: Exception) {
            // Unreadable or malformed JSON ends the task with a failure callback and no cleanup.
            callback?.invoke(false, null)
            return
        }

        // The constructor arguments are positional, so their order must match
        // ColorItemSourceEntity's parameter order.
        val colorItemSourceEntity = colorItemSourceJson.run {
            ColorItemSourceEntity(
                this.item_id,
                item_note_type,
                item_list_type,
                item_list_bg,
                item_note_bg,
                item_note_scale_type,
                item_list_bottom_img
            )
        }

        StringBuilder().append("downColorItemSource: colorItemSourceEntity -> ")
            .append(colorItemSourceEntity)
        DatabaseManager.getInstance().getColorItemSource().insert(colorItemSourceEntity)

        // Only the zip and the JSON file are removed; the other unpacked files stay in zipDir,
        // where the entity's image fields can point.
        itemSourceFileZip.delete()
        colorItemSourceJsonFile.delete()


        StringBuilder().append("downColorItemSource: ")
            .append(currentColorItem.item_id).append(" 下载完毕.....")

        callback?.invoke(true, colorItemSourceEntity)
    }
}
