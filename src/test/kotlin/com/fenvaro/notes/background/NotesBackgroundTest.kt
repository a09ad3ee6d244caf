/*
 * Checks the note background catalog against a local HTTP server fed from a temporary folder.
 * Tests write zip and JSON files into that folder, point NotesBackground's preferences at the
 * server, and call checkUpdate to pull the catalog. Catalog lookups and downloads run their
 * suspending calls on a worker thread while the test thread keeps idling the main looper, because
 * callbacks and results are posted to it. The server and folder live for the whole class and are
 * removed after the last test.
 */
package com.fenvaro.notes.background

import android.app.Application
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import androidx.test.core.app.ApplicationProvider
import android.os.Looper
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.detail.weight.popup.NotesBackgroundPopup
import com.fenvaro.notes.background.server.NotesBackgroundServer
import com.fenvaro.notes.background.weight.NotesBackgroundView
import java.io.File
import java.nio.file.Files
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlinx.coroutines.runBlocking

/** The other editor's note backgrounds: a catalog and a background pack from the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class NotesBackgroundTest {

    private val app: Application = ApplicationProvider.getApplicationContext()

    @Before
    fun pointAtServer() {
        // commit writes the URL synchronously, so initialize, called next, reads the server
        // address. The folder is shared, so files written by an earlier test can still be there.
        app.getSharedPreferences("notes_background", Context.MODE_PRIVATE).edit()
            .putString("notes_background_server_url", server.url).commit()
        NotesBackground.initialize(app)
    }

    @Test
    fun chosenBackgroundIsDownloadedStoredOnTheNoteAndDrawn() {
        // Version 1 names table 7 holding item 701, and item_701.zip is published with a source
        // config that points at color.json.
        publishCatalog(version = 1, tableId = 7, itemId = 701)
        zip("item_701.zip", "background_source_config.json" to """{"itemId":"701","colorSource":"color.json"}""",
            "color.json" to """{"colors":["#FFEEDD"]}""")
        // checkUpdate downloads the catalog. Before the item is chosen it is listed but not yet
        // downloaded.
        awaitOffMain { NotesBackground.checkUpdate("notes") }
        val table = awaitOffMain { NotesBackground.getAllBackgroundTables() }.single { it.tableId == 7L }
        val item = awaitOffMain { NotesBackground.getBackgroundTableItems(7) }.single()
        assertFalse(item.isDownload)

        // The other editor's selection callback stores the chosen item on its note.
        val note = NoteEntity(noteId = 1L, title = "Trip", creationTime = 1L, lastUpdatedTime = 1L)
        val notes = DatabaseManager.getInstance().noteDao
        notes.insert(note)
        // The popup gets the note's current background id. Its callback stores the chosen item id
        // and inserts the note again, and the wait below expects that insert to overwrite the
        // stored note.
        NotesBackgroundPopup(app, note.colorItemId, 0) {
            note.colorItemId = it.itemId
            notes.insert(note)
        }.onNotesBackgroundItemSelected(table, item)
        // Download and callback finish asynchronously, so the test polls the stored note.
        waitFor { notes.getNoteByNoteId(1L)?.colorItemId == 701L }

        // Once chosen, the stored item is marked as downloaded.
        val stored = awaitOffMain { NotesBackground.getNotesBackgroundItem(notes.getNoteByNoteId(1L)!!.colorItemId) }!!
        assertTrue(stored.isDownload)
        val view = NotesBackgroundView(app)
        // Binding reads the pack's colour source, so the view's background becomes a ColorDrawable
        // of #FFEEDD.
        awaitOffMain { view.bindNotesDetailBackground(NotesBackground.getBackgroundItem(stored.itemId)) }
        assertEquals(Color.parseColor("#FFEEDD"), (view.background as ColorDrawable).color)
    }

    @Test
    fun newerCatalogReplacesTheTablesAndAMissingPackSelectsNothing() {
        publishCatalog(version = 1, tableId = 7, itemId = 701)
        awaitOffMain { NotesBackground.checkUpdate("notes") }
        // Version 2 publishes table 8. After the second checkUpdate only that table is listed, so
        // the newer catalog replaced table 7 rather than adding to it.
        publishCatalog(version = 2, tableId = 8, itemId = 801)
        awaitOffMain { NotesBackground.checkUpdate("notes") }
        val table = awaitOffMain { NotesBackground.getAllBackgroundTables() }.single()
        assertEquals(8L, table.tableId)

        // item_801.zip is not on the server: nothing is chosen and no pack directory is left.
        val item = awaitOffMain { NotesBackground.getBackgroundTableItems(8) }.single()
        // Set only if the popup's selection callback runs.
        var chosen = false
        NotesBackgroundPopup(app, -1L, 0) { chosen = true }.onNotesBackgroundItemSelected(table, item)
        val packDir = File(NotesBackground.notesBackgroundSourceDirectoryPath, "8/801")
        // The wait ends once no pack directory 8/801 exists; the callback flag and the source
        // config are checked after it.
        waitFor { !packDir.exists() }
        assertFalse(chosen)
        assertNull(awaitOffMain { NotesBackground.getBackgroundItem(801)?.let { NotesBackground.getBackgroundSourceConfig(it) } })
    }

    /** The server's config names a catalog zip of one table holding one item. */
    private fun publishCatalog(version: Int, tableId: Long, itemId: Long) {
        // Writes catalog_v<version>.zip with a tables list and one table file whose single item
        // names item_<id>.zip as its background source. It then writes the config that names that
        // zip and its version.
        zip("catalog_v$version.zip",
            "background_tables.json" to """[{"tableId":$tableId,"tableName":{"en":"Paper"},"source":"table_$tableId.json","sort":1}]""",
            "table_$tableId.json" to """[{"itemId":$itemId,"previewSourceUrl":"p.png","templateSourceUrl":"t.png","backgroundSourceUrl":"item_$itemId.zip","sort":1}]""")
        File(root, "notes_notes_background_config.json")
            .writeText("""{"zipSource":"catalog_v$version.zip","versionCode":$version}""")
    }

    /**
     * Writes a zip into the served folder with entries in the given order. Text is encoded as
     * UTF-8, and use closes the stream, which finishes the archive.
     */
    private fun zip(name: String, vararg entries: Pair<String, String>) {
        ZipOutputStream(File(root, name).outputStream()).use { out ->
            entries.forEach { (entry, text) ->
                out.putNextEntry(ZipEntry(entry))
                out.write(text.toByteArray())
                out.closeEntry()
            }
        }
    }

    /** Runs the main looper until [done] holds, so callbacks posted to it land. */
    private fun waitFor(done: () -> Boolean) {
        // Gives up after 15 seconds with an IllegalStateException. Each round runs queued
        // main-looper work, then sleeps 20 ms so worker threads can progress.
        val end = System.currentTimeMillis() + 15_000
        while (!done()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }

    /** Runs suspending work off the main thread while the main looper keeps running. */
    private fun <T> awaitOffMain(block: suspend () -> T): T {
        // The reference stays null until the worker sets it. runCatching carries any exception
        // back so getOrThrow rethrows it on the test thread. Running the block off the main thread
        // lets it wait on work posted to the main looper while this thread keeps idling it.
        val result = AtomicReference<Result<T>>()
        Thread { result.set(runCatching { runBlocking { block() } }) }.start()
        waitFor { result.get() != null }
        return result.get().getOrThrow()
    }

    companion object {
        /**
         * One temporary folder and one server on a free port serve all tests of the class.
         */
        private val root: File = Files.createTempDirectory("notes-background-server").toFile()
        private val server = NotesBackgroundServer(root, 0)

        @AfterClass
        @JvmStatic
        fun stopServer() {
            server.stop()
            root.deleteRecursively()
        }
    }
}
