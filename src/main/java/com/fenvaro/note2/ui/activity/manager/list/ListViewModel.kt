/*
 * Loads the notes for one category or one label on a background thread, adds related data to each
 * note, and posts the finished list on the EventBus. Callers set sourceType and the matching
 * category or label first, because loadData reads them. NoteHelper's stored sort type picks which
 * DAO query runs. Each note then gets its attachments, category, labels and color data from the
 * other DAOs. Reminders that are already past are cleared in memory and in the database. The list
 * is reordered by NoteHelper before it is posted.
 */
package com.fenvaro.note2.ui.activity.manager.list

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
     * Picks the source. A value equal to neither the category constant nor the label constant
     * loads an empty list and tags the event with HintDataType.CATEGORY.
     */
    var sourceType = 0

    private var categoryValue: Category? = null
    private var labelValue: Label? = null

    fun loadData() {
        // Every DAO call below runs inside this IO coroutine. The result leaves only through the
        // EventBus post at the end, not as a return value.
        viewModelScope.launch(Dispatchers.IO) {
            // Unknown sort types fall back to last-update order
            val defaultNotes: List<Note> = if (sourceType == Constants.LIST_INTENT_TYPE_CATEGORY_SOURCE) {
                when (NoteHelper.getNoteSortType()) {
                    "creation" -> {
                        DatabaseManager.instance.noteDao.getCategoryNotesSortCreateTime(categoryValue?.id as Long)
                    }
                    "title" -> {
                        DatabaseManager.instance.noteDao.getCategoryNotesSortTitle(categoryValue?.id as Long)
                    }
                    "alarm" -> {
                        DatabaseManager.instance.noteDao.getCategoryNotesSortRemindTime(categoryValue?.id as Long)
                    }
                    else -> {
                        DatabaseManager.instance.noteDao.getCategoryNotesSortLastUpdateTime(categoryValue?.id as Long)
                    }
                }
            } else if (sourceType == Constants.LIST_INTENT_TYPE_LABEL_SOURCE) {
                // In label mode, notes are looked up by label name, not by id.
                when (NoteHelper.getNoteSortType()) {
                    "creation" -> {
                        DatabaseManager.instance.noteDao.getLabelNotesByLabelNameSortCreateTime(labelValue?.name.toString())
                    }
                    "title" -> {
                        DatabaseManager.instance.noteDao.getLabelNotesByLabelNameSortTitle(labelValue?.name.toString())
                    }
                    "alarm" -> {
                        DatabaseManager.instance.noteDao.getLabelNotesByLabelNameSortRemindTime(labelValue?.name.toString())
                    }
                    else -> {
                        DatabaseManager.instance.noteDao.getLabelNotesByLabelNameSortLastUpdateTime(labelValue?.name.toString())
                    }
                }
            } else {
                arrayListOf()
            }

            // The hint type goes out in the same event as the list, so subscribers can tell which
            // source produced it.
            val hintDataType = if (sourceType == Constants.LIST_INTENT_TYPE_CATEGORY_SOURCE) {
                HintDataType.LIST_CATEGORY
            } else if (sourceType == Constants.LIST_INTENT_TYPE_LABEL_SOURCE) {
                HintDataType.LIST_LABEL
            } else {
                HintDataType.CATEGORY
            }

            defaultNotes.forEach { note ->
                note.attachments = DatabaseManager.instance.attachmentDao.getAttachmentsByNoteId(note.noteId).map {
                    // Each attachment row becomes a new NoteAttachment with the same field values.
                    NoteAttachment(it.id, it.noteId, it.uriPath, it.path, it.name, it.mineType, it.fileSize, it.mediaDuration)
                } as MutableList<NoteAttachment>
                try {
                    // A categoryId of zero or less skips the lookup, and note.category keeps
                    // whatever the query set.
                    if (note.categoryId > 0) {
                        DatabaseManager.instance.categoryDao.getCategoryById(note.categoryId)?.let {
                            note.category = Category(it.id, it.name, it.description, it.updateTime, it.navigationVisible)
                        }
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }

                DatabaseManager.instance.labelNotesDao.getNoteLabels(note.noteId).let {
                    // The labels list starts empty on every load. A link whose label id no longer
                    // resolves to a label is skipped.
                    note.labels = arrayListOf()
                    it.forEach { labelNotes ->
                        DatabaseManager.instance.labelDao.getLabelById(labelNotes.labelId)?.let { label ->
                            note.labels?.add(Label(label))
                        }
                    }
                }

                // A colorItemId of 0 means no color. Otherwise the color item and its source are
                // both fetched with that same id.
                if (note.colorItemId != 0L) {
                    DatabaseManager.instance.colorItemDao.getColorItemByItemId(note.colorItemId).let { colorItem ->
                        note.colorItem = colorItem
                    }

                    DatabaseManager.instance.colorItemSource.getColorItemSourceByColorItemId(note.colorItemId).let { source ->
                        note.colorItemSource = source
                    }
                }

                // Clear reminders whose time has already passed
                if (note.alertTime != 0L && note.alertTime < System.currentTimeMillis()) {
                    // Example: alertTime 1000 with the clock at 5000 is reset to 0 here and in the
                    // database. An alertTime of 0 is never touched.
                    note.alertTime = 0
                    DatabaseManager.instance.noteDao.updateRemindTimeByNoteId(note.noteId, 0)
                }
            }
            // Reordering runs only after every note has its related data, so the posted notes
            // carry it.
            val filterNoteList = NoteHelper.repeatOrderNotes(defaultNotes)
            EventBus.getDefault().post(NotesLoadedEvent(hintDataType, filterNoteList))
        }
    }

    /**
     * Reading this before it is set throws a NullPointerException through the !! operator.
     */
    var category: Category
        get() {
            return categoryValue!!
        }
        set(value) {
            categoryValue = value
        }

    /**
     * Set this before loadData in label mode. If labelValue is null, the label queries receive the
     * string "null" as the name.
     */
    var label: Label
        get() {
            return labelValue!!
        }
        set(value) {
            labelValue = value
        }
}
