/*
 * Loads notes for the main list screens and enriches each one with related data before it reaches
 * the UI. Hint items for the category and reminder tabs are built on the IO dispatcher and posted
 * to LiveData. Note lists are returned as cold flows whose repository queries run on IO only when
 * collected. Every note passes through flatNote, and hintItemId is shared state that both the
 * category and reminder loaders write and use as their default argument.
 */
package com.fenvaro.note2.ui.activity.main.notes

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.common.model.NoteSort
import com.fenvaro.note2.common.repository.NotesRepository
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.strings4note2.R
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class NotesViewModel(private val application: Application) : AndroidViewModel(application) {

    /**
     * Filled by loadCategoryHintData with one item per category whose isNavigationVisible is true,
     * kept in repository order.
     */
    val categoryHintItemsLiveData = MutableLiveData<MutableList<HintItem>>()
    /**
     * Starts at -1, which is nonzero and matches no reminder tab. So loadNotes() called with no
     * argument queries category -1, while loadRemindersNotes() takes its all-reminders branch.
     */
    var hintItemId: Long = -1

    fun loadCategoryHintData() {
        viewModelScope.launch(Dispatchers.IO) {
            val ms = java.util.ArrayList<HintItem>()
            val categories =
                NotesRepository.getInstance(application).getCategories()
            for (category in categories) {
                if (category.isNavigationVisible) {
                    ms.add(HintItem(category.id, category.name))
                }
            }
            categoryHintItemsLiveData.postValue(ms)
        }
    }

    fun loadNote(noteId: Long): Flow<Note> = flow {
        // A missing note ends the flow without emitting, so collectors get no value rather than
        // null.
        val note = NotesRepository.getInstance(application).getNote(noteId) ?: return@flow
        emit(flatNote(note))
    }.flowOn(Dispatchers.IO)

    /**
     * The default is read when the method is called, but hintItemId is only overwritten once the
     * flow is collected. A flow that is never collected leaves the stored tab unchanged.
     */
    fun loadNotes(categoryId: Long = hintItemId): Flow<List<Note>> = flow {
        hintItemId = categoryId
        val notesRepository = NotesRepository.getInstance(application)

        val noteSortType = NoteHelper.getNoteSortType()
        // Any other sort setting, including an unset one, falls back to update time; each list
        // loader below repeats this mapping.
        val sort: NoteSort = when (noteSortType) {
            "creation" -> NoteSort.CREATE_TIME
            "title" -> NoteSort.TITLE
            "alarm" -> NoteSort.REMINDER_TIME
            else -> NoteSort.UPDATE_TIME
        }

        // Category id 0 means all notes
        val notes = if (categoryId != 0L) {
            // Any nonzero id, including negative ones such as the initial -1, goes to the category
            // query.
            notesRepository.getNotesByCategoryId(sort, categoryId)
        } else {
            notesRepository.getNotes(sort)
        }
        emit(notes.map { flatNote(it) })
    }.flowOn(Dispatchers.IO)

    fun loadChecklistNotes(): Flow<List<Note>> = flow {
        val notesRepository = NotesRepository.getInstance(application)

        val noteSortType = NoteHelper.getNoteSortType()
        val sort: NoteSort = when (noteSortType) {
            "creation" -> NoteSort.CREATE_TIME
            "title" -> NoteSort.TITLE
            "alarm" -> NoteSort.REMINDER_TIME
            else -> NoteSort.UPDATE_TIME
        }

        val notes = notesRepository.getChecklistNotes(sort)
        emit(notes.map { flatNote(it) })
    }.flowOn(Dispatchers.IO)

    val reminderHintItemsState = MutableLiveData<List<HintItem>>()
    fun loadReminderHintData() {
        viewModelScope.launch(Dispatchers.IO) {
            val ms = java.util.ArrayList<HintItem>()
            val cd = Calendar.getInstance()
            cd.time = Date()
            // Adds one calendar day to the current moment, so on 31 December the second label is
            // built from 1 January.
            cd.add(Calendar.DATE, 1)
            val millisTomorrow = cd.timeInMillis
            // The ids 0, 1 and 2 assigned here are the keys loadRemindersNotes switches on, so the
            // two places must change together.
            ms.add(HintItem(0L, application.getString(R.string.Wech_chart_tabs_today)))
            ms.add(
                HintItem(
                    1L,
                    TimeUtils.format_MM_DD(millisTomorrow).toString()
                )
            )
            ms.add(
                HintItem(
                    2L,
                    application.getString(R.string.Wech_severe_more)
                )
            )
            reminderHintItemsState.postValue(ms)
        }
    }

    fun loadRemindersNotes(reminderId: Long = hintItemId): Flow<List<Note>> = flow {
        // Shares hintItemId with loadNotes, so calling this with no argument after a category load
        // reuses the category id as a reminder id.
        hintItemId = reminderId
        val notesRepository = NotesRepository.getInstance(application)

        val noteSortType = NoteHelper.getNoteSortType()
        val sort: NoteSort = when (noteSortType) {
            "creation" -> NoteSort.CREATE_TIME
            "title" -> NoteSort.TITLE
            "alarm" -> NoteSort.REMINDER_TIME
            else -> NoteSort.UPDATE_TIME
        }

        // Ids match the hint items built in loadReminderHintData
        val notes = when (reminderId) {
            0L -> {
                notesRepository.getTodayReminderNotes(sort)
            }

            1L -> {
                notesRepository.getTomorrowReminderNotes(sort)
            }

            2L -> {
                notesRepository.getMoreReminderNotes(sort)
            }

            else -> {
                // Reached for any id other than 0, 1 or 2, such as the initial -1. This query
                // takes no sort, so the user's sort setting is not applied.
                notesRepository.getReminderNotes()
            }
        }

        emit(notes.map { flatNote(it) })
    }.flowOn(Dispatchers.IO)

    fun loadArchiveNotes(): Flow<List<Note>> = flow {
        val notesRepository = NotesRepository.getInstance(application)

        val noteSortType = NoteHelper.getNoteSortType()
        val sort: NoteSort = when (noteSortType) {
            "creation" -> NoteSort.CREATE_TIME
            "title" -> NoteSort.TITLE
            "alarm" -> NoteSort.REMINDER_TIME
            else -> NoteSort.UPDATE_TIME
        }

        val notes = notesRepository.getArchiveNotes(sort)
        emit(notes.map { flatNote(it) })
    }.flowOn(Dispatchers.IO)

    fun loadTrashNotes(): Flow<List<Note>> = flow {
        val notesRepository = NotesRepository.getInstance(application)

        val noteSortType = NoteHelper.getNoteSortType()
        val sort: NoteSort = when (noteSortType) {
            "creation" -> NoteSort.CREATE_TIME
            "title" -> NoteSort.TITLE
            "alarm" -> NoteSort.REMINDER_TIME
            else -> NoteSort.UPDATE_TIME
        }

        val notes = notesRepository.getTrashNotes(sort)
        emit(notes.map { flatNote(it) })
    }.flowOn(Dispatchers.IO)

    /**
     * Mutates and returns the same Note instance. It issues several DAO queries per note, plus one
     * label lookup per linked label.
     */
    private suspend fun flatNote(note: Note): Note {
        val attachments = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
        note.attachments = attachments.map {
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

        try {
            // 获取分类信息
            if (note.categoryId > 0) {
                // Only positive ids are looked up, and a missing category row leaves note.category
                // as it was. A NullPointerException here is printed, and the remaining steps still
                // run.
                DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
                    ?.let {
                        note.category = Category(
                            it.id,
                            it.name,
                            it.description,
                            it.updateTime,
                            it.navigationVisible
                        )
                    }
            }
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }

        val labelNotes = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
        // A fresh list on each call, so repeated enrichment does not duplicate labels; links whose
        // label row is gone are skipped.
        note.labels = java.util.ArrayList()
        for (labelNote in labelNotes) {
            val label = DatabaseManager.getInstance().labelDao.getLabelById(labelNote.labelId)
            label?.let {
                note.labels?.add(Label(it))
            }
        }

        // Zero means no color, and in that case colorItem and colorItemSource are left untouched.
        if (note.colorItemId != 0L) {
            note.colorItem = DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(note.colorItemId)
            note.colorItemSource = DatabaseManager.getInstance().colorItemSource.getColorItemSourceByColorItemId(note.colorItemId)
        }

        // 过滤掉过期时间
        if (note.alertTime < System.currentTimeMillis()) {
            // Any alertTime earlier than now, including 0, is reset both in memory and in the
            // database, so an expired reminder drops off the note after its first load.
            note.alertTime = 0
            DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(note.noteId, 0)
        }

        if (!BackupRepository.getInstance(application).autoCloudBackup) {
            return note
        }

        note.noteCloudBackupTaskExist =
            BackupRepository.getInstance(application).isNoteCloudBackupTaskExist(note.noteId)
        note.noteCloudBackupWaitTaskExist =
            BackupRepository.getInstance(application).isNoteCloudBackupWaitTaskExist(note.noteId)
        val noteCloudBackupSuccessDao = NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao
        val entityCloudBackupSuccess = noteCloudBackupSuccessDao.getByNoteId(note.noteId)
        // A success record is reported once, because it is deleted right after being read. On the
        // next load the note shows false if a failure record exists, or null otherwise.
        if (entityCloudBackupSuccess != null) {
            note.noteCloudBackupSuccess = true
            BackupRepository.getInstance(application)
                .deleteCloudBackupSuccessEntity(note.noteId)
            return note
        }
        val noteCloudBackupFailureDao = NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao
        val entityCloudBackupFailure = noteCloudBackupFailureDao.getByNoteId(note.noteId)
        // Here false means a failure record exists and null means neither record was found.
        if (entityCloudBackupFailure != null) {
            note.noteCloudBackupSuccess = false
        } else {
            note.noteCloudBackupSuccess = null
        }

        return note
    }
}
