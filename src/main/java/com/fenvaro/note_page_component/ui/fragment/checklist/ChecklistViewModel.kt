/*
 * Builds the checklist page's note list on the IO dispatcher and delivers it through EventBus
 * instead of a return value. It picks a DAO query by the saved sort type, then fills each note's
 * attachments, category, labels and colour data with further lookups, clearing expired reminders
 * along the way. The finished list passes through NoteHelper.repeatOrderNotes and is posted as a
 * NotesLoadedEvent tagged CHECKLIST, which ChecklistFragment applies on the main thread.
 */
package com.fenvaro.note_page_component.ui.fragment.checklist

import androidx.lifecycle.viewModelScope
import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.enums.HintDataType
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ChecklistViewModel : BaseViewModel() {

    fun loadNoteData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Any sort type other than creation, title or alarm, including an unknown value, falls
            // back to last-update order.
            val notes: List<Note> = when (NoteHelper.getNoteSortType()) {
                "creation" -> DatabaseManager.getInstance()
                    .noteDao.getAllChecklistNotesSortCreateTime()
                "title" -> DatabaseManager.getInstance()
                    .noteDao.getAllChecklistNotesSortTitle()
                "alarm" -> DatabaseManager.getInstance()
                    .noteDao.getAllChecklistNotesSortRemindTime()
                else -> DatabaseManager.getInstance()
                    .noteDao.getAllChecklistNotesSortLastUpdateTime()
            }
            // Each note costs several more queries: attachments, category, label links, one query
            // per label, and colour data. Load time therefore grows with both the note count and
            // the label count.
            notes.forEach { note ->
                note.attachments =
                    DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(
                        note.noteId
                    ).map {
                        // Copies each attachment row into a NoteAttachment field by field, and the
                        // mapped list is then cast to MutableList.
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
                    } as MutableList<NoteAttachment>
                note.apply {
                    try {
                        // A category id of 0 or less skips the lookup, and a missing category row
                        // leaves category as it was.
                        if (note.categoryId > 0) {
                            DatabaseManager.getInstance().categoryDao.getCategoryById(categoryId)
                                ?.let {
                                    category = Category(
                                        it.id,
                                        it.name,
                                        it.description,
                                        it.updateTime,
                                        it.navigationVisible
                                    )
                                }
                        }
                    } catch (e: java.lang.NullPointerException) {
                        e.printStackTrace()
                    }
                }
                val noteLabels = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(
                    note.noteId
                )
                // A fresh list is assigned on every load, so labels from an earlier load do not
                // pile up. Label links whose label row is missing are skipped.
                note.labels = ArrayList()
                noteLabels.forEach {
                    DatabaseManager.getInstance().labelDao.getLabelById(
                        it.labelId
                    )?.let { label ->
                        note.labels?.add(
                            Label(
                                label
                            )
                        )
                    }
                }
                // A colour id of 0 means no colour, and in that case colorItem and colorItemSource
                // are left untouched.
                if (note.colorItemId != 0L) {
                    note.colorItem =
                        DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(
                            note.colorItemId
                        )
                    note.colorItemSource =
                        DatabaseManager.getInstance().colorItemSource.getColorItemSourceByColorItemId(
                            note.colorItemId
                        )
                }
                // A reminder in the past is reset to 0 both in memory and in the database. For
                // example, alertTime 1000 with current time 2000 is cleared, while an alertTime of
                // 0 is left alone.
                if (note.alertTime != 0L && note.alertTime < System.currentTimeMillis()) {
                    note.alertTime = 0
                    DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(
                        note.noteId, 0
                    )
                }
            }
            // Posted from the IO thread; subscribers marked ThreadMode.MAIN receive it on the main
            // thread.
            EventBus.getDefault().post(
                NotesLoadedEvent(
                    HintDataType.CHECKLIST,
                    NoteHelper.repeatOrderNotes(notes)
                )
            )
        }
    }
}
