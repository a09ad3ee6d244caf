/*
 * Syncs the color catalogue with a server by downloading a zipped config, unpacking it into the
 * private config folder and reading color_tables.json and color_items.json with Gson. Tables are
 * compared with database rows by id and version one at a time. Items each get an async child in
 * the caller's scope that does the same against the item table, clears a stale source record and
 * file, and fetches a missing thumbnail. After every child is awaited, the config folder is
 * removed and the callback learns whether any item changed.
 */
package com.fenvaro.note2.common.color.helper

import android.util.Log
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.color.data.ColorItemsJson
import com.fenvaro.note2.common.color.data.ColorTablesJson
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.ZipUtils
import com.fenvaro.note2.data.entity.ColorItemEntity
import com.fenvaro.note2.data.entity.ColorTableEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlin.io.deleteRecursively

// Downloads the remote color config, syncs color tables and items into the database
// and reports whether any color item was inserted or replaced.
suspend fun CoroutineScope.checkForUpdateColorServer(callback: ((Boolean) -> Unit)?) {
    val colorConfigFolder =
        File(NoteBackgroundConfig.PRIVATE_COLOR_CONFIG_FILE_PATH)
    // The zip download writes into this folder, so it has to exist first; mkdirs also creates any
    // missing parents.
    if (!colorConfigFolder.exists()) {
        colorConfigFolder.mkdirs()
    }
    val fileTargetZip = File(colorConfigFolder, "files.zip")
    val colorConfigFilesZipUrl = colorServerUrl("config/files_2.zip")
    // Only a null result from the configured server triggers the second, fixed address, and both
    // downloads write to the same files.zip.
    var path = FileUtils.downloadToFilePath(colorConfigFilesZipUrl, fileTargetZip)
    if (path == null) {
        val colorConfigFilesZipUrlSelf =
            "https://color-res.example/notes2/color/config/files_2.zip"
        path = FileUtils.downloadToFilePath(colorConfigFilesZipUrlSelf, fileTargetZip)
    }

    // Returning here, like the later returns for missing JSON files, skips both the callback and
    // the removal of the config folder.
    if (path.isNullOrEmpty()) {
        return
    }
    // The reads below expect the archive to leave color_tables.json and color_items.json directly
    // in the config folder, and the function stops if either is absent.
    ZipUtils.unZipDir(fileTargetZip)

    val fileConfigColorTablesJson = File(colorConfigFolder, "color_tables.json")
    var configColorTablesJsonData: String? = null
    if (fileConfigColorTablesJson.exists()) {
        configColorTablesJsonData = fileConfigColorTablesJson.readText()
    } else {
        return
    }
    val colorTablesJson: List<ColorTablesJson> = Gson().fromJson<List<ColorTablesJson>>(
        configColorTablesJsonData,
        object : TypeToken<List<ColorTablesJson>>() {}.type
    )
    Log.d("ColorSync", "checkForUpdateColorServer: colorTablesJson -> $colorTablesJson")
    // An unknown table id is inserted only when delete is 0. A known id changes only when the
    // server version is higher: for example, local 3 against server 4 with delete 1 removes the
    // row, while any other delete value writes the new fields. Equal or lower server versions
    // leave the row untouched.
    colorTablesJson.let { colorTables ->
        colorTables.forEach {
            val colorTableEntity =
                DatabaseManager.getInstance().getColorTableDao()
                    .getColorTableByColorTableId(it.id.toLong())
            if (colorTableEntity == null) {
                if (it.delete == 0) {
                    Log.d(
                        "ColorSync",
                        "checkForUpdateColorServer: colorTableEntity ${it.nameCn} 不存在，需要插入....."
                    )
                    val tableEntity = ColorTableEntity(
                        it.id,
                        it.nameCn, it.nameEn, it.nameJa, it.nameKo, it.sort, it.version
                    )
                    DatabaseManager.getInstance().getColorTableDao().insert(tableEntity)
                }
            } else {
                Log.d("ColorSync", "checkForUpdateColorServer: colorTableEntity ${it.nameCn} 存在，进行版本检查.....")
                if (colorTableEntity.version < it.version) {
                    Log.d(
                        "ColorSync",
                        "checkForUpdateColorServer: colorTableEntity ${it.nameCn} 存在，版本不一致，需要更新"
                    )
                    if (it.delete == 1) {
                        Log.d("ColorSync", "checkForUpdateColorServer: 更新 删除 ${it.nameCn}")
                        DatabaseManager.getInstance().getColorTableDao().deleteById(it.id.toLong())
                    } else {
                        Log.d("ColorSync", "checkForUpdateColorServer: 更新 colorTableEntity ${it.nameCn}")
                        val tableEntity = ColorTableEntity(
                            it.id, it.nameCn, it.nameEn, it.nameJa, it.nameKo,
                            it.sort, it.version
                        )
                        DatabaseManager.getInstance().getColorTableDao().insert(tableEntity)
                    }
                } else {
                    Log.d(
                        "ColorSync",
                        "checkForUpdateColorServer: colorTableEntity ${it.nameCn} 存在，版本一致，不需要更新"
                    )
                }
            }
        }
    }

    // Items are read only after every table has been processed.
    val fileConfigColorItemsJson = File(colorConfigFolder, "color_items.json")
    val configColorItemsJsonData = if (fileConfigColorItemsJson.exists()) {
        fileConfigColorItemsJson.readText()
    } else {
        return
    }
    val colorItemsJson: List<ColorItemsJson> = Gson().fromJson<List<ColorItemsJson>>(
        configColorItemsJsonData,
        object : TypeToken<List<ColorItemsJson>>() {}.type
    )
    Log.d("ColorSync", "checkForUpdateColorServer: colorItemJson -> $colorItemsJson")

    // This becomes true when any item is inserted or updated, and table changes never set it. The
    // async children write it, and it is read once after awaitAll.
    var isUpdateChange = false
    // Each item becomes an async child of the receiver scope, so how the children interleave
    // depends on that scope's dispatcher. Each child yields a thumbnail path, null or Unit, and
    // these results are only awaited, never used.
    var asyncList = colorItemsJson.map { itemJson ->
        async {
            val colorItemEntity = DatabaseManager.getInstance().getColorItemDao()
                .getColorItemByItemId(itemJson.id.toLong())
            if (colorItemEntity == null) {
                // A deleted item that was never stored is skipped here, but its thumbnail is still
                // checked and fetched below.
                if (itemJson.delete == 0) {
                    Log.d(
                        "ColorSync",
                        "checkForUpdateColorServer: colorItemEntity id:${itemJson.id} 不存在，需要插入....."
                    )
                    isUpdateChange = true
                    val itemEntity = ColorItemEntity(
                        itemJson.id.toLong(), itemJson.tableId.toLong(),
                        itemJson.thumbnailSmallSquare, itemJson.source, 0, itemJson.sort,
                        itemJson.version
                    )
                    DatabaseManager.getInstance().getColorItemDao().insert(itemEntity)
                }
            } else {
                Log.d(
                    "ColorSync",
                    "checkForUpdateColorServer: colorItemEntity id:${itemJson.id} 存在，进行版本检查....."
                )
                // Example: with stored version 2 and server version 5, the item's source record,
                // its source file named by item_id and its row are all removed. The row then comes
                // back with version 5 unless delete is non-zero.
                if (colorItemEntity.version < itemJson.version) {
                    Log.d(
                        "ColorSync",
                        "checkForUpdateColorServer: colorItemEntity id:${itemJson.id} 存在，版本不一致，需要更新"
                    )
                    isUpdateChange = true
                    DatabaseManager.getInstance().getColorItemSource()
                        .deleteById(colorItemEntity.item_id)
                    val colorItemSourceFile = File(
                        NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH + File.separator +
                                colorItemEntity.item_id
                    )
                    colorItemSourceFile.delete()

                    DatabaseManager.getInstance().getColorItemDao()
                        .deleteById(colorItemEntity.item_id)
                    if (itemJson.delete == 0) {
                        val itemEntity = ColorItemEntity(
                            itemJson.id.toLong(), itemJson.tableId.toLong(),
                            itemJson.thumbnailSmallSquare, itemJson.source, 0, itemJson.sort,
                            itemJson.version
                        )
                        DatabaseManager.getInstance().getColorItemDao().insert(itemEntity)
                    }
                } else {
                    Log.d(
                        "ColorSync",
                        "checkForUpdateColorServer: colorItemEntity id:${itemJson.id} 存在，版本一致，不需要更新"
                    )
                }
            }
            val thumbnailAbbFile =
                File(
                    NoteBackgroundConfig.PRIVATE_COLOR_ITEM_THUMBNAILS_FILE_PATH, itemJson.thumbnailSmallSquare
                )
            // The thumbnail name comes from the server, so it must resolve strictly inside the
            // thumbnails folder. Otherwise this child returns null and downloads nothing, though
            // the database changes above stay in place.
            if (!isInsideFolder(
                    File(NoteBackgroundConfig.PRIVATE_COLOR_ITEM_THUMBNAILS_FILE_PATH),
                    thumbnailAbbFile
                )
            ) {
                Log.d(
                    "ColorSync",
                    "checkForUpdateColorServer: colorItemEntity thumbnailAbbFile ${itemJson.thumbnailSmallSquare} is not a valid file name"
                )
                return@async null
            }
            if (!thumbnailAbbFile.exists()) {
                Log.d(
                    "ColorSync",
                    "checkForUpdateColorServer: colorItemEntity thumbnailAbbFile ${itemJson.thumbnailSmallSquare} 不存在，需要下载"
                )
                val colorItemThumbnailsFile =
                    File(
                        NoteBackgroundConfig.PRIVATE_COLOR_FILE_PATH ,
                        "item_thumbnails"
                    )
                if (!colorItemThumbnailsFile.exists()) {
                    colorItemThumbnailsFile.mkdirs()
                }
                val thirdPartyRemoteColorItemThumbnail =
                    colorServerUrl("item_thumbnails/${itemJson.thumbnailSmallSquare}")
                var path = FileUtils.downloadToFilePath(
                    thirdPartyRemoteColorItemThumbnail,
                    thumbnailAbbFile
                )
                // Only a null result switches to the fixed address, and the last path, which may
                // still be null, is this child's result.
                if (path == null) {
                    val remoteColorSourceZip = "https://color-res.example/notes2/color/item_thumbnails/" +
                        "${itemJson.thumbnailSmallSquare}"
                    path = FileUtils.downloadToFilePath(remoteColorSourceZip, thumbnailAbbFile)
                }
                path
            } else {
                Log.d(
                    "ColorSync",
                    "checkForUpdateColorServer: colorItemEntity thumbnailAbbFile ${itemJson.thumbnailSmallSquare} 已存在，不需要下载"
                )
            }
        }
    }
    // Waiting for every child keeps the folder deletion and the callback from running before the
    // item work ends. If a child fails, awaitAll throws and both are skipped.
    asyncList.awaitAll()
    // This removes the zip and the unpacked JSON, so every run starts from a fresh download.
    colorConfigFolder.deleteRecursively()
    callback?.invoke(isUpdateChange)
}

// The color server's address: the preference "color_server_url" of the app's preferences points the
// download elsewhere, such as at the stand-in in stubs/.
internal fun colorServerUrl(path: String): String =
    (App.sharedPreferences.getString("color_server_url", null)
        ?: "https://color-mirror.example/notes2/color/") + path

/**
 * Canonical paths resolve '..' segments and symbolic links before comparing. A name like ../x.png
 * under the base /data/thumbs becomes /data/x.png and fails the check.
 */
private fun isInsideFolder(folder: File, file: File): Boolean {
    val basePath = folder.canonicalFile.toPath()
    val filePath = file.canonicalFile.toPath()
    // Only descendants count as inside, not the folder itself. Path.startsWith compares whole name
    // elements, so /data/thumbsX is not inside /data/thumbs.
    return filePath != basePath && filePath.startsWith(basePath)
}
