package com.fenvaro.note2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.database.helper.OldDbHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OldDataImportTest {

    @Test
    fun anOldDatabaseIsImportedIntoRoomAtStart() {
        val app = ApplicationProvider.getApplicationContext<NoteApplication>()
        val file = app.getDatabasePath("fenvaro-notes").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            OldDbHelper.parseSqlFile(app.assets.open("sql/create.sql")).forEach(old::execSQL)
            old.insert("categories", null, ContentValues().apply {
                put("category_id", 7); put("name", "Travel"); put("description", ""); put("category_update_time", 1L)
            })
            old.insert("labels", null, ContentValues().apply { put("label_id", 9); put("label_name", "Tickets") })
            old.insert("notes", null, ContentValues().apply {
                put("creation", 1_600_000_000_000L); put("last_modification", 1_600_000_000_000L)
                put("title", "Trip to the coast"); put("content", "Book the train"); put("category_id", 7)
            })
            old.insert("labels_notes", null, ContentValues().apply { put("label_id", 9); put("note_id", 1_600_000_000_000L) })
        }

        startMain()
        val db = DatabaseManager.getInstance()
        waitFor { db.labelNotesDao.isNoteLabelExist(9, 1_600_000_000_000L) && db.categoryDao.categoryExist("Travel") }
        val note = db.noteDao.getNoteByNoteId(1_600_000_000_000L)!!
        assertEquals("Trip to the coast", note.title)
        assertEquals(7L, note.categoryId)
        assertTrue(db.labelDao.labelExist("Tickets"))
    }
}
