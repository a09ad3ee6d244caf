/*
 * Runs the batch actions for the notes picked in multi-select mode: changing their category,
 * cancelling reminders, archiving, moving to or restoring from trash, deleting for good, and
 * merging. Every action reads the shared selectedNotes list, returns at once if it is empty, and
 * otherwise launches a coroutine that updates the database. After the database work, it posts
 * UpdateNotesEvent and usually an UpdateNoteState whose first argument differs per action, so
 * other screens reload. Callers must fill selectedNotes, and set pageType before deleteNotesTrash,
 * before calling an action.
 */
package com.fenvaro.note2.ui.activity.multiplechoice

import android.app.Activity
import android.app.AlarmManager
import android.app.Application
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.fenvaro.note.doodle.helper.DoodleHelper
import com.fenvaro.note.editor.data.bean.RichEditorBean
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.detail.receiver.AlarmReceiver
import com.fenvaro.note2.detail.update.NoteUpdate
import com.fenvaro.note2.detail.weight.NoteRichEditorLayout
import com.fenvaro.note2.widget.provider.utils.AppWidgetUtils
import com.fenvaro.note_page_component.bus.UpdateMultipleNote
import com.fenvaro.note_page_component.bus.UpdateNoteState
import com.fenvaro.note_page_component.helper.MultipleChoiceNoteHelper
import com.google.gson.Gson
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class MultipleChoiceNoteViewModel(application: Application) :
    AndroidViewModel(application) {

    private val application: Application = application
    /**
     * Compared only against "trash" in deleteNotesTrash: on that page notes are removed for good,
     * on any other page they are moved to trash.
     */
    var pageType: String = ""
    /**
     * The launched coroutines iterate this list off the calling thread, so it must not be changed
     * or refilled until the started action has finished.
     */
    var selectedNotes: MutableList<Note> = ArrayList()

    /**
     * load all categorys list
     */
    fun loadAllCategories() {
        // The loading is done by the closure object's block, run on the IO dispatcher.
        viewModelScope.launch(Dispatchers.IO, block = MultipleChoiceNoteViewModelLoadAllCategoriesClosure())
    }

    /**
     * add category data
     */
    fun addCategoryData(data : Category) {
        viewModelScope.launch(Dispatchers.IO, block = MultipleChoiceNoteViewModelAddCategoryDataClosure(data))
    }

    /**
     * update notes category
     */
    fun updateNotesCategory(category : Category?) {
        // An empty selection starts no coroutine and posts no events.
        if (selectedNotes.isEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            selectedNotes.forEach { note ->

                category?.let {
                    DatabaseManager.getInstance().noteDao.updateCategoryIdByNoteId(note.noteId, it.id)
                } ?: run {
                    DatabaseManager.getInstance().noteDao.updateCategoryIdByNoteId(note.noteId, 0)
                }

            }
            // Events are posted once, after every selected row has been updated.
            EventBus.getDefault().post(UpdateNotesEvent())
            EventBus.getDefault().post(
                UpdateNoteState(
                    1,
                    1
                )
            )
        }
    }

    /**
     * cancel all selected remind notes
     */
    fun cancelRemind(activity: Activity) {
        if (selectedNotes.isEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            selectedNotes.forEach {
                // The PendingIntent is matched by its AlarmReceiver intent and a request code of
                // noteId.toInt(), which keeps only the low 32 bits, e.g. an id of 4294967297 gives
                // request code 1.
                val alarmManager = activity.getSystemService(Context.ALARM_SERVICE) as AlarmManager
                val intent = Intent(activity, AlarmReceiver::class.java)
                val pi = PendingIntent.getBroadcast(
                    activity,
                    it.noteId.toInt(),
                    intent,
                    PendingIntent.FLAG_IMMUTABLE
                )
                // Cancelling through AlarmManager drops the scheduled alarm, and pi.cancel() also
                // invalidates the PendingIntent itself.
                alarmManager.cancel(pi)
                pi.cancel()

                DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(it.noteId, 0)

                // The note is also dropped from the helper's shared note list when that list has
                // entries, so the multi-select list no longer shows it after UpdateMultipleNote.
                val noteList = MultipleChoiceNoteHelper.noteList
                if (!noteList.isNullOrEmpty()) {
                    (MultipleChoiceNoteHelper.noteList as MutableList<Note>).remove(it)
                }
            }
            EventBus.getDefault().post(UpdateMultipleNote())
                EventBus.getDefault().post(UpdateNotesEvent())
        }
    }

    /**
     * update selected notes archive
     */
    fun updateNotesArchive(isArchive : Boolean) {
        if (selectedNotes.isEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            selectedNotes.forEach { note ->
                DatabaseManager.getInstance().noteDao.updateNoteArchive(note.noteId, isArchive)
            }
            EventBus.getDefault().post(UpdateNotesEvent())
            // Archiving posts 2 and unarchiving posts 6 as the first value.
            val  updateNoteState = UpdateNoteState(
                if (isArchive) 2 else 6,
                1
            )
            EventBus.getDefault().post(updateNoteState)
        }
    }

    /**
     * delete selected notes data
     */
    fun deleteNotesTrash() {
        if (selectedNotes.isEmpty()) {
            return
        }
        if (pageType == "trash") {
            // With no dispatcher given, this uses viewModelScope's default dispatcher, so the
            // database and file calls below run there rather than on IO.
            viewModelScope.launch {
                selectedNotes.forEach { note ->
                    if (BackupRepository.getInstance(application).autoCloudBackup) {
                        // The cloud delete runs in its own scope, which is not tied to the
                        // ViewModel, so it is not awaited and outlives the screen.
                        CoroutineScope(Dispatchers.IO).launch { BackupRepository.getInstance(application).deleteNote(note) }
                    }
                    // For each note, its attachment files are removed first, then the attachment
                    // rows, then the note row, then its doodle data.
                    val attachments = DatabaseManager.getInstance()
                        .attachmentDao
                        .getAttachmentsByNoteId(note.noteId)
                    attachments.forEach {
                        FileUtils.deleteFile(it.path)
                    }
                    DatabaseManager.getInstance().attachmentDao.deleteByNoteId(note.noteId)
                    DatabaseManager.getInstance().noteDao.delete(NoteEntity(note))
                    DoodleHelper.deleteDoodleId(note.noteId)
                }
                EventBus.getDefault().post(UpdateNoteState(4, 1))
                 EventBus.getDefault().post(UpdateNotesEvent())
                // Widgets are refreshed by the closure on the Main dispatcher after the events are
                // posted.
                CoroutineScope(Dispatchers.Main).launch(block = MultipleChoiceNoteViewModelDeleteNotesTrashNotifyWidgetsClosure())
            }
        } else {
            // Outside the trash page, deleting only flags the notes as trashed.
            updateNotesTrash(true)
        }
    }

    /**
     * update notes move to trash
     */
    fun updateNotesTrash(isTrash : Boolean) {
        if (selectedNotes.isEmpty()) {
            return
        }
        viewModelScope.launch(Dispatchers.IO) {
            selectedNotes.forEach { note ->
                DatabaseManager.getInstance().noteDao.updateNoteTrash(note.noteId, isTrash)
            }
            // Trashing posts 5 and restoring posts 7 as the first value.
            val updateNoteState = UpdateNoteState(
                if (isTrash) 5 else 7,
                1
            )
            EventBus.getDefault().post(updateNoteState)
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }

    /**
     * Merge notes
     */
    fun mergeNotes(richEditorLayout: NoteRichEditorLayout, isDelete : Boolean) {
        if (selectedNotes.size == 0)
            return
        // First pass: files still in the old format (both "richTextEntity" and
        // "inlineStyleEntityList" present) are converted in place, so the second pass can parse
        // every file as a RichEditorBean list.
        viewModelScope.launch(Dispatchers.IO) {
            selectedNotes.forEach { note ->
                // note.str 转换到 RichEditContents
                val file = File(NoteConfig.getNoteSavePath(note.noteId))
                if (!FileUtils.isFileExist(file.absolutePath)) {
                    // A note without a saved file is skipped here and adds only its plain content
                    // in the second pass.
                    return@forEach
                }
                var content = ""
                try {
                    content = file.readText()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                if (content.contains("richTextEntity") &&
                    content.contains("inlineStyleEntityList")) {
                    val richEditContents = NoteUpdate.v1To2(content)
                    try {
                        val contentStr = Gson().toJson(richEditContents)
                        file.writeText(contentStr)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        // If a converted file cannot be written, the whole merge stops before
                        // anything is created.
                        return@launch
                    }
                }
            }

            var noteContent = ""
            val richEditContentsList = arrayListOf<RichEditorBean>()
            var height = 0
            // 4628L is a temporary doodle id that collects the merged doodles
            DoodleHelper.deleteDoodleId(4628L)
            selectedNotes.forEachIndexed { index, note ->
                // note.str 转换到 RichEditContents
                val file = File(NoteConfig.getNoteSavePath(note.noteId))
                // The plain content of every selected note is joined in selection order, whether
                // or not its file exists.
                noteContent += note.content
                var content = ""
                if (FileUtils.isFileExist(file.absolutePath)) {
                    try {
                        content = file.readText()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // The TypeToken subclass carries the generic List<RichEditorBean> type, which
                    // Gson needs to build a typed list.
                    val entityType = MultipleChoiceNoteViewModelMergeNotesRichEditorBeanListToken().type
                    val richEditContentsList2: List<RichEditorBean> =
                        Gson().fromJson<List<RichEditorBean>>(content, entityType)
                    // Trace for A, B, C: A adds its beans plus a separator titled B, and its
                    // doodle merges with no offset; B measures A+separator, merges its doodle at
                    // that height, then adds its beans plus a separator titled C; C measures up to
                    // that separator, merges at that height and adds its beans with no trailing
                    // separator.
                    if (index == 0) {
                        richEditContentsList.addAll(richEditContentsList2)
                        if (selectedNotes.size > 1) {
                            richEditContentsList.add(RichEditorBean("RICH_TEXT",
                                com.fenvaro.note.editor.view.data.bean.RichTextBean("\n-------------------------\n${selectedNotes[1].title}\n")))
                        }
                        val json = Gson().toJson(richEditContentsList)
                        richEditorLayout.richEditorLayout
                            .read(json) { height = richEditorLayout.getChildAt(0).measuredHeight }
                        DoodleHelper.merger(4628L, note.noteId)
                    } else if (index <= selectedNotes.size - 1) {
                        val json = Gson().toJson(richEditContentsList)
                        richEditorLayout.richEditorLayout
                            .read(json) { height = richEditorLayout.getChildAt(0).measuredHeight }
                        DoodleHelper.merger(4628L, note.noteId, height)
                        richEditContentsList.addAll(richEditContentsList2)
                        if (index != selectedNotes.size - 1) {
                            richEditContentsList.add(RichEditorBean("RICH_TEXT",
                                com.fenvaro.note.editor.view.data.bean.RichTextBean("\n-------------------------\n${selectedNotes[index+1].title}\n")))
                        }
                    }
                }
            }

            // The current time in milliseconds is used as the new note's id and for the other two
            // leading constructor values; its title and colours come from the first selected note.
            val noteId = System.currentTimeMillis()
            val newNote = Note(
                noteId, noteId, noteId,
                title = selectedNotes[0].title, content = noteContent,
                colorTableId = selectedNotes[0].colorTableId, colorItemId = selectedNotes[0].colorItemId,
                colorItem = selectedNotes[0].colorItem, colorItemSource = selectedNotes[0].colorItemSource
            )

            // The collected doodle is copied to the new id before the temporary id is cleared.
            DoodleHelper.merger(noteId, 4628L)
            DoodleHelper.deleteDoodleId(4628L)

            val historyPath = NoteConfig.getNoteSavePath(newNote.noteId)
            val parentFile = File(FileUtils.getDirPath(NoteConfig.getNoteSavePath(newNote.noteId)))
            // The note's folder is created if missing, so writeText has a directory to write into.
            if (!FileUtils.isFileExist(parentFile.absolutePath))
                parentFile.mkdirs()
            val upFile = File(historyPath)
            val contentStr = Gson().toJson(richEditContentsList)
            try {
                upFile.writeText(contentStr)
            } catch (e: Exception) {
                e.printStackTrace()
                // On a write failure the new row is not inserted and no events are posted.
                return@launch
            }

            // The row is inserted only after its content file exists on disk.
            DatabaseManager.getInstance().noteDao.insert(NoteEntity(newNote))
            // Only the original note rows are deleted here; their files and attachments are left
            // in place.
            if (isDelete) {
                selectedNotes.forEach { note ->
                    val widgetNote = DatabaseManager.getInstance().getWidgetNote().getWidgetNoteByNoteId(note.noteId)
                    // Widgets are refreshed when a note being removed is shown in one, checked
                    // before its row is deleted.
                    if (widgetNote != null && widgetNote.widgetId.toInt() != 0) {
                        AppWidgetUtils.notifyAppWidgets()
                    }
                    DatabaseManager.getInstance().noteDao.delete(NoteEntity(note))
                }
            }

            // The merged note travels with the state event so a listener can open or show it.
            EventBus.getDefault().post(UpdateNoteState(3, 1, newNote))
            EventBus.getDefault().post(UpdateNotesEvent())
        }
    }


}
