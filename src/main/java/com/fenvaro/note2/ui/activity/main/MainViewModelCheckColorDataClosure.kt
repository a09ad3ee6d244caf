/*
 * Runs as a suspending closure that either seeds or migrates note color data. If the color item
 * table is empty, it hands off to default initialization. Otherwise, when the app version name is
 * "2.2.0" and the update flag is unset, it unpacks a bundled zip and imports color tables, items
 * and item sources into the database. It then copies the resource folders into private storage,
 * deletes the temporary files and sets the flag. Every non-empty run that does not return early
 * ends with a color server check whose result is ignored.
 */
package com.fenvaro.note2.ui.activity.main

import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.config.ColorConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.common.utils.ZipUtils
import com.fenvaro.note2.data.entity.ColorItemEntity
import com.fenvaro.note2.data.entity.ColorItemSourceEntity
import com.fenvaro.note2.data.entity.ColorTableEntity
import com.google.gson.Gson

import java.io.File
import java.io.InputStream

import kotlinx.coroutines.CoroutineScope

import net.fenvaro.android.xmlparser.utils.SystemUtils

/**
 * 检测color数据库是否存在 不存在初始化数据
 * 兼容处理 from 2.2.0
 */
internal class MainViewModelCheckColorDataClosure : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // An empty item table means first-time seeding, and that branch never reaches the server
        // check.
        if (DatabaseManager.getInstance().colorItemDao.getAll().isEmpty()) {
            NoteColorHelper.initDefaultNoteColorData()
        } else {
            val versionName =
                SystemUtils.getAppVersionName(App.getApplication())
            // The flag is set only on the last step of the import, so any early return below
            // leaves it false and the import is tried again on a later run.
            if (versionName == "2.2.0" && !SpUtils.isVersionCode18ByColorUpdate()) {
                val fileInputStream: InputStream =
                    App.getApplication().resources.assets.open("color_init.zip")
                // The zip is unpacked under the private color path into a folder named
                // "color_init", and endDir refers to that folder.
                var endDir: File? = ZipUtils.unZipDir(
                    fileInputStream,
                    File(ColorConfig.PRIVATE_COLOR_FILE_PATH),
                    "color_init"
                )
                // Each return in this block leaves invoke entirely, so the server check at the end
                // is skipped as well.
                if (!FileUtils.isFileExist(endDir?.absolutePath)) return
                // Copies the "abb" folder as a whole into the private color path, next to the
                // extraction folder.
                org.apache.commons.io.FileUtils.copyDirectoryToDirectory(
                    File(endDir?.path, "abb"),
                    File(ColorConfig.PRIVATE_COLOR_FILE_PATH)
                )
                val colorTable = File(endDir?.path, "color_tables.json")
                if (!colorTable.exists()) return
                var jsonTable = ""
                // A read failure is only logged, and the text stays empty for the parse below.
                try {
                    jsonTable = colorTable.readText()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val tableList: MutableList<ColorTableEntity> =
                    Gson().fromJson(jsonTable, MainViewModelCheckColorDataColorTableListToken().type)
                val colorItem = File(endDir?.path, "color_items.json")
                if (!colorItem.exists()) return
                var jsonItem = ""
                try {
                    jsonItem = colorItem.readText()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                val colorItemList: MutableList<ColorItemEntity> =
                    Gson().fromJson(jsonItem, MainViewModelCheckColorDataColorItemListToken().type)

                // Each list is spread into a vararg insert.
                DatabaseManager.getInstance().colorTableDao.insert(*tableList.toTypedArray())
                DatabaseManager.getInstance().colorItemDao.insert(*colorItemList.toTypedArray())

                // The JSON files are deleted once their rows are stored, so only resource files
                // remain in the extraction folder.
                org.apache.commons.io.FileUtils.deleteQuietly(colorTable)
                org.apache.commons.io.FileUtils.deleteQuietly(colorItem)

                val allItemSourceSavePath = File(ColorConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH)
                if (!allItemSourceSavePath.exists()) allItemSourceSavePath.mkdirs()
                // Each item_source subfolder yields one ColorItemSourceEntity row. Its JSON is
                // deleted before the folder is copied, so the copy holds only the resources.
                File(endDir?.path, "item_source").listFiles()
                    ?.forEach { file ->
                        val sourceItemJson =
                            File(file, "color_item_source.json").readText()
                        val source: ColorItemSourceEntity =
                            Gson().fromJson(sourceItemJson, MainViewModelCheckColorDataColorItemSourceToken().type)
                        DatabaseManager.getInstance().colorItemSource.insert(source)
                        org.apache.commons.io.FileUtils.deleteQuietly(File(file.path, "color_item_source.json"))

                        org.apache.commons.io.FileUtils.copyDirectoryToDirectory(
                            file,
                            allItemSourceSavePath
                        )
                    }
                // Removes the extraction folder after everything needed has been copied out.
                org.apache.commons.io.FileUtils.deleteQuietly(endDir)

                SpUtils.setVersionCode18ByColorUpdate(true)
            }
            // Reached whenever the table is non-empty, whether or not the import ran.
            NoteColorHelper.checkForUpdateColorServer(MainViewModelCheckColorDataIgnoreResultClosure)
        }
    }
}
