/*
 * Builds the note list for the archive or trash page and hands it to the UI through EventBus
 * instead of returning it. loadNoteData chooses a DAO query from the page and the stored sort
 * type, then fills in each note's attachments, category, labels and color data with further DAO
 * lookups. It also clears reminder times that are already past. The list then passes through
 * NoteHelper.repeatOrderNotes and is posted as a LIST-type NotesLoadedEvent.
 */
package com.fenvaro.note_page_component.ui.fragment.list

import androidx.lifecycle.viewModelScope
import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.database.DatabaseManager.Companion.instance
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.enums.HintDataType
import com.fenvaro.note2.data.enums.NotePage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class ListViewModel : BaseViewModel() {
    fun loadNoteData(notePage: NotePage) {
        // Every DAO call runs on Dispatchers.IO inside viewModelScope, so the work is cancelled
        // when the view model is cleared.
        viewModelScope.launch(Dispatchers.IO) {
            // Eight queries cover the page and the sort type. For example, trash with "title" uses
            // getAllTrashNotesSortTitle, and any sort value other than "creation", "alarm" or
            // "title" falls back to last-update-time order.
            val noteData =
                if (notePage === NotePage.ARCHIVE) when (NoteHelper.getNoteSortType()) {
                    "creation" -> instance.noteDao.getAllArchiveNotesSortCreateTime()
                    "alarm" -> instance.noteDao.getAllArchiveNotesSortRemindTime()
                    "title" -> instance.noteDao.getAllArchiveNotesSortTitle()
                    else -> instance.noteDao.getAllArchiveNotesSortLastUpdateTime()
                } else when (NoteHelper.getNoteSortType()) {
                    "creation" -> instance.noteDao.getAllTrashNotesSortCreateTime()
                    "alarm" -> instance.noteDao.getAllTrashNotesSortRemindTime()
                    "title" -> instance.noteDao.getAllTrashNotesSortTitle()
                    else -> instance.noteDao.getAllTrashNotesSortLastUpdateTime()
                }

            // A null result skips enrichment entirely; each note otherwise needs one attachment
            // query, one label query plus a lookup per label, and optional category and color
            // lookups.
            noteData?.forEach { note ->
                val attachments = instance.attachmentDao.getAttachmentsByNoteId(note.noteId)
                // Each attachment row is copied field by field into a NoteAttachment, and the new
                // list replaces note.attachments.
                val noteAttachments = mutableListOf<NoteAttachment>()
                attachments.forEach { attachment ->
                    val noteAttachment = NoteAttachment(
                        attachment.id,
                        attachment.noteId,
                        attachment.uriPath,
                        attachment.path,
                        attachment.name,
                        attachment.mineType,
                        attachment.fileSize,
                        attachment.mediaDuration
                    )
                    noteAttachments.add(noteAttachment)
                }
                note.attachments = noteAttachments
                // Category is looked up only for a positive id, and it stays unset when no row is
                // found.
                if (note.categoryId > 0) {
                    val categoryPojo = instance.categoryDao.getCategoryById(note.categoryId)
                    if (categoryPojo != null) {
                        note.category = Category(
                            categoryPojo.id,
                            categoryPojo.name,
                            categoryPojo.description,
                            categoryPojo.updateTime,
                            categoryPojo.navigationVisible
                        )
                    }
                }
                val noteLabels = instance.labelNotesDao.getNoteLabels(note.noteId)
                // A new list is assigned on every load, so reloading never adds labels twice;
                // label links whose label is missing are skipped.
                note.labels = ArrayList()
                noteLabels.forEach { noteLabel ->
                    val labelById = instance.labelDao.getLabelById(noteLabel.labelId)
                    if (labelById != null)
                        note.labels?.add(Label(labelById))
                }
                // Color item and source are both loaded only for a non-zero colorItemId.
                if (note.colorItemId != 0L) {
                    note.colorItem =
                        instance.colorItemDao.getColorItemByItemId(note.colorItemId)
                    note.colorItemSource =
                        instance.colorItemSource.getColorItemSourceByColorItemId(note.colorItemId);
                }
                val alertTime = note.alertTime
                // A reminder that has already passed is cleared in both the database and the note.
                // For example, alertTime 1000 with the current time at 5000 writes 0, while
                // alertTime 0 is left alone.
                if (alertTime != 0L && alertTime < System.currentTimeMillis()) {
                    instance.noteDao.updateRemindTimeByNoteId(
                        note.noteId,
                        0
                    )
                    note.alertTime = 0
                }
            }
            // orEmpty turns a null query result into an empty list, so the posted event always
            // carries a list.
            val repeatOrderNotes = NoteHelper.repeatOrderNotes(noteData.orEmpty())
            EventBus.getDefault().post(NotesLoadedEvent(HintDataType.LIST, repeatOrderNotes))
        }
    }
}
