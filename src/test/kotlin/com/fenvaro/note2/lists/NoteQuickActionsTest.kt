/*
 * Robolectric tests for the quick-action popup that a long press on a notes-list row opens: pin,
 * lock and share, plus the share dialog closing when the screen is recreated. quickAction
 * long-presses the row's click_layout, then finds the action by id in the activity's decor view,
 * so no other view with that id may be on screen. Every table is emptied before and after each
 * test. Results are read back through noteDao, the intents the activity started and the fragments
 * it holds.
 */
package com.fenvaro.note2.lists

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.view.View
import android.widget.ImageView
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.detail.weight.dialog.NoteShareDialog
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.media.windowRect
import com.fenvaro.note2.listedTitles
import com.fenvaro.note2.openPage
import com.fenvaro.note2.page
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.main.MainActivity
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.note2.waitFor
import com.fenvaro.note2.idleFor
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class NoteQuickActionsTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    /** A locked note left behind lists a row with its own lock_layout, which the popup's would be mistaken for. */
    @Before
    @After
    fun clearNotes() {
        DatabaseManager.getInstance().clearAllTables()
    }

    @Test
    fun pinFromTheLongPressMenuIsStored() {
        val note = addNote("Quick pin")
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Quick pin" in notes.listedTitles() }

        // top_layout is the popup's pin row.
        main.quickAction(notes, "Quick pin", R.id.top_layout)
        waitFor { DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId)?.isTop == true }
        // The pinned row shows its pin mark.
        waitFor { notes.getNoteListView().rowOf("Quick pin").findViewById<View>(R.id.top_iv).let { it.isShown && it.height > 0 } }
    }

    @Test
    fun lockWithoutAPasswordGoesThroughTheLockScreen() {
        val note = addNote("Quick lock")
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Quick lock" in notes.listedTitles() }

        main.quickAction(notes, "Quick lock", R.id.lock_layout)
        // With no password set, locking first opens LockActivity with the "LOCK_STATE_ENCRYPT"
        // action.
        val started = shadowOf(main).nextStartedActivity
        assertEquals(LockActivity::class.java.name, started.component?.className)
        assertEquals("LOCK_STATE_ENCRYPT", started.action)
        // The note stays unlocked until the lock screen reports back.
        assertFalse(DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId)!!.isLocked)

        // Delivering RESULT_OK, as the lock screen would on success, is what sets the note locked.
        shadowOf(main).receiveResult(started, Activity.RESULT_OK, Intent())
        waitFor { DatabaseManager.getInstance().noteDao.getNoteByNoteId(note.noteId)?.isLocked == true }
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun shareOfANoteWithAPictureSendsItsTextOrItsPicture() {
        val note = addNote("Quick share") { content = "by the sea" }
        val picture = File(RuntimeEnvironment.getApplication().filesDir, "sea.png")
        // A 40 by 30 PNG at quality 100 gives the attachment a real image file.
        picture.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        DatabaseManager.getInstance().attachmentDao.insert(
            AttachmentEntity(NoteAttachment(note.noteId, note.noteId, "", picture.path, "sea.png", "image"))
        )
        val main = startMain()
        val notes = main.page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { "Quick share" in notes.listedTitles() }

        // The row shows its picture shorter than the screen, so the long-press popup's Share row lies on it.
        val screen = main.window.decorView
        // The row's height is known only once the picture is loaded, so the test waits for the
        // drawable.
        waitFor { notes.getNoteListView().findViewById<ImageView>(R.id.attachment_iv)?.drawable != null }
        idleFor(500)
        val row = notes.getNoteListView().findViewById<View>(R.id.click_layout)
        assertTrue(row.height < screen.height)
        row.performLongClick()
        idleFor(500)
        val shareRow = screen.findViewById<View>(R.id.share_layout)
        // The Share row's rectangle from windowRect must lie between 0 and the screen's height, so
        // it is reachable on screen.
        assertTrue(shareRow.windowRect().let { it[1] >= 0 && it[3] <= screen.height })
        shareRow.performClick()
        idleFor(500)

        // The dialog opens on "Share as text"; its own button sends.
        fun shareThrough(rowId: Int?): Intent {
            val dialog = main.supportFragmentManager.fragments.filterIsInstance<NoteShareDialog>().single()
            rowId?.let { dialog.containerView!!.findViewById<View>(it).performClick() }
            dialog.positiveLayout!!.performClick()
            idleFor(300)
            return shadowOf(main).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        }
        // The default share sends the note's text.
        assertTrue(shareThrough(null).getStringExtra(Intent.EXTRA_TEXT)!!.contains("by the sea"))
        // The popup is long-pressed again to open a second share dialog.
        main.quickAction(notes, "Quick share", R.id.share_layout)
        val attachment = shareThrough(com.fenvaro.note2.detail.R.id.share_attachment_layout)
        assertEquals("image/*", attachment.type)
        assertNotNull(attachment.getParcelableExtra(Intent.EXTRA_STREAM, android.net.Uri::class.java))
    }

    @Test
    fun theShareDialogClosesWhenTheScreenTurns() {
        val note = addNote("Turned share")
        val picture = File(RuntimeEnvironment.getApplication().filesDir, "sea.png")
        // Only the path is stored here, as this test shares nothing and needs just the dialog to
        // open.
        DatabaseManager.getInstance().attachmentDao.insert(
            AttachmentEntity(NoteAttachment(note.noteId, note.noteId, "", picture.path, "sea.png", "image"))
        )
        // Built directly rather than through startMain, so the controller can recreate the
        // activity and close it.
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        try {
            val notes = controller.get().page("fragment_tag_notes") as BaseNoteFragment<*>
            waitFor { "Turned share" in notes.listedTitles() }
            controller.get().quickAction(notes, "Turned share", R.id.share_layout)
            // Exactly one share dialog must be open before the recreation.
            assertEquals(1, controller.get().supportFragmentManager.fragments.filterIsInstance<NoteShareDialog>().size)
            // The turned screen no longer holds the note to share, so the dialog is closed.
            controller.recreate()
            idleFor(300)
            assertTrue(controller.get().supportFragmentManager.fragments.none { it is NoteShareDialog })
        } finally {
            // Closes the activity even when an assertion fails.
            controller.close()
        }
    }
}
