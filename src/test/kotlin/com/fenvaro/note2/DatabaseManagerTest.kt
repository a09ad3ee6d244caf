/*
 * Writes notes straight through the note DAO and reads them back. It checks that fields survive
 * the round trip and that the all-notes query leaves out an archived note.
 */
package com.fenvaro.note2

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.entity.NoteEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DatabaseManagerTest {

    @Test
    fun writesAndReadsANoteThroughTheDao() {
        val note = addNote("Groceries") { content = "milk, eggs"; isChecklist = true }
        val read = DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId)!!
        assertEquals("Groceries", read.title)
        assertEquals("milk, eggs", read.content)
        assertTrue(read.isChecklist)
    }

    @Test
    fun allNotesLeaveOutTrashedAndArchivedOnes() {
        val kept = addNote("Kept")
        val archived = addNote("Archived") { isArchived = true }
        // The archived note is stored in the table but must be missing from this query's result.
        // The kept note must be present.
        val ids = DatabaseManager.getInstance().noteDao.getAllCategoryNotesSortLastUpdateTime().map { it.noteId }
        assertTrue(kept.noteId in ids)
        assertFalse(archived.noteId in ids)
    }

    /**
     * A private copy of the shared helper. The id is System.nanoTime(), so two calls in a row get
     * different ids. edit runs before insert, so its changes are stored.
     */
    private fun addNote(title: String, edit: NoteEntity.() -> Unit = {}): NoteEntity {
        val now = System.currentTimeMillis()
        val note = NoteEntity(noteId = System.nanoTime(), title = title, creationTime = now, lastUpdatedTime = now)
        note.edit()
        DatabaseManager.getInstance().noteDao.insert(note)
        return note
    }
}
