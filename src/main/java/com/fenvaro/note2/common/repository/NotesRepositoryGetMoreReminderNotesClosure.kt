/*
 * Computes a cutoff at local midnight two days ahead and fetches reminder notes from the note DAO
 * with the query that matches the requested sort. It then returns what the repository's
 * repeatOrderNotes makes of a mutable copy of that list, given the same sort type. The class is
 * itself a suspending function of a CoroutineScope, so it can be handed to any API that takes such
 * a block.
 */
package com.fenvaro.note2.common.repository

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.model.NoteSort
import com.fenvaro.note2.data.bean.Note
import kotlinx.coroutines.CoroutineScope
import java.util.Calendar
import java.util.Date

internal class NotesRepositoryGetMoreReminderNotesClosure(
    private val sortType: NoteSort,
    private val repository: NotesRepository
) : suspend (CoroutineScope) -> List<Note> {

    override suspend fun invoke(scope: CoroutineScope): List<Note> {
        // Midnight two days from now: reminders after tomorrow
        val mCalendar = Calendar.getInstance()
        mCalendar.time = Date()
        mCalendar.set(Calendar.HOUR_OF_DAY, 0)
        mCalendar.set(Calendar.MINUTE, 0)
        mCalendar.set(Calendar.SECOND, 0)
        // Calendar.add rolls over month and year, so at 15:30 on the 10th the cutoff is 00:00 on
        // the 12th, and on the 31st of a month it lands on the 2nd of the next.
        mCalendar.add(Calendar.DAY_OF_MONTH, 2)
        val tomorrowEndTime = mCalendar.timeInMillis
        val remindNotes = when (sortType) {
            NoteSort.UPDATE_TIME -> {
                DatabaseManager.instance.noteDao.getRemindNotesByMoreTimeSortLastUpdateTime(tomorrowEndTime)
            }
            NoteSort.CREATE_TIME -> {
                DatabaseManager.instance.noteDao.getRemindNotesByMoreTimeSortCreateTime(tomorrowEndTime)
            }
            NoteSort.REMINDER_TIME -> {
                DatabaseManager.instance.noteDao.getRemindNotesByMoreTimeSortRemindTime(tomorrowEndTime)
            }
            NoteSort.TITLE -> {
                DatabaseManager.instance.noteDao.getRemindNotesByMoreTimeSortTitle(tomorrowEndTime)
            }
        }
        return repository.repeatOrderNotes(remindNotes.toMutableList(), sortType)
    }
}
