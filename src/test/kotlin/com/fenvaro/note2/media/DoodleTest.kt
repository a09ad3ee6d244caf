package com.fenvaro.note2.media

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.utils.getLine
import com.fenvaro.note.doodle.weight.DoodleLayout
import com.fenvaro.note.doodle.weight.LineView
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.openNoteIntent
import com.fenvaro.note2.detail.DetailTestSupport.storedNote
import com.fenvaro.note2.detail.DetailTestSupport.waitUntil
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Job 20: strokes drawn on the editor's doodle layer are stored with the note and read back. */
@RunWith(RobolectricTestRunner::class)
class DoodleTest {

    private fun NoteDetailActivity.tap(id: Int) {
        window.decorView.findViewById<View>(id).performClick()
        idle(500)
    }

    private fun DoodleLayout.stroke(x0: Float, y0: Float, x1: Float, y1: Float) {
        val down = SystemClock.uptimeMillis()
        dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0))
        for (i in 1..10) {
            val x = x0 + (x1 - x0) * i / 10
            val y = y0 + (y1 - y0) * i / 10
            dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, x, y, 0))
        }
        dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, x1, y1, 0))
        idle(100)
    }

    private fun storedLines(noteId: Long) =
        runBlocking { DatabaseManager.instance.lineDao.getLineByDoodleId(noteId).orEmpty() }

    @Test
    fun strokesAreStoredWithTheNoteAndUndone() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Drawn")
        activity.tap(R.id.rich_editor_menu_draw_iv)
        val doodle = activity.dataBinding.richEditorDoodleLayout.doodleLayout
        doodle.stroke(40f, 40f, 200f, 120f)
        waitUntil { storedLines(noteId).size == 1 }
        doodle.stroke(40f, 200f, 200f, 260f)
        waitUntil { storedLines(noteId).size == 2 }

        activity.tap(R.id.editor_undo_layout)
        waitUntil { storedLines(noteId).size == 1 }
        val kept = storedLines(noteId).single().lineId
        controller.pause().stop().destroy()
        waitUntil { storedNote(noteId) != null }

        val reopened = launch(openNoteIntent(noteId)).get()
        val layer = reopened.dataBinding.richEditorDoodleLayout.doodleLayout
        waitUntil { layer.itemViews.any { it is LineView && it.itemId == kept } }
        val ids = storedLines(noteId).map { it.lineId }
        assertEquals(1, layer.itemViews.count { it is LineView && it.itemId in ids })
        assertTrue(getLine(noteId, kept)!!.linePathPoints!!.isNotEmpty())
    }
}
