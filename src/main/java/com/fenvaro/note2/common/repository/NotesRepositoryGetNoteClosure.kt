/*
 * Looks up one note by its id through the note DAO as a suspending call and hands back the DAO's
 * nullable result unchanged.
 */
package com.fenvaro.note2.common.repository

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import kotlinx.coroutines.CoroutineScope

internal class NotesRepositoryGetNoteClosure(
    private val noteId: Long
) : suspend (CoroutineScope) -> Note? {

    override suspend fun invoke(scope: CoroutineScope): Note? =
        DatabaseManager.instance.noteDao.getNoteByNoteId(noteId)
}
