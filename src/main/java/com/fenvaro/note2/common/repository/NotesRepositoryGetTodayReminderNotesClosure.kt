/*
 * Collects reminder notes for the rest of the current day. It builds a window from the current
 * instant to the next local midnight, sends both bounds to the day-range DAO query that matches
 * the sort type, and returns repeatOrderNotes applied to a copy of the result.
 */
package com.fenvaro.note2.common.repository

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.model.NoteSort
import com.fenvaro.note2.data.bean.Note
import kotlinx.coroutines.CoroutineScope
import java.util.Calendar
import java.util.Date

internal class NotesRepositoryGetTodayReminderNotesClosure(
    private val sortType: NoteSort,
    private val repository: NotesRepository
) : suspend (CoroutineScope) -> List<Note> {

    override suspend fun invoke(scope: CoroutineScope): List<Note> {
        // Range runs from now until next midnight
        val todayStartTime = Calendar.getInstance().timeInMillis
        val mCalendar = Calendar.getInstance()
        mCalendar.time = Date()
        mCalendar.set(Calendar.HOUR_OF_DAY, 0)
        mCalendar.set(Calendar.MINUTE, 0)
        mCalendar.set(Calendar.SECOND, 0)
        // Adding one day after zeroing the clock fields moves to the next midnight, and on a
        // month's last day this rolls into the next month.
        mCalendar.add(Calendar.DAY_OF_MONTH, 1)
        val todayEndTime = mCalendar.timeInMillis
        val remindNotes = when (sortType) {
            NoteSort.UPDATE_TIME -> {
                DatabaseManager.instance.noteDao.getRemindNotesByDayTimeSortLastUpdateTime(
                    todayStartTime,
                    todayEndTime
                )
            }
            NoteSort.CREATE_TIME -> {
                DatabaseManager.instance.noteDao.getRemindNotesByDayTimeSortCreateTime(
                    todayStartTime,
                    todayEndTime
                )
            }
            NoteSort.REMINDER_TIME -> {
                DatabaseManager.instance.noteDao.getRemindNotesByDayTimeSortRemindTime(
                    todayStartTime,
                    todayEndTime
                )
            }
            NoteSort.TITLE -> {
                DatabaseManager.instance.noteDao.getRemindNotesByDayTimeSortTitle(
                    todayStartTime,
                    todayEndTime
                )
            }
        }
        return repository.repeatOrderNotes(remindNotes.toMutableList(), sortType)
    }
}
