/*
 * Robolectric tests for the multi-select screen, which is opened from the main screen's "more"
 * popup for the page on show. Each test stores notes, selects all of them with all_select_iv and
 * taps one footer action: recover, merge, category, share or cancel reminder. It then checks the
 * database through noteDao or the intent the screen started. Every table is emptied and a new
 * default EventBus is set both before and after each test. Taps go through tap(), which waits so
 * the screen does not drop them. The merge tests can give notes body files in the editor's JSON
 * form through savedNote.
 */
package com.fenvaro.note2.lists

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note.editor.data.bean.RichEditorBean
import com.fenvaro.note.editor.view.data.bean.RichTextBean
import com.fenvaro.note2.R
import com.fenvaro.note2.addNote
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.detail.weight.dialog.DetailCategorySelectorDialog
import com.fenvaro.note2.idleFor
import com.fenvaro.note2.listedTitles
import com.fenvaro.note2.openPage
import com.fenvaro.note2.page
import com.fenvaro.note2.EndStartedMainScreens
import com.fenvaro.note2.startMain
import com.fenvaro.note2.ui.activity.main.MainActivity
import com.fenvaro.note2.ui.activity.main.notes.BaseNoteFragment
import com.fenvaro.note2.waitFor
import com.google.gson.Gson
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MultipleChoiceTest {
    @get:Rule
    val endMainScreens = EndStartedMainScreens()


    /**
     * A getter, so the DAO is fetched from DatabaseManager on each use.
     */
    private val dao get() = DatabaseManager.getInstance().noteDao

    /** Rows left behind would crowd the pages of later tests. */
    @Before
    @After
    fun clearNotes() {
        DatabaseManager.getInstance().clearAllTables()
        // Swaps in a new default EventBus so an event posted off the main thread in this test can
        // reach MAIN subscribers.
        freshEventBus()
    }

    /**
     * Waits until the notes page lists every given title, so multi-select opens on those notes.
     */
    private fun MainActivity.allNotesShowing(vararg titles: String) {
        val notes = page("fragment_tag_notes") as BaseNoteFragment<*>
        waitFor { notes.listedTitles().containsAll(titles.toList()) }
    }

    /** A saved note, body file included, as the editor leaves it. */
    private fun savedNote(title: String, body: String) = addNote(title) { content = body }.also {
        // The folders are made first, because writeText does not create a missing parent. The body
        // is a Gson list holding one "RICH_TEXT" RichEditorBean that wraps the text.
        File(NoteConfig.getNoteSavePath(it.noteId)).apply { parentFile!!.mkdirs() }
            .writeText(Gson().toJson(listOf(RichEditorBean("RICH_TEXT", RichTextBean(body)))))
    }

    @Test
    fun theTrashPageOffersRecover() {
        val note = addNote("Multi binned") { isTrash = true }
        val main = startMain()
        // Opens the trash page through its navigation icon and fragment tag, so multi-select works
        // on binned notes.
        val trash = main.openPage(R.id.navigation_trash_bg_iv, "fragment_tag_trash")
        waitFor { "Multi binned" in trash.listedTitles() }

        val multi = main.openMultiSelect()
        // The trash page offers no archive action, so its footer row is gone.
        assertEquals(View.GONE, multi.findViewById<View>(R.id.footer_archive_layout).visibility)
        multi.findViewById<View>(R.id.all_select_iv).tap()
        multi.findViewById<View>(R.id.footer_note_recover_layout).tap()

        // Compared with false, not "not true", so a note that vanished (null) does not pass.
        waitFor { dao.getNoteByNoteId(note.noteId)?.isTrash == false }
    }

    @Test
    fun mergingTwoNotesMakesOneAndDeletesThem() {
        val first = savedNote("Merge first", "Alpha body")
        val second = savedNote("Merge second", "Beta body")
        val main = startMain()
        main.allNotesShowing("Merge first", "Merge second")

        val multi = main.openMultiSelect()
        multi.findViewById<View>(R.id.all_select_iv).tap()
        assertEquals(View.VISIBLE, multi.findViewById<View>(R.id.footer_merge_layout).visibility)
        multi.findViewById<View>(R.id.footer_merge_layout).tap()
        // The test answers the merge's tip dialog with the non-confirming button and still expects
        // the merge to go ahead.
        multi.answerTipDialog(positive = false)

        // The editor pauses between reading notes, so the clock has to move on.
        waitFor { idleFor(50); dao.getNoteByNoteId(first.noteId) == null && dao.getNoteByNoteId(second.noteId) == null }
        // single() fails unless exactly one note is left, the merged one.
        val merged = dao.getAll().single()
        val body = File(NoteConfig.getNoteSavePath(merged.noteId)).readText()
        // The merged body must hold both bodies and the "-----" separator. The body is passed as
        // the message so a failure prints it.
        assertTrue(body, listOf("Alpha body", "Beta body", "-----").all { it in body })
        // After merging, the screen opens the merged note, passed as the "note_id" extra. A
        // default of 0 makes a missing extra fail.
        waitFor { shadowOf(multi).peekNextStartedActivity() != null }
        assertEquals(merged.noteId, shadowOf(multi).nextStartedActivity.getLongExtra("note_id", 0))
    }

    @Test
    fun mergingGoesOnPastANoteWithNoBodyFile() {
        val first = savedNote("Merge first", "Alpha body")
        // A note made with addNote alone has no body file, unlike one from savedNote.
        val second = addNote("Merge second")
        val main = startMain()
        main.allNotesShowing("Merge first", "Merge second")

        val multi = main.openMultiSelect()
        multi.findViewById<View>(R.id.all_select_iv).tap()
        multi.findViewById<View>(R.id.footer_merge_layout).tap()
        multi.answerTipDialog(positive = false)

        waitFor { idleFor(50); dao.getNoteByNoteId(first.noteId) == null && dao.getNoteByNoteId(second.noteId) == null }
        val merged = dao.getAll().single()
        val body = File(NoteConfig.getNoteSavePath(merged.noteId)).readText()
        // Only the body from the file that existed is required in the merge.
        assertTrue(body, "Alpha body" in body)
    }

    @Test
    fun aMergeWhoseFileCannotBeWrittenKeepsTheNotes() {
        // Neither note gets a body file, and the folder is blocked just below.
        val first = addNote("Merge first") { content = "Alpha body" }
        val second = addNote("Merge second") { content = "Beta body" }
        val main = startMain()
        main.allNotesShowing("Merge first", "Merge second")
        // A plain file where the notes folder must go, so the merged note's file cannot be written
        File(NoteConfig.getNoteSavePath(first.noteId)).parentFile!!.writeText("")

        val multi = main.openMultiSelect()
        multi.findViewById<View>(R.id.all_select_iv).tap()
        multi.findViewById<View>(R.id.footer_merge_layout).tap()
        multi.answerTipDialog(positive = false)

        // There is no change to wait for, so the test spends about two seconds alternating idle
        // looper time and real sleep before it checks.
        repeat(100) { idleFor(20); Thread.sleep(20) }
        // Comparing id sets means both notes are still present and no third, merged note was
        // added.
        assertEquals(setOf(first.noteId, second.noteId), dao.getAll().map { it.noteId }.toSet())
    }

    @Test
    fun selectedNotesGetTheChosenCategory() {
        // The category is stored with id 77, which the check at the end looks for.
        DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(77, "Travel", "", 1, true))
        val a = addNote("Cat one")
        val b = addNote("Cat two")
        val main = startMain()
        main.allNotesShowing("Cat one", "Cat two")

        val multi = main.openMultiSelect()
        multi.findViewById<View>(R.id.all_select_iv).tap()
        multi.findViewById<View>(R.id.footer_category_layout).tap()
        val dialog = multi.supportFragmentManager.fragments.filterIsInstance<DetailCategorySelectorDialog>().single()
        val root = dialog.dialog!!.window!!.decorView
        val list = root.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.category_list_view)
        waitFor { (list.adapter?.itemCount ?: 0) > 0 }
        // Measuring and laying the list out over 2000 px creates a holder for every position, so
        // findViewHolderForAdapterPosition does not return null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        // single() fails unless exactly one row is named Travel.
        val travel = (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<android.widget.TextView>(R.id.name_tv).text == "Travel" }
        travel.findViewById<View>(R.id.item_layout).performClick()
        root.findViewById<View>(R.id.positive_tv).performClick()

        // Both notes selected with select-all must take the category.
        waitFor { listOf(a, b).all { dao.getNoteByNoteId(it.noteId)?.categoryId == 77L } }
    }

    @Test
    fun shareOfOneNoteOpensTheChooserWithItsText() {
        addNote("Share me") { content = "shared words" }
        val main = startMain()
        main.allNotesShowing("Share me")

        val multi = main.openMultiSelect()
        multi.findViewById<View>(R.id.all_select_iv).tap()
        multi.findViewById<View>(R.id.footer_share_layout).tap()
        // Sharing one note starts a chooser, and the send intent is nested in EXTRA_INTENT.
        val chooser = shadowOf(multi).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT)!!.contains("shared words"))
    }

    @Test
    fun shareOfANoteWithAFileOffersTheFileToAnyApp() {
        val note = addNote("Share the plan")
        val plan = File(ApplicationProvider.getApplicationContext<Context>().cacheDir, "plan.txt").apply { writeText("plan") }
        // The attachment gets its own id (the note's plus one) and points at a real cache file of
        // type "file".
        DatabaseManager.getInstance().attachmentDao.insert(
            AttachmentEntity(NoteAttachment(note.noteId + 1, note.noteId, "", plan.path, "plan.txt", "file"))
        )
        val main = startMain()
        main.allNotesShowing("Share the plan")

        val multi = main.openMultiSelect()
        multi.findViewById<View>(R.id.all_select_iv).tap()
        multi.findViewById<View>(R.id.footer_share_layout).tap()
        val send = shadowOf(multi).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("*/*", send.type)
        assertNotNull(send.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))
    }

    @Test
    fun theReminderPageCancelsReminders() {
        // Later today, whatever the hour: the page opens on today's reminders
        val now = System.currentTimeMillis()
        // Midnight at the start of tomorrow in the local zone.
        val endOfDay = java.time.LocalDate.now().plusDays(1).atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli()
        // Halfway to midnight, so the alert always falls later today. For example, at 18:00 it is
        // set for 21:00.
        val note = addNote("Call back") { alertTime = now + (endOfDay - now) / 2 }
        val main = startMain()
        val reminders = main.openPage(R.id.navigation_remind_bg_iv, "fragment_tag_reminders")
        waitFor { "Call back" in reminders.listedTitles() }

        val multi = main.openMultiSelect()
        multi.findViewById<View>(R.id.all_select_iv).tap()
        multi.findViewById<View>(R.id.footer_remind_cancel_layout).tap()
        idleFor(300)
        // single() fails unless the cancel tap opened exactly one dialog fragment, whose positive
        // button confirms.
        val dialog = multi.supportFragmentManager.fragments.single { it is androidx.fragment.app.DialogFragment }
        (dialog as androidx.fragment.app.DialogFragment).dialog!!.window!!.decorView.findViewById<View>(R.id.positive_tv).performClick()

        // A cancelled reminder is stored as an alert time of 0.
        waitFor { dao.getNoteByNoteId(note.noteId)?.alertTime == 0L }
    }
}
