/*
 * Manages the local color library: seeds it from a bundled archive, fetches per-item source
 * archives, and turns stored gradient JSON into drawables or colors. initDefaultNoteColorData
 * unpacks color_init.zip into the private color directory, writes its tables, items and item
 * sources to the database, and moves thumbnails and item folders into place before deleting the
 * extracted copy. checkItemSourceDownload and downColorItemSource switch to the IO dispatcher and
 * go through downloadColorItemSource. That method saves an archive and passes it to
 * uploadColorItemSource for extraction and database writes. The gradient readers resolve a JSON
 * file inside the item_id folder and parse it into a ColorGradient before building their result.
 */
package com.fenvaro.note2.common.color.helper

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.color.data.ColorGradient
import com.fenvaro.note2.common.color.data.ColorGrid
import com.fenvaro.note2.common.config.ColorConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.ZipUtils
import com.fenvaro.note2.data.bean.ColorItem
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.bean.ColorTable
import com.fenvaro.note2.data.entity.ColorItemEntity
import com.fenvaro.note2.data.entity.ColorItemSourceEntity
import com.fenvaro.note2.data.entity.ColorTableEntity
import com.fenvaro.note2.data.entity.SystemConfigEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.InputStream
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils

class NoteColorHelper {
    companion object {
        suspend fun initDefaultNoteColorData() {
            // Clears the private color directory first, so files from an earlier extraction do not
            // mix with the freshly unpacked archive.
            FileUtils.deleteDirectory(File(ColorConfig.PRIVATE_COLOR_FILE_PATH))

            // The config row is inserted before the archive is opened, so it is written even when
            // a later step returns early.
            val systemConfigEntity =
                SystemConfigEntity(1, 1, 1, false)
            DatabaseManager.instance.systemConfigDao.insert(systemConfigEntity)
            val inputStream: InputStream = App.application.resources.assets.open("color_init.zip");
            val dirFile: File? =
                ZipUtils.unZipDir(
                    inputStream,
                    File(ColorConfig.PRIVATE_COLOR_FILE_PATH),
                    "color_init"
                )
            // Stops the whole seeding if extraction produced no directory; nothing beyond the
            // config row has been written at this point.
            if (!com.fenvaro.note2.common.utils.FileUtils.isFileExist(dirFile?.absolutePath)) {
                return
            }

            // Moves the bundled thumbnail folder into the private color path, where
            // getColorItemAbb looks up item thumbnails through
            // ColorConfig.PRIVATE_COLOR_ABB_FILE_PATH.
            FileUtils.copyDirectoryToDirectory(
                File(dirFile?.path, "abb"),
                File(
                    ColorConfig.PRIVATE_COLOR_FILE_PATH
                )
            )
            val color_table_List: List<ColorTableEntity>
            val fileColorTable = File(dirFile?.path, "color_tables.json")
            // Both JSON files must exist before anything reaches the database: a missing items
            // file returns here after the tables file was parsed but before the tables were
            // inserted.
            if (!fileColorTable.exists()) {
                return
            }
            val colorTableBuilder = StringBuilder()
            try {
                colorTableBuilder.append(fileColorTable.readText())
            } catch (e: Exception) {
                // A read failure is only printed, so parsing goes on with whatever text the
                // builder holds.
                e.printStackTrace()
            }
            color_table_List =
                Gson().fromJson(
                    colorTableBuilder.toString(),
                    object : TypeToken<List<ColorTableEntity>>() {}.type
                )


            val color_items_List: List<ColorItemEntity>
            val fileColorItem = File(dirFile?.path, "color_items.json")
            if (!fileColorItem.exists()) {
                return
            }
            val colorItemBuilder = StringBuilder()
            try {
                colorItemBuilder.append(fileColorItem.readText())
            } catch (e: Exception) {
                e.printStackTrace()
            }
            color_items_List =
                Gson().fromJson(
                    colorItemBuilder.toString(),
                    object : TypeToken<List<ColorItemEntity>>() {}.type
                )
            // Tables and items are inserted only after both lists were parsed, each as one vararg
            // call.
            DatabaseManager.instance.colorTableDao.insert(
                *color_table_List.toTypedArray()
            )
            DatabaseManager.instance.colorItemDao.insert(
                *color_items_List.toTypedArray()
            )

            // The JSON files are removed once their rows are stored.
            FileUtils.deleteQuietly(fileColorTable)
            FileUtils.deleteQuietly(fileColorItem)

            val colorItemSourceFile =
                File(ColorConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH)
            if (!colorItemSourceFile.exists()) {
                colorItemSourceFile.mkdirs()
            }
            val itemSourceFile = File(dirFile?.path, "item_source")
            // listFiles returns null when item_source is absent or not a directory, and the let
            // block then skips every item folder.
            itemSourceFile.listFiles()?.let {
                it.forEach { file ->
                    val sv = StringBuilder()
                    sv.append(
                        File(
                            file,
                            "color_item_source.json"
                        ).readText()
                    )
                    val colorItemSourceEntity: ColorItemSourceEntity =
                        Gson().fromJson(
                            sv.toString(),
                            object : TypeToken<ColorItemSourceEntity>() {}.type
                        )

                    // Each item folder holds its own color_item_source.json; it is stored as a row
                    // and deleted, so the copied folder contains only the item's asset files.
                    DatabaseManager.instance.colorItemSource.insert(colorItemSourceEntity)
                    FileUtils.deleteQuietly(
                        File(
                            file.path,
                            "color_item_source.json"
                        )
                    )
                    // Copies the whole folder, keeping its name, into the item source directory,
                    // so later lookups find the item's files there.
                    FileUtils.copyDirectoryToDirectory(
                        file,
                        colorItemSourceFile
                    )
                }
            }

            // Deletes the extracted directory and everything left in it.
            FileUtils.deleteQuietly(dirFile)

            // Ends by calling the server check with a callback that ignores the result.
            NoteColorHelper.checkForUpdateColorServer {

            }
        }

        /**
         * Syncs the color tables and items with the color server; the callback reports whether
         * any item was added or replaced.
         */
        suspend fun checkForUpdateColorServer(callback: ((isSuccess: Boolean) -> Unit)? = null) {
            withContext(Dispatchers.IO) {
                this.checkForUpdateColorServer(callback)
            }
        }

        /**
         * Extracts the archive of a given version; the archive path comes from getColorVersionZip.
         */
        private fun unZipColorVersionFile(version: Int): File? {
            return ZipUtils.unZipDir(
                getColorVersionZip(version)
            )
        }

        /**
         * Version archives sit directly in the private color directory and are named after the
         * version number; for example, version 3 resolves to "3.zip" there.
         */
        private fun getColorVersionZip(version: Int): File {
            return File(ColorConfig.PRIVATE_COLOR_FILE_PATH, version.toString() + ".zip")
        }

        /**
         * Chooses the table name by the UI locale's language code and falls back to table_name_en.
         * For example, zh_TW has language "zh" and matches the first branch, so it gets
         * table_name_cn; ja_JP gets table_name_ja, ko_KR gets table_name_ko, and fr_FR stays
         * English.
         */
        fun getTableName(colorTable: ColorTable): String {
            var table_name = colorTable.table_name_en
            val language = App.application.resources.configuration.locale.language
            if (TextUtils.equals(Locale.CHINESE.language, language) ||
                TextUtils.equals(
                    Locale.SIMPLIFIED_CHINESE.language,
                    language
                )
            ) {
                table_name = colorTable.table_name_cn
            } else if (TextUtils.equals(
                    Locale.TRADITIONAL_CHINESE.language,
                    language
                )
            ) {
                table_name = colorTable.table_name_cn
            } else if (TextUtils.equals(Locale.JAPAN.language, language) ||
                TextUtils.equals(
                    Locale.JAPANESE.language,
                    language
                )
            ) {
                table_name = colorTable.table_name_ja
            } else if (TextUtils.equals(Locale.KOREA.language, language) ||
                TextUtils.equals(
                    Locale.KOREAN.language,
                    language
                )
            ) {
                table_name = colorTable.table_name_ko
            }
            return table_name
        }

        /**
         * Prefers the thumbnail directory, falls back to the abb directory filled during seeding,
         * and returns null when the image exists in neither.
         */
        fun getColorItemAbb(itemAbbImg: String): File? {
            val fileColorItemThumbnailsFile =
                File(
                    NoteBackgroundConfig.PRIVATE_COLOR_ITEM_THUMBNAILS_FILE_PATH,
                    itemAbbImg
                )
            if (!fileColorItemThumbnailsFile.exists()) {
                val fileColorItemAbbFile =
                    File(
                        ColorConfig.PRIVATE_COLOR_ABB_FILE_PATH,
                        itemAbbImg
                    )
                if (fileColorItemAbbFile.exists()) {
                    return fileColorItemAbbFile
                }
            } else {
                return fileColorItemThumbnailsFile
            }
            return null
        }

        suspend fun checkItemSourceDownload(
            colorItemId: Long,
            callback: ((isSuccess: Boolean?, colorItemSource: ColorItemSource?) -> Unit)? = null
        ) = withContext(Dispatchers.IO) {
            // Looks the item up by its item id in the color item table.
            val color_item: ColorItem =
                DatabaseManager.instance.colorItemDao.getColorItemByItemId(
                    colorItemId
                )
            if (color_item == null) {
                callback?.invoke(false, null)
                return@withContext
            }
            // downloaded == 1 means the source row is already stored, so it is read from the
            // database with the id narrowed to Int and nothing is fetched.
            if (color_item.downloaded == 1) {
                val colorItemSourceEntity: ColorItemSourceEntity =
                    DatabaseManager.instance.colorItemSource.getColorItemSourceByItemId(
                        colorItemId.toInt()
                    )
                callback?.invoke(true, ColorItemSource(colorItemSourceEntity))
                return@withContext
            } else {
                // Any other downloaded value triggers a fetch; the callback then reports true with
                // the source, or false with null. Every callback here runs inside the IO context.
                val colorItemSource: ColorItemSource? = downloadColorItemSource(color_item)
                if (colorItemSource != null) {
                    callback?.invoke(true, colorItemSource)
                } else {
                    callback?.invoke(false, null)
                }
            }
        }

        /**
         * Behaves like the download branch of checkItemSourceDownload, but skips the downloaded
         * check, so it fetches even when the item is already stored.
         */
        suspend fun downColorItemSource(
            colorItem: ColorItem?,
            callback: ((isSuccess: Boolean?, colorItemSource: ColorItemSource?) -> Unit)? = null
        ) {
            withContext(Dispatchers.IO) {
                val colorItemSource: ColorItemSource? = downloadColorItemSource(colorItem)
                if (colorItemSource != null) {
                    callback?.invoke(true, colorItemSource)
                } else {
                    callback?.invoke(false, null)
                }
            }
        }

        /**
         * Runs blocking network and file work on the calling thread; the suspend wrappers above
         * move it to Dispatchers.IO.
         */
        fun downloadColorItemSource(colorItem: ColorItem?): ColorItemSource? {
            if (colorItem == null) {
                return null
            }
            val colorItemSourceFile =
                File(ColorConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH)
            if (!com.fenvaro.note2.common.utils.FileUtils.isFileExist(colorItemSourceFile.absolutePath)) {
                colorItemSourceFile.mkdirs()
            }
            // The server path and the local file name both come from item_source.
            val url = colorServerUrl("item_sources/" + colorItem.item_source)
            val filePath = File(colorItemSourceFile, colorItem.item_source)
            // Returns null unless the resolved target lies strictly inside the item source
            // directory; an item_source such as "../x.zip" resolves outside it and is rejected.
            if (!filePath.canonicalPath.startsWith(colorItemSourceFile.canonicalPath + File.separator)) {
                return null
            }
            val errorMessage: String? =
                com.fenvaro.note2.common.utils.FileUtils.downloadToFilePath(url, filePath)
            // Only the exact string "success" counts; a null result compares false, so it also
            // returns null.
            if (errorMessage.equals("success", ignoreCase = false)) {
                return uploadColorItemSource(colorItem)
            }
            return null
        }

        private fun uploadColorItemSource(colorItem: ColorItem): ColorItemSource? {
            // Looks for the archive by item_id, so extraction only succeeds when the file
            // downloaded under item_source is named "<item_id>.zip".
            val reName = "${colorItem.item_id}.zip"
            val reNameFile =
                File(
                    ColorConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH,
                    reName
                )
            if (!reNameFile.exists()) {
                return null
            }
            // Works on the directory returned by ZipUtils; a null or missing directory ends with
            // null before any database write.
            val dirFile: File? = ZipUtils.unZipDir(reNameFile)
            if (dirFile == null || !dirFile.exists()) {
                return null
            }
            val colorItemSourceFile =
                File(dirFile, "color_item_source.json")
            val svItemSource = colorItemSourceFile.readText()

            val colorItemSourceEntity: ColorItemSourceEntity =
                Gson().fromJson(svItemSource, object : TypeToken<ColorItemSourceEntity>() {}.type)
            // On a parsed entity the item is rewritten with downloaded = 1, which sends later
            // checkItemSourceDownload calls to the database branch, and the source row is stored.
            if (colorItemSourceEntity != null) {
                colorItem.downloaded = 1
                DatabaseManager.instance.colorItemDao.insert(
                    ColorItemEntity(colorItem)
                )
                DatabaseManager.instance.colorItemSource.insert(
                    colorItemSourceEntity
                )
            }
            // The archive and the extracted JSON are deleted on every path past extraction,
            // keeping only the item's asset files.
            FileUtils.deleteQuietly(reNameFile)
            FileUtils.deleteQuietly(
                File(dirFile, "color_item_source.json")
            )
            return ColorItemSource(colorItemSourceEntity)
        }

        /**
         * 根据颜色对象获取渐变背景
         */
        @JvmStatic
        fun getGradientDrawable(
            colorItemSource: ColorItemSource,
            isNoteUse: Boolean = true
        ): GradientDrawable? {
            // Resolves the gradient JSON as item_id folder plus background file name; for example,
            // item_id 12 with item_note_bg "bg.json" gives ".../12/bg.json" when isNoteUse is
            // true.
            val gradientFile = File(
                NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH,
                colorItemSource.item_id.toString() + File.separator + if (isNoteUse) colorItemSource.item_note_bg else colorItemSource.item_list_bg
            )
            if (gradientFile.exists()) {
                return getGradientDrawable(gradientFile)
            }
            return null
        }

        fun getGradientDrawable(
            colorItemSource: ColorItemSource,
            colorGrid: ColorGrid
        ): GradientDrawable? {
            // Same lookup, but the file name comes from the grid's background instead of the note
            // or list field.
            val gradientFile = File(
                NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH,
                colorItemSource.item_id.toString() + File.separator + colorGrid.background
            )
            if (gradientFile.exists()) {
                return getGradientDrawable(gradientFile)
            }
            return null
        }

        /**
         * 加载渐变背景
         * @param file 渐变文件路径
         */
        @JvmStatic
        fun getGradientDrawable(file: File): GradientDrawable? {

            val builder = StringBuilder()
            // Any read or parse failure makes the whole method return null instead of a drawable.
            val gradientDrawableBean = try {
                builder.append(file.readText())
                Gson().fromJson<ColorGradient>(
                    builder.toString(),
                    object : TypeToken<ColorGradient>() {}.type
                )
            } catch (e: Exception) {
                return null
            }
            return GradientDrawable().apply {
                gradientType = gradientDrawableBean.gradient_type
                cornerRadius = gradientDrawableBean.corner_radius.toFloat()
                // Codes 1 to 7 map to directions from TR_BL through TL_BR; 0 and any other value
                // fall back to TOP_BOTTOM.
                orientation = when (gradientDrawableBean.orientation) {
                    1 -> GradientDrawable.Orientation.TR_BL
                    2 -> GradientDrawable.Orientation.RIGHT_LEFT
                    3 -> GradientDrawable.Orientation.BR_TL
                    4 -> GradientDrawable.Orientation.BOTTOM_TOP
                    5 -> GradientDrawable.Orientation.BL_TR
                    6 -> GradientDrawable.Orientation.LEFT_RIGHT
                    7 -> GradientDrawable.Orientation.TL_BR
                    else -> GradientDrawable.Orientation.TOP_BOTTOM
                }

                // Color.parseColor runs outside the try, so an unparseable color string throws
                // IllegalArgumentException to the caller instead of returning null.
                colors =
                    IntArray(gradientDrawableBean.colors.size).apply {
                        gradientDrawableBean.colors.forEachIndexed { index, s ->
                            set(index, Color.parseColor(s))
                        }
                    }
            }
        }

        /**
         *  获取第一个渐变的颜色
         *  @param isNoteUse 为 true 时取 item_note_bg，否则取 item_list_bg
         */
        @JvmStatic
        fun getGradientColor(
            colorItemSource: ColorItemSource,
            isNoteUse: Boolean
        ): Int {
            // Uses the same file resolution as the isNoteUse overload of getGradientDrawable.
            val gradientFile = File(
                NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH,
                colorItemSource.item_id.toString() + File.separator + if (isNoteUse) colorItemSource.item_note_bg else colorItemSource.item_list_bg
            )
            if (gradientFile.exists()) {
                val builder = StringBuilder()
                val gradientDrawableBean = try {
                    builder.append(gradientFile.readText())
                    Gson().fromJson<ColorGradient>(
                        builder.toString(),
                        object : TypeToken<ColorGradient>() {}.type
                    )
                } catch (e: Exception) {
                    // 0 is the color int for transparent black and is returned both on read or
                    // parse failure and when the file is missing.
                    return 0
                }
                // Parses every color but returns only the first; an empty colors list makes the
                // [0] access throw.
                return IntArray(gradientDrawableBean.colors.size).apply {
                    gradientDrawableBean.colors.forEachIndexed { index, s ->
                        set(index, Color.parseColor(s))
                    }
                }[0]
            }
            return 0
        }
    }
}
