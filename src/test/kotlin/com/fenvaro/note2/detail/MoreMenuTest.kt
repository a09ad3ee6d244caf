/*
 * Exercises the detail screen's more menu and its undo and redo buttons. savedNote creates a note
 * through the screen, fills in its title and body, destroys the activity and waits until the row
 * is stored. The pin, info, share and timestamp tests then reopen that note by id. tapMoreMenu
 * opens the menu through showMenuMoreDialog and clicks a row found from the window's decor view,
 * idling 500 ms around each step.
 */
package com.fenvaro.note2.detail

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import com.fenvaro.note2.detail.DetailTestSupport.editor
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.detail.weight.dialog.NoteInfoDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 30: the more menu's pin, timestamp, info and share; the top bar's undo and redo. */
@RunWith(RobolectricTestRunner::class)
class MoreMenuTest {

    private fun NoteDetailActivity.tapMoreMenu(id: Int) {
        showMenuMoreDialog()
        idle(500)
        window.decorView.findViewById<View>(id).performClick()
        idle(500)
    }

    /**
     * Destroying the activity runs its save. The wait returns only once the row exists, so a later
     * openNoteIntent finds the note.
     */
    private fun savedNote(): Long {
        val controller = launch(newNoteIntent())
        val noteId = controller.get().viewModel.note!!.noteId
        controller.get().dataBinding.titleEt.setText("Plans")
        controller.get().editor()!!.setText("one two three")
        controller.pause().stop().destroy()
        waitUntil { storedNote(noteId) != null }
        return noteId
    }

    @Test
    fun pinInfoAndShareWorkOnASavedNote() {
        val noteId = savedNote()
        val activity = launch(openNoteIntent(noteId)).get()

        activity.tapMoreMenu(R.id.top_layout)
        // Pinning is seen through the stored isTop flag, which is written in the background, hence
        // the poll.
        waitUntil { storedNote(noteId)?.isTop == true }

        activity.tapMoreMenu(R.id.info_layout)
        val info = activity.supportFragmentManager.fragments.filterIsInstance<NoteInfoDialog>().single()
        assertEquals("4", info.containerView!!.findViewById<TextView>(R.id.words_tv).text.toString())
        // A row with nothing to count is hidden with its heading.
        assertFalse(info.containerView!!.findViewById<View>(R.id.image_title_tv).isShown)

        activity.tapMoreMenu(R.id.share_layout)
        // The share row starts a chooser. The shared intent sits inside the chooser's
        // EXTRA_INTENT, and its EXTRA_TEXT carries the body text.
        val chooser = shadowOf(activity).nextStartedActivity
        val shared = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.contains("one two three"))
    }

    @Test
    fun timestampIsInsertedAtTheCursor() {
        val activity = launch(openNoteIntent(savedNote())).get()
        // The saved text is read into a new editor view, so the view is taken once it holds it.
        waitUntil { activity.editor()?.text.toString() == "one two three" }
        val editor = activity.editor()!!
        // Putting the caret at the end makes the timestamp go after the body. The check needs only
        // the text to grow, not any particular format.
        editor.setSelection(editor.length())
        activity.dataBinding.richEditorDoodleLayout.richEditorLayout.insertTimestamp()
        assertTrue(editor.text.toString(), editor.text.toString().length > "one two three".length)
    }

    @Test
    fun undoAndRedoFollowTheTypedText() {
        val activity = launch(newNoteIntent()).get()
        val editor = activity.editor()!!
        // A tap puts the editor in edit mode and gives it focus, which starts recording its edits.
        val t = SystemClock.uptimeMillis()
        // A down event and an up event 50 ms apart at the same point form the tap that starts edit
        // recording.
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20f, 10f, 0))
        editor.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20f, 10f, 0))
        idle(300)
        editor.text!!.insert(0, "hello")
        idle(300)
        // Alpha 1 shows undo as available once an edit is recorded; a button with nothing to do
        // shows 0.33, as checked after the redo.
        assertEquals(1f, activity.dataBinding.editorUndoIv.alpha)

        activity.window.decorView.findViewById<View>(R.id.editor_undo_layout).performClick()
        idle(300)
        // One undo removes the whole "hello" insert as a single step, leaving empty text.
        assertEquals("", activity.editor()!!.text.toString())
        assertEquals(1f, activity.dataBinding.editorRedoIv.alpha)

        activity.window.decorView.findViewById<View>(R.id.editor_redo_layout).performClick()
        idle(300)
        assertEquals("hello", activity.editor()!!.text.toString())
        // After the redo there is nothing left to redo, so the redo button drops back to 0.33.
        assertEquals(.33f, activity.dataBinding.editorRedoIv.alpha)
    }
}
