/*
 * Backs a note list screen. It publishes the visible categories as hint items through LiveData,
 * and it builds the notes for a chosen category from DAO queries on the IO dispatcher. loadNotes
 * stores the chosen id in hintItemId, so a later call with no argument reloads that same category.
 * getNotes gives each note its attachments, category, labels and color data, and clears reminders
 * that have passed before returning the list.
 */
package com.fenvaro.note_page_component.ui.fragment.note

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class NoteViewModel : BaseViewModel() {
    val categoryHintItemsState = MutableLiveData<MutableList<HintItem>>()

    /**
     * Stays -1 until a loadNotes flow is first collected. It is also the default argument of
     * loadNotes.
     */
    var hintItemId: Long = -1L

    fun loadCategoryHintData() {
        viewModelScope.launch(Dispatchers.IO) {
            val data = mutableListOf<HintItem>()
            // The DAO returns categories by ascending update time, and reversed() puts the most
            // recently updated first. Only categories with isNavigationVisible become hint items.
            DatabaseManager.getInstance().categoryDao.getCategoriesSortUpdateTimeAsc().reversed().forEach {
                if (it.isNavigationVisible) {
                    data.add(HintItem(it.id, it.name))
                }
            }
            // postValue is used because this coroutine runs on an IO thread, not the main thread.
            categoryHintItemsState.postValue(data)
        }
    }

    /**
     * The flow is cold, so hintItemId changes only when a collector starts it, not when loadNotes
     * is called.
     */
    fun loadNotes(categoryId: Long = hintItemId) = flow {
        hintItemId = categoryId
        emit(getNotes(categoryId))
    }.flowOn(Dispatchers.IO)

    fun getNotes(categoryId: Long): List<Note> {
        val dao = DatabaseManager.getInstance().noteDao

        // Only 0 selects every note. Any other id, including the -1 default, is passed to the
        // per-category queries.
        val categoryNotes = if (categoryId == 0L) {
            // The category id is 0, get all notes
            val allNotes = when (NoteHelper.getNoteSortType()) {
                "creation" -> dao.getAllCategoryNotesSortCreateTime()
                "title" -> dao.getAllCategoryNotesSortTitle()
                "alarm" -> dao.getAllCategoryNotesSortRemindTime()
                else -> dao.getAllCategoryNotesSortLastUpdateTime()
            }
            allNotes
        } else {
            // Get all notes of the current category
            val allNotes = when (NoteHelper.getNoteSortType()) {
                "creation" -> dao.getCategoryNotesSortCreateTime(categoryId)
                "title" -> dao.getCategoryNotesSortTitle(categoryId)
                "alarm" -> dao.getCategoryNotesSortRemindTime(categoryId)
                else -> dao.getCategoryNotesSortLastUpdateTime(categoryId)
            }
            allNotes
        }
        // Each note costs separate queries for attachments, category, labels and color, on top of
        // the list query.
        for (note in categoryNotes) {
            val noteAttachments =
                DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
            note.attachments = noteAttachments.map {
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
                .toMutableList()
            try {
                // Only positive ids are looked up. If no category row is found, note.category is
                // left as it was.
                if (note.categoryId > 0) {
                    val categoryEntity =
                        DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
                    if (categoryEntity != null) {
                        note.category = Category(
                            categoryEntity.id,
                            categoryEntity.name,
                            categoryEntity.description,
                            categoryEntity.updateTime,
                            categoryEntity.navigationVisible
                        )
                    }
                }
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }
            val labelNotesEntitys = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
            // A fresh list replaces any earlier labels. Links whose label row no longer exists are
            // skipped.
            note.labels = mutableListOf()
            labelNotesEntitys.forEach { labelNotesEntity ->
                val labelEntity =
                    DatabaseManager.getInstance().labelDao.getLabelById(labelNotesEntity.labelId)
                labelEntity?.let { note.labels?.add(Label(it)) }
            }

            // colorItem
            if (note.colorItemId != 0L) {
                // Color data is fetched only for a nonzero colorItemId, and both lookups use that
                // same id.
                note.colorItem = (
                    DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(
                        note.colorItemId
                    )
                )
                note.colorItemSource = (
                    DatabaseManager.getInstance().colorItemSource.getColorItemSourceByColorItemId(
                        note.colorItemId
                    )
                )
            }

            // Any alertTime earlier than now counts as expired, including 0. So a note with
            // alertTime 0 is written back as 0 to the database on every load.
            if (note.alertTime < System.currentTimeMillis()) {
                // The event reminder time has expired
                note.alertTime = 0L
                DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(
                    note.noteId,
                    0L
                )
            }
        }
        // The fully populated list goes through NoteHelper.repeatOrderNotes, and that call's
        // result is what the method returns.
        return NoteHelper.repeatOrderNotes(categoryNotes)
    }
}
