/*
 * Tests the local backup and restore path under Robolectric. backUp runs
 * BackupViewModel.localBackup and waits for BackupRepository to record the archive, then reads the
 * archive back from the Downloads media collection. restore registers bytes under a made-up
 * content URI and calls BackupRepository.localRestore to completion. The tests check three cases:
 * a round trip of a note and its body file into a cleared database, a hand-built archive with
 * rich_text and attachment folders, and the refusal of input that is not a readable archive.
 */
package com.fenvaro.note2.backup

import android.content.ContentUris
import android.net.Uri
import android.provider.MediaStore
import android.webkit.MimeTypeMap
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.NoteApplication
import com.fenvaro.note2.addNote
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.backup.ui.backup.BackupViewModel
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.waitFor
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LocalBackupTest {
    private val app = ApplicationProvider.getApplicationContext<NoteApplication>()
    /**
     * The resolver's shadow lets restore hand arbitrary bytes to localRestore through a URI that
     * no real provider backs.
     */
    private val resolver = shadowOf(app.contentResolver)

    /** Runs the screen's named backup and returns the .Notes file it hands to Downloads. */
    private fun backUp(name: String): ByteArray {
        // Robolectric's media provider knows no type for .Notes; the device's takes any file.
        shadowOf(MimeTypeMap.getSingleton()).clearMappings()
        // Both letter cases are mapped, so the extension gets a type whichever case the lookup
        // uses.
        listOf("Notes", "notes").forEach { shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping(it, "application/octet-stream") }
        BackupViewModel(app).localBackup(name)
        // localBackup works in the background, and the record naming the file is what shows the
        // archive was written; without this wait the query below could find no row.
        waitFor { BackupRepository.getInstance(app).localBackupRecordJson.contains("$name.Notes") }
        val columns = arrayOf(MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DISPLAY_NAME, MediaStore.MediaColumns.RELATIVE_PATH)
        // The query fails the test if it returns null, and only the first row is checked, so this
        // backup must be the only download present.
        val uri = app.contentResolver.query(MediaStore.Downloads.EXTERNAL_CONTENT_URI, columns, null, null, null)!!.use {
            assertTrue(it.moveToFirst())
            assertEquals("$name.Notes", it.getString(1))
            // startsWith rather than equals, so the file may sit in any folder under backup.
            assertTrue(it.getString(2).startsWith("Download/Notes/backup"))
            // Appending the row's _ID to the collection URI gives the item's own content URI,
            // which openInputStream then reads.
            ContentUris.withAppendedId(MediaStore.Downloads.EXTERNAL_CONTENT_URI, it.getLong(0))
        }
        return app.contentResolver.openInputStream(uri)!!.use { it.readBytes() }
    }

    /**
     * Returns localRestore's verdict. The name carries the extension, as a picked file's name
     * would.
     */
    private fun restore(name: String, bytes: ByteArray): Boolean {
        val uri = Uri.parse("content://picked/$name")
        resolver.registerInputStream(uri, ByteArrayInputStream(bytes))
        // localRestore suspends, so runBlocking waits for it; the database is already restored
        // when this returns, and callers assert without waiting.
        return runBlocking { BackupRepository.getInstance(app).localRestore(name, uri) }
    }

    @Test
    fun aNamedBackupRestoresItsNotesIntoAnEmptyDatabase() {
        val note = addNote("Groceries")
        // Writes the note's body where NoteConfig places it, creating the folders, so the backup
        // has a file to pack.
        File(NoteConfig.getNoteSavePath(note.noteId)).apply { parentFile!!.mkdirs() }.writeText("milk")

        val bytes = backUp("notes_test")
        // generateSequence stops at the first null nextEntry, so this lists every entry name in
        // archive order.
        val entries = ZipInputStream(ByteArrayInputStream(bytes)).use { zip ->
            generateSequence { zip.nextEntry?.name }.toList()
        }
        // Entries sit under the backup's name. Database rows go in database/notes and body files
        // go in notes, both keyed by noteId.
        assertTrue(entries.contains("notes_test/database/notes/${note.noteId}.json"))
        assertTrue(entries.contains("notes_test/notes/${note.noteId}.json"))

        // Tables and the notes folder are both emptied, so anything found afterwards can only have
        // come from the archive.
        DatabaseManager.getInstance().clearAllTables()
        File(app.filesDir, "notes").deleteRecursively()
        assertTrue(restore("notes_test.Notes", bytes))

        assertEquals("Groceries", DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId)!!.title)
        assertEquals("milk", File(NoteConfig.getNoteSavePath(note.noteId)).readText())
    }

    @Test
    fun aFirstVersionBackupRestoresItsNoteWithItsPicture() {
        DatabaseManager.getInstance().clearAllTables()
        // The id serves as creation, lastModification and the note id that is looked up after
        // restore.
        val id = 1_600_000_000_000L
        // Its absolute path goes into the attachment JSON. After restore, the stored attachment
        // path must equal it and the file must hold the entry's text.
        val picture = File(app.filesDir, "attachment/sea.png")
        val bytes = ByteArrayOutputStream().also { out ->
            ZipOutputStream(out).use { zip ->
                // Folders come as entries of their own, before their files, as the app's own archives hold them.
                mapOf(
                    "old_backup/" to "",
                    "old_backup/rich_text/" to "",
                    "old_backup/attachment/" to "",
                    "old_backup/rich_text/$id.xml" to "<items><item type=\"attachment\" attribute_attachment_id=\"5\"/></items>",
                    "old_backup/attachment/sea.png" to "png",
                    "old_backup/$id.json" to "{\"creation\":$id,\"lastModification\":$id,\"title\":\"By the sea\",\"content\":\"\"," +
                        "\"attachmentsList\":[{\"id\":5,\"note_id\":$id,\"mime_type\":\"image\",\"name\":\"sea.png\",\"path\":\"${picture.path}\"}]}",
                ).forEach { (name, text) -> zip.putNextEntry(ZipEntry(name)); zip.write(text.toByteArray()); zip.closeEntry() }
            }
        }.toByteArray()

        assertTrue(restore("old_backup.Notes", bytes))
        assertEquals("By the sea", DatabaseManager.getInstance().noteDao.getNoteByNoteId(id)!!.title)
        assertEquals(listOf(picture.path), DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(id).map { it.path })
        assertEquals("png", picture.readText())
    }

    @Test
    fun aDamagedOrForeignFileIsRefused() {
        DatabaseManager.getInstance().clearAllTables()
        // Non-zip bytes under a .Notes name and empty bytes under a .zip name must both be
        // refused, and neither may leave a note behind.
        assertFalse(restore("notes_test.Notes", "not a zip".toByteArray()))
        assertFalse(restore("notes_test.zip", ByteArray(0)))
        assertTrue(DatabaseManager.getInstance().noteDao.getAll().isEmpty())
    }
}
