/*
 * Loads categories and notes from the database on the IO dispatcher and returns note lists ordered
 * for display. Each list method picks one of four DAO queries by its NoteSort argument, copies the
 * result into a mutable list and passes it through repeatOrderNotes. That step groups notes by
 * reminder state for REMINDER_TIME, and for every sort it moves notes with a larger topTime ahead.
 * One shared instance is handed out by getInstance. The day windows for the reminder lists come
 * from the device's current Calendar at the moment of each call.
 */
package com.fenvaro.note2.common.repository

import android.app.Application
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.model.NoteSort
import com.fenvaro.note2.common.model.NoteSort.CREATE_TIME
import com.fenvaro.note2.common.model.NoteSort.REMINDER_TIME
import com.fenvaro.note2.common.model.NoteSort.TITLE
import com.fenvaro.note2.common.model.NoteSort.UPDATE_TIME
import com.fenvaro.note2.common.utils.DateUtils
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Note
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.util.Calendar

class NotesRepository(private val application: Application) {

    companion object {
        /**
         * Volatile so that the unlocked check in getInstance sees an instance fully written inside
         * the synchronized block.
         */
        @Volatile
        private var instance: NotesRepository? = null

        // Released after the first instance has been created
        private var creator: ((Application) -> NotesRepository)? = ::NotesRepository

        /**
         * Double-checked locking: once instance is set, calls return it without taking the lock,
         * and the second check inside synchronized stops two threads that both passed the first
         * check from each building one. The application argument is used only by the call that
         * creates the instance and is ignored afterwards.
         */
        fun getInstance(application: Application): NotesRepository {
            if (instance != null) return instance!!
            return synchronized(this) {
                if (instance != null) {
                    instance!!
                } else {
                    // creator is cleared only in this same branch, after instance is set, so it is
                    // still non-null whenever this line runs. If the constructor throws, both
                    // fields stay unchanged and a later call can try again.
                    val created = creator!!(application)
                    instance = created
                    creator = null
                    created
                }
            }
        }
    }

    /**
     * Runs the DAO query on Dispatchers.IO and returns its list as it is, without
     * repeatOrderNotes.
     */
    suspend fun getCategories(): List<Category> {
        return withContext(Dispatchers.IO) {
            DatabaseManager.getInstance().getCategoryDao().getCategoriesSortUpdateTimeAsc()
        }
    }

    /**
     * The nullable result from the DAO is passed straight through to the caller.
     */
    suspend fun getNote(noteId: Long): Note? {
        return withContext(Dispatchers.IO) {
            DatabaseManager.getInstance().getNoteDao().getNoteByNoteId(noteId)
        }
    }

    suspend fun getNotes(sortType: NoteSort = NoteSort.UPDATE_TIME): MutableList<Note> {
        return withContext(Dispatchers.IO) {
            // This when has no else branch, so it must cover every NoteSort case. A new sort case
            // has to be added to each of these when expressions in the file.
            var notes = when (sortType) {
                UPDATE_TIME -> DatabaseManager.getInstance().getNoteDao().getAllCategoryNotesSortLastUpdateTime()
                CREATE_TIME -> DatabaseManager.getInstance().getNoteDao().getAllCategoryNotesSortCreateTime()
                REMINDER_TIME -> DatabaseManager.getInstance().getNoteDao().getAllCategoryNotesSortRemindTime()
                TITLE -> DatabaseManager.getInstance().getNoteDao().getAllCategoryNotesSortTitle()
            }
            // toMutableList makes a copy because repeatOrderNotes sorts the list it is given in
            // place.
            repeatOrderNotes(notes.toMutableList(), sortType)
        }
    }

    /**
     * categoryId is passed unchanged to whichever of the four queries runs.
     */
    suspend fun getNotesByCategoryId(sortType: NoteSort = NoteSort.UPDATE_TIME, categoryId: Long = 0): MutableList<Note> {
        return withContext(Dispatchers.IO) {
            var notes = when (sortType) {
                UPDATE_TIME -> DatabaseManager.getInstance().getNoteDao()
                    .getCategoryNotesSortLastUpdateTime(categoryId)

                CREATE_TIME -> DatabaseManager.getInstance().getNoteDao()
                    .getCategoryNotesSortCreateTime(categoryId)

                REMINDER_TIME -> DatabaseManager.getInstance().getNoteDao()
                    .getCategoryNotesSortRemindTime(categoryId)

                TITLE -> DatabaseManager.getInstance().getNoteDao().getCategoryNotesSortTitle(categoryId)
            }
            repeatOrderNotes(notes.toMutableList(), sortType)
        }
    }

    suspend fun getChecklistNotes(sortType: NoteSort = NoteSort.UPDATE_TIME): MutableList<Note> {
        return withContext(Dispatchers.IO) {
            var notes = when (sortType) {
                UPDATE_TIME -> DatabaseManager.getInstance().getNoteDao().getAllChecklistNotesSortLastUpdateTime()
                CREATE_TIME -> DatabaseManager.getInstance().getNoteDao().getAllChecklistNotesSortCreateTime()
                REMINDER_TIME -> DatabaseManager.getInstance().getNoteDao().getAllChecklistNotesSortRemindTime()
                TITLE -> DatabaseManager.getInstance().getNoteDao().getAllChecklistNotesSortTitle()
            }
            repeatOrderNotes(notes.toMutableList(), sortType)
        }
    }

    suspend fun getReminderNotes(sortType: NoteSort = NoteSort.UPDATE_TIME): MutableList<Note> {
        return withContext(Dispatchers.IO) {
            var notes = when (sortType) {
                UPDATE_TIME -> DatabaseManager.getInstance().getNoteDao().getAllRemindNotesSortLastUpdateTime()
                CREATE_TIME -> DatabaseManager.getInstance().getNoteDao().getAllRemindNotesSortCreateTime()
                REMINDER_TIME -> DatabaseManager.getInstance().getNoteDao().getAllRemindNotesSortRemindTime()
                TITLE -> DatabaseManager.getInstance().getNoteDao().getAllRemindNotesSortTitle()
            }
            // orEmpty turns a null query result into an empty list, which repeatOrderNotes then
            // returns at once.
            repeatOrderNotes(notes.orEmpty().toMutableList(), sortType)
        }
    }

    /**
     * Two bounds go to the query, start first: cal2 is the current instant and cal1 is today at
     * 23:59:59. The millisecond is not reset, so a call at 10:15:30.250 uses 10:15:30.250 to
     * 23:59:59.250 on the same day.
     */
    suspend fun getTodayReminderNotes(sortType: NoteSort = NoteSort.UPDATE_TIME): MutableList<Note> {
        return withContext(Dispatchers.IO) {
            val cal1=Calendar.getInstance()

            cal1.set(Calendar.HOUR_OF_DAY, 23)
            cal1.set(Calendar.MINUTE, 59)
            cal1.set(Calendar.SECOND, 59)
            val cal2 = Calendar.getInstance()

            var notes = when (sortType) {
                UPDATE_TIME -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByDayTimeSortLastUpdateTime(cal2.timeInMillis,cal1.timeInMillis)

                CREATE_TIME -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByDayTimeSortCreateTime(cal2.timeInMillis,cal1.timeInMillis)

                REMINDER_TIME -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByDayTimeSortRemindTime(cal2.timeInMillis,cal1.timeInMillis)

                TITLE -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByDayTimeSortTitle(cal2.timeInMillis,cal1.timeInMillis)
            }
            repeatOrderNotes(notes.toMutableList(), sortType)
        }
    }

    /**
     * Both calendars move one day forward, so a call on day D at any time gives D+1 00:00:00.000
     * to D+1 23:59:59 plus the current millisecond. Calendar rolls DAY_OF_YEAR over month and year
     * ends.
     */
    suspend fun getTomorrowReminderNotes(sortType: NoteSort = NoteSort.UPDATE_TIME): MutableList<Note> {
        return withContext(Dispatchers.IO) {
            val cal1=Calendar.getInstance()
            cal1.add(Calendar.DAY_OF_YEAR,1)
            cal1.set(Calendar.HOUR_OF_DAY, 23)
            cal1.set(Calendar.MINUTE, 59)
            cal1.set(Calendar.SECOND, 59)
            val cal2 = Calendar.getInstance()
            cal2.add(Calendar.DAY_OF_YEAR,1)
            cal2.set(Calendar.HOUR_OF_DAY, 0)
            cal2.set(Calendar.MINUTE, 0)
            cal2.set(Calendar.SECOND, 0)
            cal2.set(Calendar.MILLISECOND, 0)
            var notes = when (sortType) {
                UPDATE_TIME -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByDayTimeSortLastUpdateTime(cal2.timeInMillis,cal1.timeInMillis)
                CREATE_TIME -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByDayTimeSortCreateTime(cal2.timeInMillis,cal1.timeInMillis)
                REMINDER_TIME -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByDayTimeSortRemindTime(cal2.timeInMillis,cal1.timeInMillis)
                TITLE -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByDayTimeSortTitle(cal2.timeInMillis,cal1.timeInMillis)
            }
            repeatOrderNotes(notes.toMutableList(), sortType)
        }
    }

    /**
     * cal1 becomes 00:00:00.000 on the day after tomorrow, and it is the only bound passed to the
     * query. A call on day D at 18:40 passes D+2 00:00:00.000.
     */
    suspend fun getMoreReminderNotes(sortType: NoteSort = NoteSort.UPDATE_TIME): MutableList<Note> {
        return withContext(Dispatchers.IO) {
            val cal1=Calendar.getInstance()
            cal1.add(Calendar.DAY_OF_YEAR,2)
            cal1.set(Calendar.HOUR_OF_DAY, 0)
            cal1.set(Calendar.MINUTE, 0)
            cal1.set(Calendar.SECOND, 0)
            cal1.set(Calendar.MILLISECOND, 0)
            val cal2 = Calendar.getInstance()
            var notes = when (sortType) {
                UPDATE_TIME -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByMoreTimeSortLastUpdateTime(cal1.timeInMillis)
                CREATE_TIME -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByMoreTimeSortCreateTime(cal1.timeInMillis)
                REMINDER_TIME -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByMoreTimeSortRemindTime(cal1.timeInMillis)
                TITLE -> DatabaseManager.getInstance().getNoteDao().getRemindNotesByMoreTimeSortTitle(cal1.timeInMillis)
            }
            repeatOrderNotes(notes.toMutableList(), sortType)
        }
    }

    suspend fun getArchiveNotes(sortType: NoteSort = NoteSort.UPDATE_TIME): MutableList<Note> {
        return withContext(Dispatchers.IO) {
            var notes = when (sortType) {
                UPDATE_TIME -> DatabaseManager.getInstance().getNoteDao()
                    .getAllArchiveNotesSortLastUpdateTime()

                CREATE_TIME -> DatabaseManager.getInstance().getNoteDao()
                    .getAllArchiveNotesSortCreateTime()

                REMINDER_TIME -> DatabaseManager.getInstance().getNoteDao()
                    .getAllArchiveNotesSortRemindTime()

                TITLE -> DatabaseManager.getInstance().getNoteDao().getAllArchiveNotesSortTitle()
            }
            // Notes with isTrash set are dropped after the query and before reordering.
            repeatOrderNotes(notes.orEmpty().filter { !it.isTrash }.toMutableList(), sortType)
        }
    }

    suspend fun getTrashNotes(sortType: NoteSort = NoteSort.UPDATE_TIME): MutableList<Note> {
        return withContext(Dispatchers.IO) {
            var notes = when (sortType) {
                UPDATE_TIME -> DatabaseManager.getInstance().getNoteDao()
                    .getAllTrashNotesSortLastUpdateTime()

                CREATE_TIME -> DatabaseManager.getInstance().getNoteDao().getAllTrashNotesSortCreateTime()

                REMINDER_TIME -> DatabaseManager.getInstance().getNoteDao()
                    .getAllTrashNotesSortRemindTime()

                TITLE -> DatabaseManager.getInstance().getNoteDao().getAllTrashNotesSortTitle()
            }
            repeatOrderNotes(notes.orEmpty().toMutableList(), sortType)
        }
    }

    /**
     * 根据排序类型，对提醒时间进行重新排序处理
     */
    fun repeatOrderNotes(
        noteEntities: MutableList<Note>,
        sortType: NoteSort = NoteSort.UPDATE_TIME
    ): MutableList<Note> {
        // An empty list is returned as the same instance, with no new list made.
        if (noteEntities.isEmpty()) return noteEntities

        return when (sortType) {
            // Notes are split three ways: alertTime 0 counts as no reminder, and the rest go to
            // future or past by DateUtils.isFuture. The groups are joined in the order future,
            // past, no reminder.
            NoteSort.REMINDER_TIME -> {
                val reminderListInFuture = mutableListOf<Note>()
                val reminderListInPast = mutableListOf<Note>()
                val reminderListInNull = mutableListOf<Note>()
                noteEntities.forEach { note ->
                    if (note.alertTime == 0L) {
                        //没有提醒时间
                        reminderListInNull.add(note)
                    } else {
                        if (DateUtils.isFuture(note.alertTime)) {
                            reminderListInFuture.add(note)
                        } else {
                            reminderListInPast.add(note)
                        }
                    }
                }

                // Notes without a reminder go newest lastUpdatedTime first, because p1 is compared
                // to p0.
                reminderListInNull.sortWith { p0, p1 ->
                    (p1.lastUpdatedTime).compareTo(p0.lastUpdatedTime)
                }

                // Past reminders go most recent first. Alert times 100 and 200 come out as 200,
                // then 100.
                reminderListInPast.sortWith { p0, p1 ->
                    (p1.alertTime).compareTo(p0.alertTime)
                }

                // Future reminders go soonest first, in ascending alertTime.
                reminderListInFuture.sortWith { p0, p1 ->
                    (p0.alertTime).compareTo(p1.alertTime)
                }

                // The reminderListInFuture list is reused as the result, so the past and
                // no-reminder groups are appended after the future group.
                reminderListInFuture.addAll(reminderListInPast)
                reminderListInFuture.addAll(reminderListInNull)
                // The final sort puts larger topTime first. Kotlin's sortWith on a MutableList is
                // stable, so notes with equal topTime keep their group order. If all notes have
                // topTime 0, the grouped order stays as it is; a note with topTime 5 moves ahead
                // of all of them.
                reminderListInFuture.sortWith { p0, p1 -> p1.topTime.compareTo(p0.topTime) }
                reminderListInFuture
            }
            else -> {
                // For the other sorts, the DAO's order is kept within equal topTime values,
                // because the sort is stable. Only notes with a larger topTime move ahead, and the
                // caller's list is changed in place.
                noteEntities.sortWith { p0, p1 -> p1.topTime.compareTo(p0.topTime) }
                noteEntities
            }
        }
    }
}
