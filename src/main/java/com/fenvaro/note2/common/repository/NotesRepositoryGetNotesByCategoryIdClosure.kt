/*
 * Loads the notes of one category, choosing among four DAO queries by the requested sort, and
 * returns repeatOrderNotes applied to a mutable copy of the result with the same sort type.
 */
package com.fenvaro.note2.common.repository

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.model.NoteSort
import com.fenvaro.note2.data.bean.Note
import kotlinx.coroutines.CoroutineScope

internal class NotesRepositoryGetNotesByCategoryIdClosure(
    private val sortType: NoteSort,
    private val categoryId: Long,
    private val repository: NotesRepository
) : suspend (CoroutineScope) -> List<Note> {

    override suspend fun invoke(scope: CoroutineScope): List<Note> {
        // Because this when is used as an expression, it must cover every NoteSort value, so a new
        // sort constant needs its own branch here and in the other closures that switch on the
        // sort.
        val notes = when (sortType) {
            NoteSort.UPDATE_TIME -> {
                DatabaseManager.instance.noteDao.getCategoryNotesSortLastUpdateTime(categoryId)
            }
            NoteSort.CREATE_TIME -> {
                DatabaseManager.instance.noteDao.getCategoryNotesSortCreateTime(categoryId)
            }
            NoteSort.REMINDER_TIME -> {
                DatabaseManager.instance.noteDao.getCategoryNotesSortRemindTime(categoryId)
            }
            NoteSort.TITLE -> {
                DatabaseManager.instance.noteDao.getCategoryNotesSortTitle(categoryId)
            }
        }
        return repository.repeatOrderNotes(notes.toMutableList(), sortType)
    }
}
