/*
 * Moves a user's data from the legacy database into the current DAOs the first time the app
 * starts, or seeds default categories when no legacy database file exists. The "app_isFirstStart"
 * preference picks the path. On the migration path, notes, attachments, categories, labels and
 * label links are copied, and each finished step bumps a shared counter. Once the counter reaches
 * five, checkRestoreState clears the flag and broadcasts refresh events over EventBus.
 * dealOldNoteData also turns each note's legacy XML file into JSON content plus a plain-text
 * summary.
 */
package com.fenvaro.note2.ui.activity.main

import androidx.lifecycle.viewModelScope
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.bus.OldRestoreLoadedEvent
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.database.helper.OldDbHelper
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.update.editor.v1.data.RichEditorType
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.old.helper.OldNoteHelper
import com.fenvaro.strings4note2.R
import com.google.gson.Gson
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import java.io.File

class MainViewModel : BaseViewModel() {
    /**
     * Counts finished migration steps; checkRestoreState acts only when it equals exactly five, so
     * each step must increment it once.
     */
    private var oldRestoreSuccessCount = 0

    /**
     * Converts note XML after attachments are stored. It reads notes back from noteDao, so
     * initNoteData must have inserted them first.
     */
    private fun initAttachment() {
        val attachments =
            OldDbHelper.getInstance().allAttachments
        DatabaseManager.getInstance().attachmentDao.insert(*attachments.toTypedArray())

        dealOldNoteData()

        oldRestoreSuccessCount++
        checkRestoreState()
    }

    private fun initNoteData() {
        val notes = OldDbHelper.getInstance().allNotes
        DatabaseManager.getInstance().noteDao.insert(*notes.toTypedArray())

        oldRestoreSuccessCount++
        checkRestoreState()
    }

    fun initNoteDefaultData() {
        // A missing key reads as true, so a fresh install takes the first-start branch.
        val isFirstStart = App.getSharedPreferences().getBoolean("app_isFirstStart", true)

        if (!isFirstStart) {
            viewModelScope.launch(Dispatchers.IO, block = MainViewModelInitNoteDefaultDataClosure())
            return
        }

        // The legacy database file's presence decides between seeding defaults and migrating.
        if (!FileUtils.isFileExist(
                FileUtils.getDirPath(
                    App.getApplication().filesDir.absolutePath
                ) + File.separator + "databases" + File.separator + "fenvaro-notes"
            )
        ) {
            initDefaultCategoryData()
        } else {
            // Notes and then attachments run in order in this coroutine; the last three calls each
            // launch their own coroutine and may finish in any order.
            viewModelScope.launch(Dispatchers.IO) {
                initNoteData()
                initAttachment()
                initCategoryData()
                initLabelData()
                initLabelNotesData()
            }
        }
    }

    fun checkColorData() {
        viewModelScope.launch(Dispatchers.IO, block = MainViewModelCheckColorDataClosure())
    }

    private fun initDefaultCategoryData() {
        viewModelScope.launch(Dispatchers.IO, block = MainViewModelInitDefaultCategoryDataClosure())
    }

    private fun initCategoryData() {
        viewModelScope.launch(Dispatchers.IO) {
            val data = OldDbHelper.getInstance().categories
            DatabaseManager.getInstance().categoryDao.insert(*data.toTypedArray())

            // Locks on the view model so the concurrent steps update the counter and check it one
            // at a time.
            synchronized(this@MainViewModel) {
                oldRestoreSuccessCount++
                checkRestoreState()
            }
        }
    }

    private fun initLabelData() {
        viewModelScope.launch(Dispatchers.IO) {
            val data = OldDbHelper.getInstance().labels
            DatabaseManager.getInstance().labelDao.insert(*data.toTypedArray())

            synchronized(this@MainViewModel) {
                oldRestoreSuccessCount++
                checkRestoreState()
            }
        }
    }

    private fun initLabelNotesData() {
        viewModelScope.launch(Dispatchers.IO) {
            val data = OldDbHelper.getInstance().labelNotes
            DatabaseManager.getInstance().labelNotesDao.insert(*data.toTypedArray())

            synchronized(this@MainViewModel) {
                oldRestoreSuccessCount++
                checkRestoreState()
            }
        }
    }

    private fun initWidgetNoteData() {
        viewModelScope.launch(Dispatchers.IO) {
            val data = OldDbHelper.getInstance().widgetNotes
            DatabaseManager.getInstance().widgetNote.insert(*data.toTypedArray())

            oldRestoreSuccessCount++
            checkRestoreState()
        }
    }

    /**
     * For every stored note with a legacy XML file, builds rich content, saves it as JSON at the
     * note's save path and stores a plain-text summary. It then removes the XML files. The
     * isRestore flag goes to the converter and also triggers OldRestoreLoadedEvent at the end.
     */
    fun dealOldNoteData(isRestore: Boolean = false) {
        val notes = DatabaseManager.getInstance().noteDao.getAll()
        val failedXmlFiles = mutableSetOf<String>()
        notes.forEach { note ->
            val xmlFile =
                App.getApplication().filesDir.absolutePath + File.separator + note.noteId + ".xml"
            if (FileUtils.isFileExist(xmlFile)) {
                val richList = OldNoteHelper.oldNote2NewNoteContentList(note, isRestore)

                val gson = Gson()
                val contentJson = gson.toJson(richList)
                val contentBuilder = StringBuilder()

                // Text lines end in a newline, media become bracketed localized labels, and
                // checklist items get "[ ] ". For example, TEXT "Hi", IMAGE, CHECKLIST "milk" give
                // "Hi\n[images label][ ] milk\n". Types that are not listed add nothing.
                richList.forEach { item ->
                    when (item.type) {
                        RichEditorType.TEXT.typeName -> {
                            contentBuilder.append("${(item.richTextEntity?.text ?: "")}\n")
                        }
                        RichEditorType.IMAGE.typeName -> contentBuilder.append("[${R.string.fenvaro_note_stats_images.toResString()}]")
                        RichEditorType.VIDEO.typeName -> contentBuilder.append("[${R.string.fenvaro_note_stats_videos.toResString()}]")
                        RichEditorType.AUDIO.typeName -> contentBuilder.append("[${R.string.fenvaro_mime_type_audio.toResString()}]")
                        RichEditorType.RECORDER.typeName -> contentBuilder.append("[${R.string.fenvaro_note_stats_audio_recordings.toResString()}]")
                        RichEditorType.FILES.typeName -> contentBuilder.append("[${R.string.fenvaro_note_files.toResString()}]")
                        RichEditorType.SKETCH.typeName -> contentBuilder.append("[${R.string.fenvaro_note_drawing_board.toResString()}]")
                        RichEditorType.CHECKLIST.typeName -> {
                            contentBuilder.append("[ ] ${(item.richTextEntity?.text ?: "")}\n")
                        }
                    }
                }

                DatabaseManager.getInstance().noteDao.updateNoteContent(note.noteId, contentBuilder.toString())

                val savePath = NoteConfig.getNoteSavePath(note.noteId)
                val parentFile = File(FileUtils.getDirPath(savePath))

                val saveFile = File(NoteConfig.getNoteSavePath(note.noteId))

                if (!FileUtils.isFileExist(parentFile.absolutePath)) {
                    parentFile.mkdirs()
                }
                // Only write failures are caught; the note's XML path is recorded so its source
                // file is kept.
                try {
                    saveFile.writeText(contentJson)
                } catch (e: Exception) {
                    e.printStackTrace()
                    failedXmlFiles.add(xmlFile)
                }
            }
        }

        // This runs after all notes are converted, so a failure in one note does not remove
        // another note's source.
        notes.forEach { note ->
            val xmlPath = App.getApplication().filesDir.absolutePath + File.separator + note.noteId + ".xml"
            if (!failedXmlFiles.contains(xmlPath)) FileUtils.deleteFile(xmlPath)
        }

        if (isRestore) {
            EventBus.getDefault().post(OldRestoreLoadedEvent())
        }
    }

    private fun checkRestoreState() {
        // all five old-database restore steps have finished
        val totalCount = 5
        // For example, after notes (1) and attachments (2), whichever of the last three steps
        // brings the count to 5 clears the flag, so later launches skip migration.
        if (oldRestoreSuccessCount == totalCount) {
            App.getSharedPreferences().edit().putBoolean("app_isFirstStart", false).apply()
            EventBus.getDefault().post(UpdateHintEvent())
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }
}
