/*
 * Moves data from an older on-device database into the current one the first time the app starts,
 * and seeds or updates note color data. initNoteDefaultData picks the path: later starts hand off
 * to a separate launched block, a first start without the old database file only creates default
 * categories, and otherwise notes and attachments are copied in turn before categories, labels and
 * label-note links are copied in their own IO coroutines. Each finished copy step bumps a shared
 * counter and calls checkRestoreState, which clears the first-start flag and posts refresh events
 * once five steps are done. checkColorData runs separately and does not touch the migration
 * counter.
 */
package com.fenvaro.note2.ui.activity.main

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.note2.backup.helper.BackupHelper
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.config.ColorConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.database.helper.OldDbHelper
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.common.utils.ZipUtils
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.ColorItemEntity
import com.fenvaro.note2.data.entity.ColorItemSourceEntity
import com.fenvaro.note2.data.entity.ColorTableEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.data.entity.WidgetNoteEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import net.fenvaro.android.xmlparser.utils.SystemUtils
import org.greenrobot.eventbus.EventBus
import java.io.File
import org.apache.commons.io.FileUtils as ApacheFileUtils

/**
 * The migration counter lives in each view model instance, so the five-step count starts again
 * from zero whenever the view model is recreated.
 */
class OldMainViewModel(private val application: Application) : AndroidViewModel(application) {
    /**
     * old note vision restore success count
     */
    private var oldRestoreSuccessCount: Int = 0

    init {
        // Runs at construction, so the backup folder under the app's files directory is removed
        // before any migration or color method can be called.
        val backupPath = application.filesDir.toString() + File.separator + "backup"

        val deleteDir: File = File(backupPath)
        if (FileUtils.isFileExist(deleteDir.absolutePath)) {
            FileUtils.deleteFile(deleteDir)
        }

    }

    /**
     * Called inside the coroutine launched by initNoteDefaultData right after initNoteData, so
     * notes and attachments are both stored before convertV1ToV2Note runs.
     */
    private fun initAttachment() {
        val attachmentList: List<AttachmentEntity> =
            OldDbHelper.getInstance().allAttachments

        DatabaseManager.instance.attachmentDao.insert(*attachmentList.toTypedArray())

        BackupHelper.convertV1ToV2Note(false)

        // Not synchronized: this step and the note step run one after the other in the same
        // coroutine, before the three later steps are launched, so these increments cannot overlap
        // with theirs.
        oldRestoreSuccessCount++
        checkRestoreState()
    }

    private fun initNoteData() {
        val noteList: List<NoteEntity> =
            OldDbHelper.getInstance().allNotes

        DatabaseManager.instance.noteDao.insert(*noteList.toTypedArray())

        oldRestoreSuccessCount++
        checkRestoreState()
    }

    /**
     * The flag defaults to true, so a fresh install counts as a first start; it only turns false
     * in checkRestoreState after all five copy steps finish, so a migration that stops part way is
     * started again on the next call.
     */
    fun initNoteDefaultData() {
        val isFistStart =
            App.sharedPreferences.getBoolean(
                "app_isFirstStart",
                true
            )
        if (!isFistStart) {
            viewModelScope.launch(Dispatchers.IO, block = OldMainViewModelInitNoteDefaultDataClosure())
            return
        }

        val old8131DBPath =
            FileUtils.getDirPath(application.filesDir.absolutePath) + File.separator + "databases" +
                    File.separator + "fenvaro-notes"
        if (!FileUtils.isFileExist(old8131DBPath)) {
            initDefaultCategoryData()
            return
        }

        // initNoteData and initAttachment run here in sequence; the other three each launch their
        // own coroutine and may finish in any order, which is why their increments are wrapped in
        // synchronized.
        viewModelScope.launch(Dispatchers.IO) {
            initNoteData()
            initAttachment()
            initCategoryData()
            initLabelData()
            initLabelNotesData()
        }
    }

    fun checkColorData() {
        viewModelScope.launch(Dispatchers.IO) {
            // An empty color item table means colors were never set up, so defaults are created
            // and neither the bundled update nor the server check runs.
            if (DatabaseManager.instance.colorItemDao.getAll().isEmpty())
                NoteColorHelper.initDefaultNoteColorData()
            else {
                val versionName =
                    SystemUtils.getAppVersionName(application)
                // The bundled color update runs only when the version name is exactly 2.2.0 and
                // the preference says it has not run yet; the preference is set only at the very
                // end, so any early return below leaves it unset and the whole update is tried
                // again on the next call.
                if (versionName == "2.2.0" && !SpUtils.isVersionCode18ByColorUpdate()) {
                    val inputStream = application.resources.assets.open("color_init.zip")
                    val srcDir = ZipUtils.unZipDir(
                        inputStream,
                        File(ColorConfig.PRIVATE_COLOR_FILE_PATH),
                        "color_init"
                    )

                    //更新abb文件
                    if (!FileUtils.isFileExist(srcDir?.absolutePath)) return@launch
                    ApacheFileUtils.copyDirectoryToDirectory(
                        File(srcDir?.path, "abb"),
                        File(ColorConfig.PRIVATE_COLOR_FILE_PATH)
                    )

                    //更新color_tables
                    val tablesJson = File(srcDir?.path, "color_tables.json")
                    // return@launch leaves the whole coroutine, so a missing file here also skips
                    // the server color check at the end.
                    if (!tablesJson.exists()) return@launch
                    var json = ""
                    try {
                        json = tablesJson.readText()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    val colorTables: List<ColorTableEntity> = Gson().fromJson(
                        json,
                        object : TypeToken<List<ColorTableEntity>>() {}.type
                    )

                    //更新color_items
                    val itemsJson = File(srcDir?.path, "color_items.json")
                    if (!itemsJson.exists()) return@launch
                    var json2 = ""
                    try {
                        json2 = itemsJson.readText()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                    val colorItems: List<ColorItemEntity> = Gson().fromJson(
                        json2,
                        object : TypeToken<List<ColorItemEntity>>() {}.type
                    )

                    // Tables go in before items, and both only after both files were found and
                    // parsed, so a missing items file leaves the database untouched.
                    DatabaseManager.instance.colorTableDao.insert(*colorTables.toTypedArray())
                    DatabaseManager.instance.colorItemDao.insert(*colorItems.toTypedArray())

                    // The JSON files are removed from the unpacked folder once their rows are
                    // stored; the folder itself is deleted at the end.
                    ApacheFileUtils.deleteQuietly(tablesJson)
                    ApacheFileUtils.deleteQuietly(itemsJson)

                    //更新seekBar
                    val baseFilePath = File(ColorConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH)
                    if (!baseFilePath.exists()) {
                        baseFilePath.mkdirs()
                    }

                    // listFiles gives null when item_source is not a directory, and the let then
                    // skips the loop. Each subfolder holds one color_item_source.json plus its
                    // files; the JSON is stored as a row and deleted first, so copying the folder
                    // into the item source path carries only the remaining files.
                    val listFiles =
                        File(srcDir?.path, "item_source").listFiles()
                    listFiles?.let {
                        for (file in it) {
                            val itemJson = File(file, "color_item_source.json")
                            val colorItemSource: ColorItemSourceEntity = Gson().fromJson(
                                itemJson.readText(),
                                object : TypeToken<ColorItemSourceEntity>() {}.type
                            )
                            DatabaseManager.instance.colorItemSource.insert(colorItemSource)
                            ApacheFileUtils.deleteQuietly(File(file.path, "color_item_source.json"))
                            ApacheFileUtils.copyDirectoryToDirectory(file, baseFilePath)
                        }
                    }

                    // Deleting the unpacked folder and then setting the preference marks the
                    // bundled update as done for later calls.
                    ApacheFileUtils.deleteQuietly(srcDir)
                    SpUtils.setVersionCode18ByColorUpdate(true)
                }

                // Runs after the bundled update, or directly when that update is not needed; a
                // successful check posts UpdateNotesEvent.
                NoteColorHelper.checkForUpdateColorServer { success ->
                    if (success) EventBus.getDefault().post(UpdateNotesEvent())
                }
            }
        }
    }

    private fun initDefaultCategoryData() {
        viewModelScope.launch(Dispatchers.IO, block = OldMainViewModelInitDefaultCategoryDataClosure())
    }

    /**
     * Counts its step under a lock on the view model, because the label and label-note steps run
     * in parallel coroutines and update the same counter.
     */
    private fun initCategoryData() {
        viewModelScope.launch(Dispatchers.IO) {
            val categoryList: List<CategoryEntity> =
                OldDbHelper.getInstance().categories
            DatabaseManager.instance.categoryDao.insert(*categoryList.toTypedArray())
            synchronized(this@OldMainViewModel) {
                oldRestoreSuccessCount++
                checkRestoreState()
            }
        }
    }

    private fun initLabelData() {
        viewModelScope.launch(Dispatchers.IO) {
            val labelList: List<LabelEntity> =
                OldDbHelper.getInstance().labels
            DatabaseManager.instance.labelDao.insert(*labelList.toTypedArray())
            synchronized(this@OldMainViewModel) {
                oldRestoreSuccessCount++
                checkRestoreState()
            }
        }
    }

    private fun initLabelNotesData() {
        viewModelScope.launch(Dispatchers.IO) {
            val labelNotes: List<LabelNotesEntity> =
                OldDbHelper.getInstance().labelNotes
            DatabaseManager.instance.labelNotesDao.insert(*labelNotes.toTypedArray())
            synchronized(this@OldMainViewModel) {
                oldRestoreSuccessCount++
                checkRestoreState()
            }
        }
    }

    private fun initWidgetNoteData() {
        viewModelScope.launch(Dispatchers.IO) {
            val widgetNoteList: List<WidgetNoteEntity> =
                OldDbHelper.getInstance().widgetNotes
            DatabaseManager
                .instance.widgetNote
                .insert(*widgetNoteList.toTypedArray())

            oldRestoreSuccessCount++
            checkRestoreState()
        }
    }

    /**
     * Nothing happens until the count is exactly 5, matching the five copy steps from
     * initNoteDefaultData: notes, attachments, categories, labels and label-note links. A lower
     * count means a step is still running or stopped with an error.
     */
    private fun checkRestoreState() {

        if (oldRestoreSuccessCount == 5) {
            // apply writes the flag in the background; the two events are posted right away
            // without waiting for the write.
            App.sharedPreferences.edit().putBoolean("app_isFirstStart", false)
                .apply()
            EventBus.getDefault().post(UpdateHintEvent())
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }
}
