/*
 * Tests importing data from an older storage format. The first test builds an old SQLite database
 * holding a category, a label, a checklist note and its label link, plus an XML body file. It
 * starts the main screen as a first start and checks that the note, category and label reach Room.
 * It also checks that the body file is consumed, the note opens as two lines, and a later start
 * does not import again over an edit. The second test writes a note body as a JSON list of text
 * parts and checks that the editor joins them and keeps a bold span in place.
 */
package com.fenvaro.note2

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note.editor.view.span.BoldSpan
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.database.helper.OldDbHelper
import com.fenvaro.note2.common.repository.AppRepository
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.File

@RunWith(RobolectricTestRunner::class)
class OldDataImportTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    @Test
    fun anOldDatabaseIsImportedIntoRoomAtStart() {
        val app = ApplicationProvider.getApplicationContext<NoteApplication>()
        // The repository outlives a test; this start is a first start.
        AppRepository.getInstance(app).appFirstStart = true
        // The database folder may not exist yet in a fresh sandbox, so it is created before SQLite
        // opens the file.
        val file = app.getDatabasePath("fenvaro-notes").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { old ->
            OldDbHelper.parseSqlFile(app.assets.open("sql/create.sql")).forEach(old::execSQL)
            old.insert("categories", null, ContentValues().apply {
                put("category_id", 7); put("name", "Travel"); put("description", ""); put("category_update_time", 1L)
            })
            old.insert("labels", null, ContentValues().apply { put("label_id", 9); put("label_name", "Tickets") })
            old.insert("notes", null, ContentValues().apply {
                put("creation", 1_600_000_000_000L); put("last_modification", 1_600_000_000_000L)
                // The old content marks a line break with *n*. The editor later shows "Book the
                // train*n*Pack" as "Book the train\nPack".
                put("title", "Trip to the coast"); put("content", "Book the train*n*Pack"); put("category_id", 7)
                put("checklist", 1)
            })
            // The note row gets no explicit id. The link uses its creation time,
            // 1_600_000_000_000, which is also the id the imported note is found by below.
            old.insert("labels_notes", null, ContentValues().apply { put("label_id", 9); put("note_id", 1_600_000_000_000L) })
        }
        // The first version's body of that checklist note: one item for each line of its content.
        app.filesDir.resolve("1600000000000.xml").writeText(
            """<items><item type="check_list" attribute_group_id="0"/><item type="check_list" attribute_group_id="1"/></items>"""
        )

        startMain()
        val db = DatabaseManager.getInstance()
        // Both the label link and the category are awaited, because the import finishes after the
        // start returns.
        waitFor { db.labelNotesDao.isNoteLabelExist(9, 1_600_000_000_000L) && db.categoryDao.categoryExist("Travel") }
        val note = db.noteDao.getNoteByNoteId(1_600_000_000_000L)!!
        assertEquals("Trip to the coast", note.title)
        assertEquals(7L, note.categoryId)
        assertTrue(db.labelDao.labelExist("Tickets"))

        // The editor is opened only once the import has removed the XML file.
        waitFor { !app.filesDir.resolve("1600000000000.xml").exists() }
        val controller = launch(openNoteIntent(1_600_000_000_000L))
        val editor = controller.get()
        waitUntil { editor.editor()?.text.toString() == "Book the train\nPack" }

        // The import runs at the first start only: an edit made since outlasts the next start.
        editor.dataBinding.titleEt.setText("Trip to the coast in May")
        // Closing the editor through pause, stop and destroy is followed by the title reaching the
        // database, which the next wait confirms.
        controller.pause().stop().destroy()
        waitFor { db.noteDao.getNoteByNoteId(1_600_000_000_000L)!!.title == "Trip to the coast in May" }
        startMain()
        // No condition marks that a second start's work is done. About 2 s of looper time plus 2 s
        // of sleep (100 rounds of 20 ms each) give any import the chance to overwrite the title.
        repeat(100) { idleFor(20); Thread.sleep(20) }
        assertEquals("Trip to the coast in May", db.noteDao.getNoteByNoteId(1_600_000_000_000L)!!.title)
    }

    @Test
    fun aNoteFromTheFirstEditorOpensWithItsBoldWordInPlace() {
        val note = addNote("Shopping list")
        // The first editor kept a note as a list of parts; a later text part carries its own styles.
        File(NoteConfig.getNoteSavePath(note.noteId)).apply { parentFile!!.mkdirs() }.writeText(
            """[{"type":"text","richTextEntity":{"blockType":"text","text":"Saturday","inlineStyleEntityList":[]}},""" +
                """{"type":"text","richTextEntity":{"blockType":"text","text":"Buy milk today","inlineStyleEntityList":[{"tag":"b","start":4,"end":8}]}}]"""
        )
        val editor = launch(openNoteIntent(note.noteId)).get()
        // The two text parts are joined with a newline, "Saturday" then "Buy milk today".
        waitUntil { editor.editor()?.text.toString() == "Saturday\nBuy milk today" }
        val text = editor.editor()!!.text!!
        // The style's start 4 and end 8 count within its own part, covering "milk". In the joined
        // text it sits at 13..17, after the 8 characters of "Saturday" and the newline.
        val bold = text.getSpans(0, text.length, BoldSpan::class.java).single()
        assertEquals("milk", text.subSequence(text.getSpanStart(bold), text.getSpanEnd(bold)).toString())
    }
}
