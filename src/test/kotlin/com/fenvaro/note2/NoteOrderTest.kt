/*
 * Checks repeatOrderNotes on in-memory notes, with no database. By default, a note with topTime
 * set moves to the front and the others keep their order. By reminder time, future reminders come
 * soonest first, past ones latest first, and notes without one come last.
 */
package com.fenvaro.note2

import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.common.model.NoteSort
import com.fenvaro.note2.common.repository.NotesRepository
import com.fenvaro.note2.data.bean.Note
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NoteOrderTest {
    private val repository = NotesRepository(ApplicationProvider.getApplicationContext())
    private val now = System.currentTimeMillis()

    @Test
    fun pinnedNotesComeFirstAndTheRestKeepTheirOrder() {
        val notes = mutableListOf(Note(title = "a"), Note(title = "b", topTime = now), Note(title = "c"))
        assertEquals(listOf("b", "a", "c"), repository.repeatOrderNotes(notes).map { it.title })
    }

    @Test
    fun byReminderUpcomingComeSoonestFirstThenPastLatestFirstThenNone() {
        val notes = mutableListOf(
            Note(title = "none", lastUpdatedTime = now), Note(title = "past", alertTime = now - 1000),
            Note(title = "later", alertTime = now + 2000), Note(title = "older", alertTime = now - 5000),
            Note(title = "soon", alertTime = now + 1000),
        )
        // With now = T: soon (T+1000) comes before later (T+2000), then past (T−1000) before older
        // (T−5000). none has no alertTime and ends the list.
        assertEquals(listOf("soon", "later", "past", "older", "none"),
            repository.repeatOrderNotes(notes, NoteSort.REMINDER_TIME).map { it.title })
    }
}
