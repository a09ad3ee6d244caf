/*
 * Loads every note in the user's chosen sort order and fills in each note's related data one query
 * at a time. That data covers attachments, category, labels and color item. The finished list goes
 * through NoteHelper.repeatOrderNotes and is posted as a WIDGET_NOTE_SELECT NotesLoadedEvent for
 * the selector activity. The view model also stores which note a widget shows, keeping one row per
 * widget id.
 */
package com.fenvaro.note2.widget.provider.ui.activity.noteselector

import androidx.lifecycle.viewModelScope

import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.entity.WidgetNoteEntity
import com.fenvaro.note2.data.enums.HintDataType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class WidgetNoteSelectorViewModel: BaseViewModel() {

    fun loadNoteData() {
        // All database work runs on Dispatchers.IO. Results reach the UI only through the EventBus
        // post at the end.
        viewModelScope.launch(Dispatchers.IO) {
            val sortType: String? = NoteHelper.getNoteSortType()
            // A null or unrecognised sort type falls through to sorting by last update time.
            val noteList: List<Note> = when (sortType) {
                "creation" -> {
                    DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortCreateTime()
                }
                "title" -> {
                    DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortTitle()
                }
                "alarm" -> {
                    DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortRemindTime()
                }
                else -> {
                    DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortLastUpdateTime()
                }
            }
            val labelList: MutableList<Label> = ArrayList()
            // Queries are made per note. For example, a note with a category, two labels and a
            // color item costs 1 attachment query, 1 category query, 1 label-link query, 2 label
            // queries and 2 color queries, for 7 in total.
            for (note in noteList) {
                val noteAttachmentEntityList = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
                note.attachments = noteAttachmentEntityList.map {
                    NoteAttachment(it.id, it.noteId, it.uriPath, it.path, it.name, it.mineType, it.fileSize, it.mediaDuration)
                } as MutableList<NoteAttachment>
                try {
                    // A categoryId of 0 or less means no category is looked up, and note.category
                    // is left as it was.
                    if (note.categoryId > 0) {
                        val category = DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
                        if (null != category) {
                            note.category = Category(category.id, category.name, category.description, category.updateTime, category.navigationVisible)
                        }
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
                val labelNotesEntityList = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
                labelList.clear()
                for (labelNotesEntity in labelNotesEntityList) {
                    val labelEntity = DatabaseManager.getInstance().labelDao.getLabelById(labelNotesEntity.labelId)
                    // Label links whose label row no longer exists are skipped.
                    if (null != labelEntity) {
                        labelList.add(Label(labelEntity))
                    }
                }
                // A copy is needed because labelList is cleared and reused for the next note.
                // Assigning it directly would leave every note sharing one list.
                note.labels = ArrayList(labelList)
                // A colorItemId of 0 means no color, so both color lookups are skipped.
                if (note.colorItemId != 0L) {
                    val colorItem = DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(note.colorItemId)
                    note.colorItem = colorItem
                    val source = DatabaseManager.getInstance().colorItemSource.getColorItemSourceByColorItemId(note.colorItemId)
                    note.colorItemSource = source
                }
            }
            val list = NoteHelper.repeatOrderNotes(noteList)
            EventBus.getDefault().post(NotesLoadedEvent(HintDataType.WIDGET_NOTE_SELECT, list))
        }
    }

    /**
     * Runs synchronously on the calling thread. Deleting before inserting keeps at most one row
     * per widget. For example, rebinding widget 42 replaces its old note instead of adding a
     * second row.
     */
    fun insertWidgetNote(appWidgetId: Int, noteId: Long) {
        val widgetNoteEntity = WidgetNoteEntity(appWidgetId.toLong(), noteId)
        DatabaseManager.getInstance().widgetNote.deleteByWidgetId(appWidgetId.toLong())
        DatabaseManager.getInstance().widgetNote.insert(widgetNoteEntity)
    }
}
