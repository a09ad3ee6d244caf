/*
 * Checks the archive, trash, recover and delete flows on the main screen's note pages. The test
 * drives them through multi-select footers and row quick actions, then confirms each step through
 * the note DAO and through the titles the pages list. The database is wiped and the event bus
 * renewed before and after each test, and the rule ends any main screens that were started. Each
 * step waits for both the stored flag and the visible list, because either can change later than
 * the other.
 */
package com.fenvaro.note2.lists

import android.view.View
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.listedTitles
import com.fenvaro.note2.openPage
import com.fenvaro.note2.page
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.note2.waitFor
import java.io.File
import org.junit.Assert.assertFalse
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ArchiveTrashTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    /**
     * A getter, so each use asks DatabaseManager for its current instance and DAO.
     */
    private val dao get() = DatabaseManager.getInstance().noteDao

    /** Rows left behind would crowd the pages of later tests. */
    @Before
    @After
    fun clearNotes() {
        DatabaseManager.getInstance().clearAllTables()
        freshEventBus()
    }

    @Test
    fun selectAllArchivesAndTheArchivePageUnarchives() {
        val note = addNote("Old receipts")
        val main = startMain()
        // The notes page is looked up by fragment tag and cast so its listed titles can be read.
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Old receipts" in notes.listedTitles() }

        // Select all, then archive: the note's isArchived flag must become true and its title must
        // leave the notes page.
        val multi = main.openMultiSelect()
        multi.findViewById<View>(R.id.all_select_iv).tap()
        multi.findViewById<View>(R.id.footer_archive_layout).tap()
        waitFor { dao.getNoteByNoteId(note.noteId)?.isArchived == true }
        waitFor { "Old receipts" !in notes.listedTitles() }

        val archive = main.openPage(R.id.navigation_archive_bg_iv, "fragment_tag_archive")
        waitFor { "Old receipts" in archive.listedTitles() }
        val restore = main.openMultiSelect()
        restore.findViewById<View>(R.id.all_select_iv).tap()
        restore.findViewById<View>(R.id.footer_archive_restore_layout).tap()
        waitFor { dao.getNoteByNoteId(note.noteId)?.isArchived == false }
    }

    @Test
    fun trashThenDeleteForGoodRemovesTheNoteAndItsFiles() {
        val note = addNote("Scratch")
        // A locked note already in trash must be listed there alongside the note trashed during
        // the test.
        addNote("Locked scratch") { isTrash = true; isLocked = true }
        // A real file recorded as the note's attachment, so deleting the note for good can be seen
        // to remove both the file on disk and its attachment row.
        val file = File(RuntimeEnvironment.getApplication().filesDir, "scratch.jpg").apply { writeText("x") }
        DatabaseManager.getInstance().attachmentDao.insert(
            AttachmentEntity(noteId = note.noteId, path = file.absolutePath, name = file.name, mineType = "image"))
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Scratch" in notes.listedTitles() }

        // Trashing from the notes page; the tip dialog is answered before the flag is checked.
        main.quickAction(notes, "Scratch", R.id.trash_layout)
        main.answerTipDialog()
        waitFor { dao.getNoteByNoteId(note.noteId)?.isTrash == true }

        val trash = main.openPage(R.id.navigation_trash_bg_iv, "fragment_tag_trash")
        waitFor { "Scratch" in trash.listedTitles() && "Locked scratch" in trash.listedTitles() }
        // The same action on the trash page deletes for good: the note row, the attachment file
        // and its rows must all be gone.
        main.quickAction(trash, "Scratch", R.id.trash_layout)
        main.answerTipDialog()
        waitFor { dao.getNoteByNoteId(note.noteId) == null }
        assertFalse(file.exists())
        assert(DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId).isEmpty())
        waitFor { "Scratch" !in trash.listedTitles() }
    }

    @Test
    fun anArchivedNoteTrashedLeavesArchiveAndComesBackWhenRecovered() {
        // Two archived notes, so the archive page shows which one left after trashing.
        val note = addNote("Old lease") { isArchived = true }
        addNote("Old tax") { isArchived = true }
        val main = startMain()
        val archive = main.openPage(R.id.navigation_archive_bg_iv, "fragment_tag_archive")
        waitFor { archive.listedTitles().toSet() == setOf("Old lease", "Old tax") }

        main.quickAction(archive, "Old lease", R.id.trash_layout)
        main.answerTipDialog()
        waitFor { dao.getNoteByNoteId(note.noteId)?.isTrash == true }
        val trash = main.openPage(R.id.navigation_trash_bg_iv, "fragment_tag_trash")
        // Only the trashed note is in trash; the other archived note stays in archive.
        waitFor { trash.listedTitles() == listOf("Old lease") }

        // A later visit loads Archive afresh (the page itself only dropped the row it showed).
        val later = startMain()
        val archiveLater = later.openPage(R.id.navigation_archive_bg_iv, "fragment_tag_archive")
        waitFor { archiveLater.listedTitles() == listOf("Old tax") }
        later.openPage(R.id.navigation_trash_bg_iv, "fragment_tag_trash")
        val recover = later.openMultiSelect()
        recover.findViewById<View>(R.id.all_select_iv).tap()
        recover.findViewById<View>(R.id.footer_note_recover_layout).tap()
        waitFor { dao.getNoteByNoteId(note.noteId)?.isTrash == false }
        later.openPage(R.id.navigation_archive_bg_iv, "fragment_tag_archive")
        // Reuses archiveLater, the same page fragment, after switching to trash and back; both
        // titles must be listed there again.
        waitFor { archiveLater.listedTitles().toSet() == setOf("Old lease", "Old tax") }
    }
}
