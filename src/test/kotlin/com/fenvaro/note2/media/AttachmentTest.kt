package com.fenvaro.note2.media

import android.app.Activity
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.fenvaro.note.doodle.ui.activity.sketch.SketchActivity
import com.fenvaro.note.doodle.weight.DoodleLayout
import com.fenvaro.note2.detail.DetailTestSupport.idle
import com.fenvaro.note2.detail.DetailTestSupport.launch
import com.fenvaro.note2.detail.DetailTestSupport.newNoteIntent
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import java.io.File
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** Job 21: the "+" menu opens the sketch screen, which saves the drawing as a PNG and returns its path. */
@RunWith(RobolectricTestRunner::class)
class AttachmentTest {

    private fun Activity.tap(id: Int) {
        window.decorView.findViewById<View>(id).performClick()
        idle(500)
    }

    private fun NoteDetailActivity.openAddFileMenu(item: Int) {
        tap(R.id.rich_editor_menu_pic_iv)
        idle(300)
        tap(item)
    }

    @Test
    fun sketchFromTheAddMenuIsSavedAsPng() {
        val activity = launch(newNoteIntent()).get()
        activity.openAddFileMenu(R.id.drawing_layout)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(SketchActivity::class.java.name, request.intent.component!!.className)

        val sketch = Robolectric.buildActivity(SketchActivity::class.java, request.intent).setup().get()
        val doodle = sketch.findViewById<DoodleLayout>(com.fenvaro.note.doodle.R.id.doodle_layout)
        val down = SystemClock.uptimeMillis()
        doodle.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 30f, 30f, 0))
        for (i in 1..10) {
            doodle.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, 30f + i * 15, 30f + i * 10, 0))
        }
        doodle.dispatchTouchEvent(MotionEvent.obtain(down, down + 120, MotionEvent.ACTION_UP, 180f, 130f, 0))
        idle(300)
        sketch.tap(com.fenvaro.note.doodle.R.id.save_iv)
        assertTrue(sketch.isFinishing)
        val result = shadowOf(sketch).resultIntent
        val png = File(result.getStringExtra("bitmapFilePath")!!)
        assertArrayEquals(byteArrayOf(0x89.toByte(), 'P'.code.toByte(), 'N'.code.toByte(), 'G'.code.toByte()),
            png.readBytes().copyOf(4))
        assertTrue(png.parentFile!!.path.endsWith("attachment" + File.separator + "image"))
    }
}
