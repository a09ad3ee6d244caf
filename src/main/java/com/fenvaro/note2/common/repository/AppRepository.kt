/*
 * Holds app-level flags in two SharedPreferences files and seeds the database with default data.
 * initialize inserts two starting categories on first launch only. checkColorData loads default
 * colors when the color item table is empty. Otherwise, on version "2.2.0", it imports a bundled
 * zip of color tables, items and item sources into private storage and the database once. It then
 * asks NoteColorHelper to check the server for color updates.
 */
package com.fenvaro.note2.common.repository

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.config.ColorConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.common.utils.ZipUtils
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.ColorItemEntity
import com.fenvaro.note2.data.entity.ColorItemSourceEntity
import com.fenvaro.note2.data.entity.ColorTableEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import net.fenvaro.android.xmlparser.utils.SystemUtils
import org.greenrobot.eventbus.EventBus
import java.io.File
import org.apache.commons.io.FileUtils as ApacheFileUtils

class AppRepository(private val application: Application) {
    /**
     * The legacy preferences file; here it holds only the first-start flag.
     */
    private val oldSharedPreferences: SharedPreferences by lazy { application.getSharedPreferences("com.fenvaro.note_preferences", Context.MODE_PRIVATE) }
    private val sharedPreferences: SharedPreferences by lazy { application.getSharedPreferences("sp_app_data", Context.MODE_PRIVATE) }

    companion object {
        private const val PREFERENCES_SHOW_AUTO_BACKUP_TIPS = "show_auto_backup_tips"

        @Volatile
        private var instance: AppRepository? = null
        /**
         * Cleared after the first build, so the repository is constructed once per process.
         */
        private var creator: ((Application) -> AppRepository)? = ::AppRepository

        fun getInstance(application: Application): AppRepository {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second read inside the lock stops two threads from both creating one.
            return instance ?: synchronized(this) {
                instance
                    ?: creator!!.invoke(application).also {
                        instance = it
                        creator = null
                    }
            }
        }
    }

    var appFirstStart : Boolean
        get() {
            // Defaults to true, so a fresh install counts as a first start.
            return oldSharedPreferences.getBoolean("app_isFirstStart", true)
        }
        set(value) {
            oldSharedPreferences.edit().putBoolean("app_isFirstStart", value).apply()
        }

    var showAutoBackupTips: Boolean
        get() {
            return sharedPreferences.getBoolean(PREFERENCES_SHOW_AUTO_BACKUP_TIPS, true)
        }
        set(value) {
            sharedPreferences.edit().putBoolean(PREFERENCES_SHOW_AUTO_BACKUP_TIPS, value).apply()
        }

    suspend fun initialize() {
        // Runs only while the flag is still true.
        if(!appFirstStart) return

        val list = ArrayList<CategoryEntity>().apply {
            add(CategoryEntity(1652408789000, "Work", "", 1652408789000, true))
            add(CategoryEntity(1652408848523, "Home", "", 1652408848523, true))
        }
        DatabaseManager.getInstance().categoryDao.insert(*list.toTypedArray())
        // Cleared only after the insert returns. If the insert throws, the flag stays true and the
        // next call tries again.
        appFirstStart = false
    }

    suspend fun checkColorData(){
        // An empty color item table gets the default colors and returns early, skipping both the
        // bundled import and the server check.
        if(DatabaseManager.getInstance().colorItemDao.getAll().isEmpty()){
            NoteColorHelper.initDefaultNoteColorData()
            return
        }
        val versionName = SystemUtils.getAppVersionName(application)
        // The import is guarded by a flag that is set only at the end. An early return before then
        // leaves it unset, so the import is attempted again on the next call, and the server check
        // is also skipped that time.
        if(versionName == "2.2.0" && !SpUtils.isVersionCode18ByColorUpdate()){
            //初始化数据
            val inputStream = application.resources.assets.open("color_init.zip")

            val initFile = ZipUtils.unZipDir(inputStream, File(ColorConfig.PRIVATE_COLOR_FILE_PATH), "color_init")
            //初始化数据
            if(!FileUtils.isFileExist(initFile?.absolutePath)){
                return
            }

            //移动文件
            ApacheFileUtils.copyDirectoryToDirectory(File(initFile?.path,"abb"),File(ColorConfig.PRIVATE_COLOR_FILE_PATH))

            //初始化数据表
            var json = ""
            val colorTableFile = File(initFile?.path,"color_tables.json")
            if(!colorTableFile.exists()){
                return
            }
            // A read failure is only logged, and json stays empty.
            try {
                json = colorTableFile.readText()
            }catch (e: Exception){
                e.printStackTrace()
            }
            val colorTableList = Gson().fromJson<List<ColorTableEntity>>(json, object : TypeToken<List<ColorTableEntity>>(){}.type)


            //初始化数据颜色数据
            val colorItemFile = File(initFile?.path, "color_items.json")
            if(!colorItemFile.exists()){
                return
            }
            val colorItemList = parseColorItemEntities(colorItemFile)
            // Tables are inserted before their items.
            DatabaseManager.getInstance().colorTableDao.insert(*colorTableList.toTypedArray())
            DatabaseManager.getInstance().colorItemDao.insert(*colorItemList.toTypedArray())
            ApacheFileUtils.deleteQuietly(colorTableFile)
            ApacheFileUtils.deleteQuietly(colorItemFile)
            //复制图像资源文件
            val itemSourcePath = File(ColorConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH)
            if (!itemSourcePath.exists()) {
                itemSourcePath.mkdirs()
            }
            // Each child of item_source is a folder holding a color_item_source.json and its
            // resources. The json is stored in the database and deleted, and only then is the
            // folder copied, so just the resources reach the item source path.
            val fileArr = File(initFile?.path, "item_source").listFiles()
            // listFiles returns null when the folder is missing, so that step is skipped.
            fileArr?.let {
                fileArr.forEach{
                    val json = File(it, "color_item_source.json").readText()
                    val itemSource = Gson().fromJson<ColorItemSourceEntity>(json, object : TypeToken<ColorItemSourceEntity>(){}.type)
                    DatabaseManager.getInstance().colorItemSource.insert(itemSource)
                    ApacheFileUtils.deleteQuietly(File(it.path, "color_item_source.json"))
                    ApacheFileUtils.copyDirectoryToDirectory(it, itemSourcePath)
                }
            }

            //将资源文件夹删除
            ApacheFileUtils.deleteQuietly(initFile)

            // Marks the bundled import as done so later launches skip it.
            SpUtils.setVersionCode18ByColorUpdate(true)

        }
        //重新检查服务器数据
        NoteColorHelper.checkForUpdateColorServer{
            // Notes are told to refresh only when the server check reports true.
            if(it)  EventBus.getDefault().post(UpdateNotesEvent())
        }
    }

    /**
     * Reads a JSON array of color items. A read failure is only logged and leaves json empty.
     */
    private fun parseColorItemEntities(file: File): List<ColorItemEntity> {
        var json = ""
        try {
            json = file.readText()
        }catch (e: Exception){
            e.printStackTrace()
        }
        return Gson().fromJson<List<ColorItemEntity>>(json, object : TypeToken<List<ColorItemEntity>>() {}.type)
    }

}
