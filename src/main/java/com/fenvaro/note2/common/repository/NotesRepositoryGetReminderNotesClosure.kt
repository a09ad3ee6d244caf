/*
 * Fetches reminder notes with no time window, picking the DAO query by sort type, and returns the
 * repository's repeatOrderNotes result for a mutable copy.
 */
package com.fenvaro.note2.common.repository

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.model.NoteSort
import com.fenvaro.note2.data.bean.Note
import kotlinx.coroutines.CoroutineScope

internal class NotesRepositoryGetReminderNotesClosure(
    private val sortType: NoteSort,
    private val repository: NotesRepository
) : suspend (CoroutineScope) -> List<Note> {

    override suspend fun invoke(scope: CoroutineScope): List<Note> {
        val notes = when (sortType) {
            NoteSort.UPDATE_TIME -> {
                DatabaseManager.instance.noteDao.getAllRemindNotesSortLastUpdateTime()
            }
            NoteSort.CREATE_TIME -> {
                DatabaseManager.instance.noteDao.getAllRemindNotesSortCreateTime()
            }
            NoteSort.REMINDER_TIME -> {
                DatabaseManager.instance.noteDao.getAllRemindNotesSortRemindTime()
            }
            NoteSort.TITLE -> {
                DatabaseManager.instance.noteDao.getAllRemindNotesSortTitle()
            }
        }
        // orEmpty turns a null DAO result into an empty list, so repeatOrderNotes receives a list
        // even when the query gives back nothing.
        return repository.repeatOrderNotes(notes.orEmpty().toMutableList(), sortType)
    }
}
