/*
 * Loads the notes for one search category on a background coroutine, adds their attachments,
 * category, labels and color data, and posts the result on EventBus as a NotesLoadedEvent.
 * loadDefaultData picks its source list by comparing searchType with the Search entries.
 * Reminders, checklists, categories and labels come from DatabaseHelper, while the image/video and
 * audio cases collect note ids by scanning every attachment row. The two id lists are instance
 * fields, rebuilt on each call.
 * searchNotes passes typed text and this view model to searchNotesContent on the same IO
 * dispatcher.
 */
package com.fenvaro.search_component.ui.fragment.notecontent

import androidx.lifecycle.viewModelScope
import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.database.helper.DatabaseHelper
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.enums.HintDataType
import com.fenvaro.search_component.data.enums.Search
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class NoteContentViewModel : BaseViewModel() {

    /**
     * Ids of notes owning at least one image or video attachment, kept in the order the
     * attachments are returned. Duplicates are blocked with contains, which scans the whole list
     * on every add.
     */
    @JvmField
    var notesIdsByRich: MutableList<Long> = mutableListOf()
    /**
     * Ids of notes owning at least one audio attachment, filled and deduplicated the same way as
     * notesIdsByRich.
     */
    @JvmField
    var notesIdsByAudio: MutableList<Long> = mutableListOf()

    /**
     * All work runs in viewModelScope on Dispatchers.IO, so it is cancelled when the view model is
     * cleared. An unmatched searchType gives an empty list, and nothing is posted.
     */
    fun loadDefaultData(searchType: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // The list is nullable because the category and label branches return null when
            // Search.category or Search.label is unset. Both null and empty skip the event.
            val list: List<Note>? = if (searchType == Search.REMIND.search) {
                DatabaseHelper.getAllRemindNotes()
            } else if (searchType == Search.CHECKLIST.search) {
                DatabaseHelper.getAllCheckListNotes()
            } else if (searchType == Search.VIDEO_PIC.search) {
                val attachments =
                    DatabaseManager.getInstance().attachmentDao.getAll().orEmpty()
                // mineType must equal "image" or "video" exactly. For example, image rows for
                // notes 5, 5 and 7 add ids [5, 7].
                notesIdsByRich.clear()
                for (attachment in attachments) {
                    if (attachment.mineType == "image" ||
                        attachment.mineType == "video"
                    ) {
                        if (!notesIdsByRich.contains(attachment.noteId))
                            notesIdsByRich.add(attachment.noteId)
                    }
                }
                val resultList = mutableListOf<Note>()
                // Each id is fetched with its own query, and ids whose note no longer exists are
                // dropped. The result therefore follows the id list order and can be shorter than
                // it.
                for (id in notesIdsByRich) {
                    // every sort type loads the note the same way
                    val note = when (NoteHelper.getNoteSortType()) {
                        "creation" -> DatabaseManager.getInstance().noteDao.getNoteByNoteId(id)
                        "title" -> DatabaseManager.getInstance().noteDao.getNoteByNoteId(id)
                        "alarm" -> DatabaseManager.getInstance().noteDao.getNoteByNoteId(id)
                        else -> DatabaseManager.getInstance().noteDao.getNoteByNoteId(id)
                    }
                    if (note != null) {
                        resultList.add(note)
                    }
                }
                resultList
            } else if (searchType == Search.AUDIO.search) {
                val attachments =
                    DatabaseManager.getInstance().attachmentDao.getAll().orEmpty()
                notesIdsByAudio.clear()
                for (attachment in attachments) {
                    // Only rows whose mineType is exactly "audio" count here.
                    if (attachment.mineType == "audio") {
                        if (!notesIdsByAudio.contains(attachment.noteId))
                            notesIdsByAudio.add(attachment.noteId)
                    }
                }
                val resultList = mutableListOf<Note>()
                for (id in notesIdsByAudio) {
                    // every sort type loads the note the same way
                    val note = when (NoteHelper.getNoteSortType()) {
                        "creation" -> DatabaseManager.getInstance().noteDao.getNoteByNoteId(id)
                        "title" -> DatabaseManager.getInstance().noteDao.getNoteByNoteId(id)
                        "alarm" -> DatabaseManager.getInstance().noteDao.getNoteByNoteId(id)
                        else -> DatabaseManager.getInstance().noteDao.getNoteByNoteId(id)
                    }
                    if (note != null) {
                        resultList.add(note)
                    }
                }
                resultList
            } else if (searchType == Search.CATEGORY.search) {
                // Reads the category held on Search at the moment the coroutine runs, not when
                // loadDefaultData was called.
                val category = Search.category
                if (null != category) {
                    DatabaseHelper.getCategoryNotesById(category.id)
                } else {
                    null
                }
            } else if (searchType == Search.LABEL.search) {
                val label = Search.label
                if (null != label) {
                    DatabaseHelper.getLabelNotesByLabelName(label.name)
                } else {
                    null
                }
            } else {
                mutableListOf()
            }

            if (!list.isNullOrEmpty()) {
                for (note in list) {
                    //获取笔记下的富文本
                    val attachments =
                        DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
                    // Each DAO attachment row is copied field by field into a new NoteAttachment
                    // before it is set on the note.
                    val transform =
                        attachments.map {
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
                        }.toMutableList()
                    note.attachments = transform
                    //设置笔记分类信息
                    try {
                        // A categoryId of 0 or less skips the lookup. A NullPointerException
                        // during the lookup is printed, and the note keeps its previous category
                        // value.
                        if (note.categoryId > 0) {
                            val category =
                                DatabaseManager.getInstance().categoryDao
                                    .getCategoryById(note.categoryId)
                            if (category != null) {
                                note.category = Category(
                                    category.id,
                                    category.name,
                                    category.description,
                                    category.updateTime,
                                    category.navigationVisible
                                )
                            }
                        }
                    } catch (e: NullPointerException) {
                        e.printStackTrace()
                    }

                    //查询笔记标签
                    val labelNotes =
                        DatabaseManager.getInstance().labelNotesDao
                            .getNoteLabels(note.noteId)
                    val labels = ArrayList<Label>()
                    // Runs one labelDao query per label link. Links whose label row is missing are
                    // skipped, so labels may hold fewer entries than labelNotes.
                    for (labelNote in labelNotes) {
                        val label =
                            DatabaseManager.getInstance().labelDao.getLabelById(labelNote.labelId)
                        if (label != null) labels.add(Label(label))
                    }
                    note.labels = labels

                    // A colorItemId of 0 means no color. Any other value loads both colorItem and
                    // colorItemSource by that same id.
                    if (note.colorItemId != 0L) {
                        note.colorItem =
                            DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(note.colorItemId)
                        note.colorItemSource =
                            DatabaseManager.getInstance().colorItemSource.getColorItemSourceByColorItemId(note.colorItemId)
                    }
                }
                // The enriched list goes through NoteHelper.repeatOrderNotes before posting. The
                // post is made from the IO thread, so the thread a subscriber runs on depends on
                // its EventBus thread mode.
                val repeatOrderNotes = NoteHelper.repeatOrderNotes(list)
                EventBus.getDefault().post(NotesLoadedEvent(HintDataType.SEARCH, repeatOrderNotes))
            }
        }
    }


    /**
     * Starts a new IO coroutine on every call. Earlier searches are not cancelled, so several can
     * run at once.
     */
    fun searchNotes(searchType: Int, searchContent: String) {
        viewModelScope.launch(Dispatchers.IO) {
            NoteContentSearchNotes(searchType, searchContent).searchNotes()
        }
    }

}
