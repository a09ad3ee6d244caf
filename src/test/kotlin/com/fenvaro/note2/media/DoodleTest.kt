package com.fenvaro.note2.media

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.graphics.RectF
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import com.fenvaro.note.doodle.R as DoodleR
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.fenvaro.note.doodle.data.enums.DoodlePen
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.ui.activity.sketch.SketchActivity
import com.fenvaro.note.doodle.utils.getLine
import com.fenvaro.note.doodle.utils.getLinePen
import com.fenvaro.note.doodle.weight.DoodleLayout
import com.fenvaro.note.doodle.weight.DoodleMenuLayout
import com.fenvaro.note.doodle.weight.LassoView
import com.fenvaro.note.doodle.weight.LineView
import com.fenvaro.note.doodle.weight.popup.DoodleEraserTypePopupWindow
import com.fenvaro.note.doodle.weight.popup.DoodlePenMenuPopupWindow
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
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import kotlin.math.abs

/**
 * Job 20: strokes drawn on the editor's doodle layer are stored with the note and read back; the
 * eraser and the lasso change them. The eraser and lasso find strokes through PathMeasure points,
 * which only the native graphics measure along the path, so those tests run in native mode.
 */
@RunWith(RobolectricTestRunner::class)
class DoodleTest {

    private fun NoteDetailActivity.tap(id: Int) {
        window.decorView.findViewById<View>(id).performClick()
        idle(500)
    }

    /** One finger through the given points, each leg in ten moves, letting the screen run between events. */
    private fun View.drag(vararg points: PointF) {
        val down = SystemClock.uptimeMillis()
        fun send(action: Int, p: PointF) {
            dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, p.x, p.y, 0))
            idle(10)
        }
        send(MotionEvent.ACTION_DOWN, points.first())
        points.toList().zipWithNext { a, b ->
            for (i in 1..10) send(MotionEvent.ACTION_MOVE, PointF(a.x + (b.x - a.x) * i / 10, a.y + (b.y - a.y) * i / 10))
        }
        send(MotionEvent.ACTION_UP, points.last())
        idle(100)
    }

    private fun DoodleLayout.stroke(x0: Float, y0: Float, x1: Float, y1: Float) = drag(PointF(x0, y0), PointF(x1, y1))

    /** Opens the doodle layer of a new note and draws two strokes; returns their ids in drawing order. */
    private fun NoteDetailActivity.drawTwo(a: FloatArray, b: FloatArray): Pair<Long, Long> {
        val noteId = viewModel.note!!.noteId
        // The doodle database outlives a test; drop rows an earlier test left under this id.
        DatabaseManager.instance.lineDao.deleteByDoodleId(noteId)
        dataBinding.titleEt.setText("Drawn")
        openDoodle()
        val doodle = dataBinding.richEditorDoodleLayout.doodleLayout
        doodle.stroke(a[0], a[1], a[2], a[3])
        waitUntil { storedLines(noteId).size == 1 }
        val first = storedLines(noteId).single().lineId
        doodle.stroke(b[0], b[1], b[2], b[3])
        waitUntil { storedLines(noteId).size == 2 }
        return first to storedLines(noteId).map { it.lineId }.single { it != first }
    }

    /**
     * Opens the doodle layer. Its first opening shows the signing pen's popup, which holds the
     * drawing until a second tap on the pen closes it.
     */
    private fun NoteDetailActivity.openDoodle() {
        tap(R.id.rich_editor_menu_draw_iv)
        doodleMenu(DoodleR.id.signing_pen_iv)
    }

    private fun NoteDetailActivity.doodleMenu(id: Int) {
        window.decorView.viewsOf<DoodleMenuLayout>().single().findViewById<View>(id).performClick()
        idle(500)
    }

    private fun points(noteId: Long, lineId: Long) = getLine(noteId, lineId)!!.linePathPoints!!.map { PointF(it.x, it.y) }

    private fun storedLines(noteId: Long) =
        runBlocking { DatabaseManager.instance.lineDao.getLineByDoodleId(noteId).orEmpty() }

    @Test
    fun strokesAreStoredWithTheNoteAndUndone() {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        activity.dataBinding.titleEt.setText("Drawn")
        activity.openDoodle()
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

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aColourPickedInThePenPopupColoursTheNextStroke() {
        val activity = launch(newNoteIntent()).get()
        val noteId = activity.viewModel.note!!.noteId
        DatabaseManager.instance.lineDao.deleteByDoodleId(noteId)
        activity.dataBinding.titleEt.setText("Blue")
        activity.tap(R.id.rich_editor_menu_draw_iv)
        val popup = activity.window.decorView.viewsOf<DoodlePenMenuPopupWindow>().single()
        val blue = Color.parseColor("#FF0068FF")
        // The list opens at the pen's own colour; the user scrolls back to blue and taps it.
        val colours = popup.findViewById<RecyclerView>(DoodleR.id.color_list_view)
        colours.scrollToPosition(4)
        idle(100)
        colours.findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(DoodleR.id.color_view).performClick()
        waitUntil { DatabaseManager.instance.penDao.getPen(DoodlePen.LINE_SIGNING.penId)?.color == blue }
        activity.doodleMenu(DoodleR.id.signing_pen_iv)
        val doodle = activity.dataBinding.richEditorDoodleLayout.doodleLayout
        doodle.stroke(40f, 250f, 240f, 350f)
        waitUntil { storedLines(noteId).size == 1 }
        assertEquals(blue, getLinePen(noteId, storedLines(noteId).single().lineId)!!.color)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aTapInTheMiddleOfTheBrushOpacityBarMakesTheNextStrokeHalfTransparent() {
        val activity = launch(newNoteIntent()).get()
        val noteId = activity.viewModel.note!!.noteId
        DatabaseManager.instance.lineDao.deleteByDoodleId(noteId)
        activity.dataBinding.titleEt.setText("Faint")
        activity.openDoodle()
        // The brush's first tap opens its popup, the only one with an opacity bar.
        activity.doodleMenu(DoodleR.id.brush_pen_iv)
        val popup = activity.window.decorView.viewsOf<DoodlePenMenuPopupWindow>().single()
        activity.tapCentreOf(popup.alphaColorSeekBar)
        waitUntil { DatabaseManager.instance.penDao.getPen(DoodlePen.LINE_BRUSH.penId)?.alpha == 127 }
        activity.doodleMenu(DoodleR.id.brush_pen_iv)
        val doodle = activity.dataBinding.richEditorDoodleLayout.doodleLayout
        doodle.stroke(40f, 250f, 240f, 350f)
        waitUntil { storedLines(noteId).size == 1 }
        assertEquals(127, getLinePen(noteId, storedLines(noteId).single().lineId)!!.alpha)
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aSketchPenColourIsPickedByATapInThePopupOnScreen() {
        val activity = launch(newNoteIntent()).get()
        activity.tap(R.id.rich_editor_menu_pic_iv)
        activity.tap(R.id.drawing_layout)
        val request = shadowOf(activity).nextStartedActivityForResult
        val sketch = Robolectric.buildActivity(SketchActivity::class.java, request.intent).setup().get()
        // The first sketch opens the signing pen's popup by itself, above the pen menu.
        idle(1000)
        val screen = sketch.window.decorView
        val popup = screen.viewsOf<DoodlePenMenuPopupWindow>().single()
        val swatch = popup.findViewById<RecyclerView>(DoodleR.id.color_list_view)
            .findViewHolderForAdapterPosition(4)!!.itemView.findViewById<View>(DoodleR.id.color_view)
        val r = swatch.windowRect()
        assertTrue(r.contentToString(), r[1] >= 0 && r[3] <= screen.height && r[2] <= screen.width)
        sketch.tapCentreOf(swatch)
        waitUntil { DatabaseManager.instance.penDao.getPen(DoodlePen.LINE_SIGNING.penId)?.color == Color.parseColor("#FF0068FF") }
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLineEraserRemovesTheStrokeItCrosses() {
        val activity = launch(newNoteIntent()).get()
        val noteId = activity.viewModel.note!!.noteId
        val (crossed, kept) = activity.drawTwo(floatArrayOf(40f, 100f, 240f, 100f), floatArrayOf(40f, 300f, 240f, 300f))

        // The first eraser tap opens the eraser type popup; "line" erases whole strokes.
        activity.doodleMenu(DoodleR.id.eraser_iv)
        activity.window.decorView.viewsOf<DoodleEraserTypePopupWindow>().single().lineIv.performClick()
        idle(500)
        val doodle = activity.dataBinding.richEditorDoodleLayout.doodleLayout
        // Choosing the eraser re-measures every stroke off the main thread; wait for the crossing point.
        val target = doodle.itemViews.filterIsInstance<LineView>().single { it.itemId == crossed }
        waitUntil { target.checkAccessLine(RectF(130f, 90f, 150f, 110f)) }
        doodle.drag(PointF(140f, 50f), PointF(140f, 150f))

        waitUntil { storedLines(noteId).map { it.lineId } == listOf(kept) }
        assertNull(getLine(noteId, crossed))
        assertEquals(listOf(kept), doodle.itemViews.filterIsInstance<LineView>().map { it.itemId })
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theLassoSelectsStrokesAndMovesThem() {
        val activity = launch(newNoteIntent()).get()
        val noteId = activity.viewModel.note!!.noteId
        val (inside, outside) = activity.drawTwo(floatArrayOf(40f, 60f, 200f, 140f), floatArrayOf(40f, 260f, 200f, 340f))
        val before = points(noteId, inside)
        val untouched = points(noteId, outside)

        activity.doodleMenu(DoodleR.id.lasso_iv)
        val doodle = activity.dataBinding.richEditorDoodleLayout.doodleLayout
        val lasso = doodle.itemViews.filterIsInstance<LassoView>().single()
        doodle.drag(PointF(20f, 40f), PointF(240f, 40f), PointF(240f, 170f), PointF(20f, 170f), PointF(20f, 40f))
        assertEquals(listOf(inside), lasso.selectedItems.map { it.itemId })

        // Drag the selection by (-30, -40), then tap beside it to drop it, which stores the moved stroke.
        doodle.drag(PointF(80f, 100f), PointF(50f, 60f))
        doodle.drag(PointF(300f, 200f))
        fun near(a: PointF, b: PointF) = abs(a.x - b.x) < 0.5f && abs(a.y - b.y) < 0.5f
        waitUntil {
            val after = points(noteId, inside)
            after.size == before.size && after.zip(before).all { (p, q) -> near(p, PointF(q.x - 30f, q.y - 40f)) }
        }
        assertEquals(untouched, points(noteId, outside))
        assertTrue(lasso.selectedItems.isEmpty())
    }

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aStrokeDrawnAtTheBottomIsErasedAfterReopeningWithTheBanner() = eraseALowStrokeAfterReopening(cut = false)

    @Test
    @Config(qualifiers = "w411dp-h891dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun aLowStrokeCutByThePixelEraserIsReachedAfterReopeningWithTheBanner() = eraseALowStrokeAfterReopening(cut = true)

    /** Draws a stroke in the lowest strip of a new note's layer, cut in two by the pixel eraser when [cut]. */
    private fun eraseALowStrokeAfterReopening(cut: Boolean) {
        val controller = launch(newNoteIntent())
        val activity = controller.get()
        val noteId = activity.viewModel.note!!.noteId
        DatabaseManager.instance.lineDao.deleteByDoodleId(noteId)
        activity.dataBinding.titleEt.setText("Low")
        activity.openDoodle()
        val layer = activity.dataBinding.richEditorDoodleLayout.doodleLayout
        val y = layer.height - 25f
        layer.stroke(40f, y, 240f, y)
        waitUntil { storedLines(noteId).size == 1 }
        val lineId = storedLines(noteId).single().lineId
        fun parts() = getLine(noteId, lineId)?.lineSplitPathPointsList.orEmpty().size
        if (cut) {
            activity.doodleMenu(DoodleR.id.eraser_iv)
            activity.window.decorView.viewsOf<DoodleEraserTypePopupWindow>().single().pixelIv.performClick()
            idle(500)
            val line = layer.itemViews.filterIsInstance<LineView>().single()
            waitUntil { line.checkAccessLine(RectF(130f, y - 10f, 150f, y + 10f)) }
            layer.drag(PointF(140f, y - 30f), PointF(140f, y + 20f))
            waitUntil { parts() == 2 }
            // In the session that cut it, the line eraser (its type popup is still open) takes only the part it
            // crosses, and takes it again once Undo has brought it back.
            activity.window.decorView.viewsOf<DoodleEraserTypePopupWindow>().single().lineIv.performClick()
            idle(500)
            waitUntil { line.checkAccessLine(RectF(200f, y - 10f, 220f, y + 10f)) }
            repeat(2) {
                layer.drag(PointF(190f, y), PointF(230f, y))
                waitUntil { parts() == 1 }
                activity.tap(R.id.editor_undo_layout)
                waitUntil { parts() == 2 }
            }
        }
        controller.pause().stop().destroy()
        waitUntil { storedNote(noteId) != null }

        // Consent is not required on this device, so the reopened note shows its bottom banner.
        ApplicationProvider.getApplicationContext<Context>().getSharedPreferences("user_messaging_platform", Context.MODE_PRIVATE)
            .edit().putInt("consent_status", 1).commit()
        val reopened = launch(openNoteIntent(noteId)).get()
        waitUntil { reopened.dataBinding.adBottomLayout.height > 0 }
        val screen = reopened.window.decorView
        // A finger pushes the page up as far as it goes; draw mode then keeps it still.
        screen.drag(PointF(200f, 600f), PointF(200f, 200f))
        reopened.openDoodle()
        reopened.doodleMenu(DoodleR.id.eraser_iv)
        // Only the eraser's first use opens its type popup at once; later a second tap opens it.
        if (cut) reopened.doodleMenu(DoodleR.id.eraser_iv)
        screen.viewsOf<DoodleEraserTypePopupWindow>().single().lineIv.performClick()
        idle(500)
        val doodle = reopened.dataBinding.richEditorDoodleLayout.doodleLayout
        val target = doodle.itemViews.filterIsInstance<LineView>().single()
        waitUntil { target.checkAccessLine(RectF(200f, y - 10f, 220f, y + 10f)) }
        // The swipe lands where the stroke shows: on the page it erases, under the drawing menu it can't.
        val onScreen = doodle.windowRect()[1] + y
        screen.drag(PointF(190f, onScreen), PointF(230f, onScreen))
        // The line eraser takes a whole stroke, or only the right-hand part of a cut one.
        waitUntil { if (cut) parts() == 1 else storedLines(noteId).isEmpty() }
        if (!cut) return
        // With the left-hand part taken too the layer shrinks; Undo brings both back within reach of the page.
        screen.drag(PointF(50f, onScreen), PointF(90f, onScreen))
        waitUntil { storedLines(noteId).isEmpty() }
        repeat(2) { reopened.tap(R.id.editor_undo_layout) }
        waitUntil { parts() == 2 }
        // Out of draw mode the page scrolls again; back in it, the line eraser is still chosen.
        reopened.doodleMenu(DoodleR.id.back_iv)
        screen.drag(PointF(200f, 600f), PointF(200f, 200f))
        reopened.tap(R.id.rich_editor_menu_draw_iv)
        val restored = doodle.windowRect()[1] + y
        screen.drag(PointF(190f, restored), PointF(230f, restored))
        waitUntil { parts() == 1 }
        // That second erase is an undo step too.
        reopened.tap(R.id.editor_undo_layout)
        waitUntil { parts() == 2 }
    }
}
