/*
 * Tests the detail screen's save and reopen path, the implicit action that reaches the screen, and
 * the layout of the guide shown on the first note. A new note is launched, filled in and paused.
 * Pausing triggers the save, which writes both a Room row and a JSON file at the note's save path,
 * and reopening by id reads the body back. An empty new note must leave no row. The guide test
 * runs with native graphics at a fixed screen size, so on-screen rectangles can be measured.
 */
package com.fenvaro.note2.detail

import android.content.Context
import android.content.Intent
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.media.tapCentreOf
import com.fenvaro.note2.media.viewsOf
import com.fenvaro.note2.media.windowRect
import com.fenvaro.tools.guide.GuideTipView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** Job 17: create, edit and leave a note; open it again. */
@RunWith(RobolectricTestRunner::class)
class NoteSaveTest {

    @Test
    fun widgetAndSelectorReachTheEditorByItsAction() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        // setPackage limits resolution to this app, so only its own activities can match the
        // action.
        val intent = Intent("com.fenvaro.note2.action.DETAIL_PAGE").setPackage(context.packageName)
        val resolved = context.packageManager.resolveActivity(intent, 0)
        assertEquals(NoteDetailActivity::class.java.name, resolved?.activityInfo?.name)
    }

    @Test
    fun typedNoteIsSavedAsJsonFileAndRoomRowAndComesBack() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Shopping")
        activity.editor()!!.setText("milk and bread")
        controller.pause()

        waitUntil { storedNote(noteId)?.title == "Shopping" }
        // trim keeps the check to the typed words, whatever whitespace the stored content carries
        // around them.
        assertEquals("milk and bread", storedNote(noteId)!!.content.trim())
        val json = File(NoteConfig.getNoteSavePath(noteId)).readText()
        // The file must hold the text and a richEditorVersion field equal to 1; the assertion
        // message shows the JSON if it fails.
        assertTrue(json, json.contains("milk and bread") && json.contains("\"richEditorVersion\":1"))
        controller.stop().destroy()

        val reopened = launch(openNoteIntent(noteId)).get()
        waitUntil { reopened.editor()?.text.toString().contains("milk and bread") }
        assertEquals("Shopping", reopened.dataBinding.titleEt.text.toString())
    }

    @Test
    fun newNoteLeftEmptyIsNotStored() {
        val controller = launch(newNoteIntent())
        val noteId = controller.get().viewModel.note!!.noteId
        controller.pause()
        // Saving runs off the main looper, so the test gives it wall-clock time and then drains
        // the looper before it checks that no row was written.
        Thread.sleep(1500)
        idle()
        assertNull(storedNote(noteId))
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theFirstNoteExplainsItsGuideThenTheTitleTakesATapAboveTheNote() {
        val activity = launch(newNoteIntent()).get()
        val screen = activity.window.decorView
        // The first new note dims the editor under a guide to the toolbar; its tip says what it
        // shows and how to close it, on screen.
        val guide = screen.viewsOf<GuideTipView>().single()
        val tip = guide.viewsOf<TextView>().single()
        val r = tip.windowRect()
        // r is read as left, top, right and bottom in window coordinates. The tip must lie inside
        // the decor view and be more than 20 px tall.
        assertTrue(r.contentToString(), tip.text.isNotBlank() && r[0] >= 0 && r[1] >= 0 && r[2] <= screen.width && r[3] <= screen.height && r[3] > r[1] + 20)
        val title = activity.dataBinding.titleEt
        // The first tap on the title only closes the guide; a second tap is needed before the
        // title takes focus.
        activity.tapCentreOf(title)
        assertFalse(guide.isShowing)

        // The title and the note's body lie one above the other, and a tap on the title edits it.
        val body = activity.dataBinding.richEditorDoodleLayout
        // The title's bottom must be at or above the body's top, so the two do not overlap.
        assertTrue(title.windowRect()[3] <= body.windowRect()[1])
        activity.tapCentreOf(title)
        assertTrue(title.hasFocus())
    }
}
