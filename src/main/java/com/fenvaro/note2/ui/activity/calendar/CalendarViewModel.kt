/*
 * Backs a calendar screen: it loads one note and fills in its attachments, category, labels, color
 * item, reminder and cloud-backup state from the database, and it builds a map of red-marked days,
 * one for each date on which a note was created. All database work runs on the IO dispatcher.
 * loadNote returns a cold Flow that does nothing until collected, while loadCalendarSchemeData
 * publishes its result through calendarSchemes with postValue. Loading notes for a calendar page
 * is handed to CalendarNoteLoader, which receives this view model.
 */
package com.fenvaro.note2.ui.activity.calendar

import android.app.Application
import android.graphics.Color
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.repository.NotesRepository
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.tools.calendar.model.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.launch

class CalendarViewModel(internal val application: Application) : AndroidViewModel(application) {
    /**
     * Keys are year, 1-based month and day joined by dashes with no zero padding, so a day-7 note
     * in Calendar.MONTH 2 gives a key ending in "-3-7".
     */
    val calendarSchemes = MutableLiveData<MutableMap<String, Calendar>>()

    /**
     * When the repository returns null the flow completes without emitting, so the collector sees
     * an empty flow rather than an error.
     */
    fun loadNote(noteId: Long): Flow<Note> {
        return flow {
            val note = NotesRepository.getInstance(application).getNote(noteId)
            if (note == null) {
                return@flow
            }
            emit(flatNote(note))
        }.flowOn(Dispatchers.IO)
    }

    /**
     * The work runs in viewModelScope, so it is cancelled when the view model is cleared; position
     * is only passed through to the loader.
     */
    fun loadNoteData(position: Int, calendar: java.util.Calendar) {
        viewModelScope.launch(Dispatchers.IO) {
            CalendarNoteLoader(calendar, this@CalendarViewModel, position).load()
        }
    }

    /**
     * Mutates the given note in place and returns that same object.
     */
    private suspend fun flatNote(note: Note): Note {
        val noteAttachmentArrayList: MutableList<NoteAttachment> = ArrayList()
        val attachmentEntities = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(
            note.noteId
        )
        for (attachmentEntity in attachmentEntities) {
            val noteAttachment = NoteAttachment(
                attachmentEntity.id,
                attachmentEntity.noteId,
                attachmentEntity.uriPath,
                attachmentEntity.path,
                attachmentEntity.name,
                attachmentEntity.mineType,
                attachmentEntity.fileSize,
                attachmentEntity.mediaDuration
            )
            noteAttachmentArrayList.add(noteAttachment)
        }
        // The attachment list is always replaced, and it is empty when the note has no attachment
        // rows.
        note.attachments = noteAttachmentArrayList
        try {
            // A categoryId of zero or less means no category, and note.category is left as it was.
            if (note.categoryId > 0) {
                val categoryEntity = DatabaseManager.getInstance().categoryDao.getCategoryById(
                    note.categoryId
                )
                if (categoryEntity != null) {
                    note.category = (Category(
                        categoryEntity.id,
                        categoryEntity.name,
                        categoryEntity.description,
                        categoryEntity.updateTime,
                        categoryEntity.navigationVisible
                    ))
                }
            }
        } catch (exception: NullPointerException) {
            // Only a NullPointerException is caught and logged here, so the label, color and
            // backup steps still run; any other exception propagates.
            exception.printStackTrace()
        }
        val labelNotesEntities = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(
            note.noteId
        )
        // Label links whose label row no longer exists are skipped.
        note.labels = ArrayList()
        for (labelNotesEntity in labelNotesEntities) {
            val labelEntity = DatabaseManager.getInstance().labelDao.getLabelById(
                labelNotesEntity.labelId
            )
            if (labelEntity != null) {
                val label = Label(labelEntity)
                note.labels?.add(label)
            }
        }
        // A colorItemId of zero means no color item, so both color fields keep their current
        // values.
        if (note.colorItemId != 0L) {
            note.colorItem = DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(
                note.colorItemId
            )
            note.colorItemSource =
                DatabaseManager.getInstance().colorItemSource.getColorItemSourceByColorItemId(
                    note.colorItemId
                )
        }
        //处理已过期的提醒
        if (note.alertTime < System.currentTimeMillis()) {
            // Any alert time earlier than now, including an alertTime that is already 0, is
            // cleared both on the note and in the database.
            note.alertTime = 0
            DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(note.noteId, 0)
        }
        //备份功能未开启直接返回
        if (!BackupRepository.getInstance(application).autoCloudBackup) {
            // With auto cloud backup off, none of the three backup flags are set.
            return note
        }
        //是否存在备份任务
        note.noteCloudBackupTaskExist =
            BackupRepository.getInstance(application).isNoteCloudBackupTaskExist(note.noteId)
        //是否存在等待备份任务
        note.noteCloudBackupWaitTaskExist =
            BackupRepository.getInstance(application).isNoteCloudBackupWaitTaskExist(note.noteId)
        //是否备份成功
        val cloudBackupSuccessEntity =
            NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao.getByNoteId(note.noteId)
        if (cloudBackupSuccessEntity != null) {
            // The success marker is consumed: it is deleted after it has been read, so the next
            // load falls through to the failure check or to null.
            note.noteCloudBackupSuccess = true
            //删除备份成功标记
            BackupRepository.getInstance(application)
                .deleteCloudBackupSuccessEntity(note.noteId)
            return note
        }
        val cloudBackupFailureEntity =
            NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.getByNoteId(note.noteId)
        //是否备份失败
        if (cloudBackupFailureEntity != null) {
            // The failure marker is only consulted when no success marker exists.
            note.noteCloudBackupSuccess = false
            return note
        }
        //未知
        note.noteCloudBackupSuccess = null
        return note
    }

    fun loadCalendarSchemeData() {
        viewModelScope.launch(Dispatchers.IO) {
            // Notes created on the same day produce the same key, so the map holds one entry per
            // day.
            val list = DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortLastUpdateTime()
            val map: MutableMap<String, Calendar> = HashMap()
            for (noteEntity in list) {
                // The date fields are read in the device's default time zone.
                val cal = java.util.Calendar.getInstance()
                cal.timeInMillis = noteEntity.creationTime
                map[cal.get(java.util.Calendar.YEAR).toString() + "-" + (cal.get(java.util.Calendar.MONTH) + 1)
                    .toString() +
                        "-" + cal.get(java.util.Calendar.DAY_OF_MONTH)] =
                    getSchemeCalendar(
                        cal.get(java.util.Calendar.YEAR),
                        cal.get(java.util.Calendar.MONTH) + 1,
                        cal.get(java.util.Calendar.DAY_OF_MONTH)
                    )
            }
            // postValue is used because this code runs on an IO thread, not on the main thread.
            calendarSchemes.postValue(map)
        }
    }

    private fun getSchemeCalendar(year: Int, month: Int, day: Int): Calendar {
        val calendar = Calendar()
        calendar.year = year
        calendar.month = month
        calendar.day = day
        // Every marked day gets the same red scheme color.
        calendar.schemeColor = Color.RED
        return calendar
    }
}
