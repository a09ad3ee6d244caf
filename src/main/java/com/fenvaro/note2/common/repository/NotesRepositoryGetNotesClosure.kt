/*
 * Fetches notes across all categories with the DAO query matching the sort type, then returns
 * whatever the repository's repeatOrderNotes makes of a mutable copy of that list. No category or
 * time filter is passed, so each call reads the whole set the chosen query yields.
 */
package com.fenvaro.note2.common.repository

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.model.NoteSort
import com.fenvaro.note2.data.bean.Note
import kotlinx.coroutines.CoroutineScope

internal class NotesRepositoryGetNotesClosure(
    private val sortType: NoteSort,
    private val repository: NotesRepository
) : suspend (CoroutineScope) -> List<Note> {

    override suspend fun invoke(scope: CoroutineScope): List<Note> {
        val notes = when (sortType) {
            NoteSort.UPDATE_TIME -> {
                DatabaseManager.instance.noteDao.getAllCategoryNotesSortLastUpdateTime()
            }
            NoteSort.CREATE_TIME -> {
                DatabaseManager.instance.noteDao.getAllCategoryNotesSortCreateTime()
            }
            NoteSort.REMINDER_TIME -> {
                DatabaseManager.instance.noteDao.getAllCategoryNotesSortRemindTime()
            }
            NoteSort.TITLE -> {
                DatabaseManager.instance.noteDao.getAllCategoryNotesSortTitle()
            }
        }
        // toMutableList copies the DAO result, so repeatOrderNotes gets its own list to work on.
        return repository.repeatOrderNotes(notes.toMutableList(), sortType)
    }
}
