/*
 * Lists notes with reminders for one of three periods: today, tomorrow, or the day after tomorrow
 * onward. loadReminderHintData posts three chips with ids 0, 1 and 2, and loadRemindersNotes takes
 * one of those ids to choose the period. It picks a noteDao query from the current sort setting,
 * then adds each note's attachments, category, labels and colour. Both loaders run on the IO
 * dispatcher and deliver results only through postValue, so observers receive them on the main
 * thread.
 */
package com.fenvaro.note_page_component.ui.fragment.remind

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note2.common.base.BaseViewModel
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.strings4note2.R
import java.util.Calendar
import java.util.Date
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class RemindViewModel : BaseViewModel() {

    /**
     * Chip ids must match the branches in loadRemindersNotes: 0 is today, 1 is tomorrow and 2 is
     * later.
     */
    val reminderHintItemsState = MutableLiveData<List<HintItem>>()
    /**
     * Holds the enriched notes after NoteHelper.repeatOrderNotes has run on them; it is empty when
     * the id is unknown.
     */
    val notesState = MutableLiveData<List<Note>>()


    /**
     * Only the middle chip's label is computed; the other two labels are fixed strings.
     */
    fun loadReminderHintData() {
        viewModelScope.launch(Dispatchers.IO) {
            val list: MutableList<HintItem> = ArrayList()
            val calendar: Calendar = Calendar.getInstance()
            calendar.setTime(Date())
            // Adding to DATE rolls over month and year, so on Jan 31 this gives Feb 1 at the same
            // time of day.
            calendar.add(Calendar.DATE, 1)
            val days1 = calendar.getTimeInMillis()
            list.add(HintItem(0, toResString( R.string.Wech_chart_tabs_today)))
            list.add(HintItem(1, TimeUtils.format_MM_DD(days1).toString()))
            list.add(HintItem(2, toResString( R.string.Wech_severe_more)))

            reminderHintItemsState.postValue(list)
        }
    }

    /**
     * Periods: id 0 runs from now until the end of today, id 1 covers all of tomorrow, and id 2
     * starts at the day after tomorrow with no upper bound. Any other id gives an empty list.
     */
    fun loadRemindersNotes(hintItemId: Long) {
        viewModelScope.launch(Dispatchers.IO) {
            val now = Calendar.getInstance().timeInMillis
            val todayCalendar = Calendar.getInstance()
            todayCalendar.time = Date()
            // Clearing the time fields and adding one day gives the next midnight: at 15:20 on the
            // 10th, todayEnd is 00:00 on the 11th.
            todayCalendar.set(Calendar.HOUR_OF_DAY, 0)
            todayCalendar.set(Calendar.MINUTE, 0)
            todayCalendar.set(Calendar.SECOND, 0)
            todayCalendar.set(Calendar.MILLISECOND, 0)
            todayCalendar.add(Calendar.DATE, 1)
            val todayEnd = todayCalendar.timeInMillis
            // Same steps with two days added: in that example, tomorrowEnd is 00:00 on the 12th.
            val tomorrowCalendar = Calendar.getInstance()
            tomorrowCalendar.time = Date()
            tomorrowCalendar.set(Calendar.HOUR_OF_DAY, 0)
            tomorrowCalendar.set(Calendar.MINUTE, 0)
            tomorrowCalendar.set(Calendar.SECOND, 0)
            tomorrowCalendar.set(Calendar.MILLISECOND, 0)
            tomorrowCalendar.add(Calendar.DATE, 2)
            val tomorrowEnd = tomorrowCalendar.timeInMillis
            // The day queries include both ends, so each day stops 1 ms before the next one starts.

            val list = when (hintItemId) {
                // Today's period starts at now, not at midnight, so reminders earlier today are
                // not queried.
                0L -> {
                    // Only "alarm", "creation" and "title" pick their own order; any other value
                    // falls back to last-update order. The three `when` blocks repeat this choice
                    // with different bounds.
                    when (NoteHelper.getNoteSortType()) {
                        "alarm" -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByDayTimeSortRemindTime(
                                now,
                                todayEnd - 1
                            )
                        "creation" -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByDayTimeSortCreateTime(
                                now,
                                todayEnd - 1
                            )
                        "title" -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByDayTimeSortTitle(
                                now,
                                todayEnd - 1
                            )
                        else -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByDayTimeSortLastUpdateTime(
                                now,
                                todayEnd - 1
                            )
                    }
                }
                1L -> {
                    when (NoteHelper.getNoteSortType()) {
                        "alarm" -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByDayTimeSortRemindTime(
                                todayEnd,
                                tomorrowEnd - 1
                            )
                        "creation" -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByDayTimeSortCreateTime(
                                todayEnd,
                                tomorrowEnd - 1
                            )
                        "title" -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByDayTimeSortTitle(
                                todayEnd,
                                tomorrowEnd - 1
                            )
                        else -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByDayTimeSortLastUpdateTime(
                                todayEnd,
                                tomorrowEnd - 1
                            )
                    }
                }
                // Only a lower bound is passed, tomorrowEnd, which is the start of the day after
                // tomorrow.
                2L -> {
                    when (NoteHelper.getNoteSortType()) {
                        "alarm" -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByMoreTimeSortRemindTime(tomorrowEnd)
                        "creation" -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByMoreTimeSortCreateTime(tomorrowEnd)
                        "title" -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByMoreTimeSortTitle(tomorrowEnd)
                        else -> DatabaseManager.getInstance().noteDao
                            .getRemindNotesByMoreTimeSortLastUpdateTime(tomorrowEnd)
                    }
                }
                else -> arrayListOf()
            }

            // Each note runs several extra queries, for attachments, labels and possibly category
            // and colour, and writes the results onto the note itself.
            list.forEach { note ->
                val attachments = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
                // Stored attachment rows are copied field by field into NoteAttachment objects.
                note.attachments = attachments.mapTo(arrayListOf()) {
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

                // 获取分类
                if (note.categoryId > 0) {
                    // If no category is found, note.category is left as it was.
                    DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)?.let {
                        note.category = Category(
                            it.id,
                            it.name,
                            it.description,
                            it.updateTime,
                            it.navigationVisible
                        )
                    }
                }
                // 获取标签
                val labelNotesList = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
                // Label links whose label id no longer resolves are skipped, so the list can be
                // shorter than labelNotesList.
                note.labels = arrayListOf<Label>().also { labelList ->
                    labelNotesList.forEach {
                        DatabaseManager.getInstance().labelDao.getLabelById(it.labelId)?.let { label ->
                            labelList.add(Label(label))
                        }
                    }
                }
                // 获取卡片颜色
                if (note.colorItemId != 0L) {
                    // A colorItemId of 0 means no colour, so both colour fields are left
                    // untouched.
                    note.colorItem = DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(
                        note.colorItemId
                    )
                    note.colorItemSource = DatabaseManager.getInstance().colorItemSource
                        .getColorItemSourceByColorItemId(note.colorItemId)
                }
                // A set alert time that is already in the past is cleared both on the note and in
                // the stored row. now was captured before the queries, so a reminder can expire
                // while this loop runs.
                if (note.alertTime != 0L && note.alertTime < System.currentTimeMillis()) {
                    note.alertTime = 0
                    DatabaseManager.getInstance().noteDao.updateRemindTimeByNoteId(note.noteId,0)
                }
            }

            // The list is posted only after every note has been enriched.
            notesState.postValue(NoteHelper.repeatOrderNotes(list))
        }
    }


}
