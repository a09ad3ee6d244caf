/*
 * Loads the notes for a category or label list on the IO dispatcher, fills in each note's
 * attachments, category, labels and color data from the database, and posts the result as a
 * NotesLoadedEvent on the EventBus rather than through observable state. Callers must set
 * sourceType and the matching category or label before calling loadData. The sort order comes from
 * NoteHelper.getNoteSortType, and reminders whose time has passed are cleared during loading.
 */
package com.fenvaro.note_page_component.ui.activity.list

import androidx.lifecycle.viewModelScope

import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.enums.HintDataType

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import org.greenrobot.eventbus.EventBus

class ListViewModel : BaseViewModel() {
    /**
     * Selects which query runs; any value other than the two list source constants yields an empty
     * list.
     */
    var sourceType = 0
    /**
     * Must be set before loadData when sourceType is the category source, because the queries read
     * it with a non-null assertion.
     */
    private var category: Category? = null
    /**
     * If this is still null, label?.name.toString() produces the text "null", which the query then
     * receives as the label name.
     */
    private var label: Label? = null

    fun setCategory(category: Category) {
        this.category = category
    }

    fun setLabel(label: Label) {
        this.label = label
    }

    fun loadData() {
        viewModelScope.launch(Dispatchers.IO) {
            val noteList = when (sourceType) {
                // Only the keys "creation", "title" and "alarm" are matched; any other value sorts
                // by last update time.
                Constants.LIST_INTENT_TYPE_CATEGORY_SOURCE -> when (NoteHelper.getNoteSortType()) {
                    "creation" -> DatabaseManager.instance
                        .noteDao.getCategoryNotesSortCreateTime(category!!.id)
                    "title" -> DatabaseManager.instance
                        .noteDao.getCategoryNotesSortTitle(category!!.id)
                    "alarm" -> DatabaseManager.instance
                        .noteDao.getCategoryNotesSortRemindTime(category!!.id)
                    else -> DatabaseManager.instance
                        .noteDao.getCategoryNotesSortLastUpdateTime(category!!.id)
                }
                Constants.LIST_INTENT_TYPE_LABEL_SOURCE -> when (NoteHelper.getNoteSortType()) {
                    "creation" -> DatabaseManager.instance
                        .noteDao.getLabelNotesByLabelNameSortCreateTime(label?.name.toString())
                    "title" -> DatabaseManager.instance
                        .noteDao.getLabelNotesByLabelNameSortTitle(label?.name.toString())
                    "alarm" -> DatabaseManager.instance
                        .noteDao.getLabelNotesByLabelNameSortRemindTime(label?.name.toString())
                    else -> DatabaseManager.instance
                        .noteDao.getLabelNotesByLabelNameSortLastUpdateTime(label?.name.toString())
                }

                else -> {
                    ArrayList<Note>()
                }
            }
            // Tells subscribers which kind of screen the list belongs to; an unknown source maps
            // to CATEGORY.
            val type = when (sourceType) {
                Constants.LIST_INTENT_TYPE_CATEGORY_SOURCE -> HintDataType.LIST_CATEGORY
                Constants.LIST_INTENT_TYPE_LABEL_SOURCE -> HintDataType.LIST_LABEL
                else -> HintDataType.CATEGORY
            }
            noteList.forEach { note ->
                val noteAttachments: List<NoteAttachment> = DatabaseManager.instance
                    .attachmentDao.getAttachmentsByNoteId(note.noteId)
                    .map {
                        // Copies each stored attachment row into a new NoteAttachment for the
                        // note.
                        NoteAttachment(
                            it.id,
                            it.noteId,
                            it.uriPath,
                            it.path,
                            it.name,
                            it.mineType,
                            it.fileSize,
                            it.mediaDuration
                        )
                    }
                // The cast succeeds at runtime because map builds an ArrayList.
                note.attachments = noteAttachments as MutableList<NoteAttachment>
                try {
                    // A categoryId of zero or below means the note has no category, so no lookup
                    // is made; if no row is found, note.category is left as it was.
                    if (note.categoryId > 0) {
                        val category = DatabaseManager.instance
                            .categoryDao.getCategoryById(note.categoryId)
                        category?.let {
                            note.category = Category(
                                it.id, it.name, it.description, it.updateTime,
                                it.navigationVisible
                            )
                        }
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
                val labelNotesList =
                    DatabaseManager.instance.labelNotesDao.getNoteLabels(note.noteId)
                // A fresh list is assigned on every load, so labels are never appended twice;
                // label links whose label row no longer exists are skipped.
                note.labels = ArrayList<Label>()
                for (labelNotes in labelNotesList) {
                    val labelEntity =
                        DatabaseManager.instance.labelDao.getLabelById(
                            labelNotes.labelId
                        )
                    labelEntity?.let { note.labels?.add(Label(it)) }
                }
                // A colorItemId of 0 means no color; the color item and its source are both looked
                // up by this same id.
                if (note.colorItemId != 0L) {
                    note.colorItem = (
                        DatabaseManager.instance
                            .colorItemDao.getColorItemByItemId(
                                note.colorItemId
                            )
                    )
                    note.colorItemSource = (
                        DatabaseManager.instance
                            .colorItemSource.getColorItemSourceByColorItemId(
                                note.colorItemId
                            )
                    )
                }
                // Clear reminders whose time has already passed
                if (note.alertTime != 0L && note.alertTime < System.currentTimeMillis()) {
                    // For example, a reminder set one second in the past is reset to 0 here and in
                    // the database, so it is not shown or re-read later.
                    note.alertTime = 0
                    DatabaseManager.instance
                        .noteDao.updateRemindTimeByNoteId(
                            note.noteId, 0
                        )
                }
            }
            // Reordering happens after every note is filled in, and the reordered list, not
            // noteList, is what gets posted.
            val sortRepeatNoteList = NoteHelper.repeatOrderNotes(noteList)
            // Posted from the IO coroutine; each subscriber's EventBus thread mode decides where
            // it is received.
            EventBus.getDefault()
                .post(NotesLoadedEvent(type, sortRepeatNoteList))
        }
    }
}
