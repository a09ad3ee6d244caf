/*
 * A touch-drawn canvas view. Each ACTION_DOWN builds a Stroke whose Paint reflects the current pen
 * settings, and the stroke joins strokes at once so it shows while being drawn. Moves extend its
 * path, and lifting or cancelling ends the stroke and reports whether undo and redo have anything.
 * Undo and redo move the last stroke between strokes and undoneStrokes as two stacks, and starting
 * a stroke empties the redo stack. onDraw and save both go through drawContent, which draws the
 * fitted image and then replays all strokes in order.
 */
package com.fenvaro.note.doodle.weight

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DiscretePathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.fenvaro.note.doodle.model.enums.Pen
import com.fenvaro.note.doodle.utils.initDefaultPen
import java.util.concurrent.CopyOnWriteArrayList

/**
 * 涂鸦画布：底部是可选的图片，上层是笔迹。每一笔保存自己的画笔，撤销和重做在笔迹层上重放；
 * 橡皮擦只擦除笔迹，不擦除图片。
 */
class GraffitiLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Each stroke keeps its own Paint, so later pen changes never restyle strokes already drawn.
     */
    private class Stroke(val path: Path, val paint: Paint)

    private val strokes = CopyOnWriteArrayList<Stroke>()
    private val undoneStrokes = CopyOnWriteArrayList<Stroke>()
    private var currentStroke: Stroke? = null
    /**
     * Previous touch point. ACTION_MOVE uses it as the curve's control point.
     */
    private var lastX = 0f
    private var lastY = 0f

    private var image: Bitmap? = null
    /**
     * Where the image is drawn. updateImageRect recomputes it whenever the image or the view size
     * changes.
     */
    private val imageRect = RectF()

    /**
     * Pen settings are read only by createPaint, that is, when the next stroke starts.
     */
    private var pen = Pen.SIGNING
    private var penColor = Color.BLACK
    private var penSize = 5f
    private var penAlpha = 0xFF

    private var onGraffitiTouchListener: ((MotionEvent) -> Unit)? = null
    private var onOperationListener: ((undoEmpty: Boolean, redoEmpty: Boolean) -> Unit)? = null

    fun updateDoodlePen(pen: Pen) {
        this.pen = pen
    }

    fun updateDoodlePenColor(color: Int) {
        penColor = color
    }

    fun updateDoodlePenSize(size: Float) {
        penSize = size
    }

    fun updateDoodlePenAlpha(alpha: Int) {
        penAlpha = alpha
    }

    fun setOnGraffitiTouchListener(listener: ((MotionEvent) -> Unit)?) {
        onGraffitiTouchListener = listener
    }

    fun setOnOperationListener(listener: ((undoEmpty: Boolean, redoEmpty: Boolean) -> Unit)?) {
        onOperationListener = listener
        // Calls the listener at once, so it starts with the current state instead of waiting for
        // the next edit.
        notifyOperation()
    }

    fun setImagePath(path: String) {
        // decodeFile gives null for an unreadable file. The image is then cleared and drawContent
        // draws no picture.
        image = BitmapFactory.decodeFile(path)
        updateImageRect()
        invalidate()
    }

    fun undo() {
        if (strokes.isEmpty()) return
        // The newest stroke goes onto the redo stack, so redo restores strokes in reverse order of
        // undo.
        undoneStrokes.add(strokes.removeAt(strokes.size - 1))
        notifyOperation()
        invalidate()
    }

    fun redo() {
        if (undoneStrokes.isEmpty()) return
        strokes.add(undoneStrokes.removeAt(undoneStrokes.size - 1))
        notifyOperation()
        invalidate()
    }

    fun clear() {
        strokes.clear()
        undoneStrokes.clear()
        notifyOperation()
        invalidate()
    }

    /**
     * Draws the picture and the strokes into a new bitmap of this view's size.
     */
    fun save(callback: (Bitmap) -> Unit) {
        // Bitmap.createBitmap rejects a zero size, so before layout the bitmap is 1×1. The white
        // fill keeps erased or empty areas opaque in the result, and the callback runs on the
        // calling thread before save returns.
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        drawContent(canvas)
        callback(bitmap)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        updateImageRect()
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // The listener sees every event before drawing handles it, cancelled gestures included.
        onGraffitiTouchListener?.invoke(event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                lastX = event.x
                lastY = event.y
                currentStroke = Stroke(Path().apply { moveTo(event.x, event.y) }, createPaint())
                    .also { strokes.add(it) }
                // A new stroke drops the redo history, but the listener only hears of this on
                // ACTION_UP or ACTION_CANCEL.
                undoneStrokes.clear()
            }

            MotionEvent.ACTION_MOVE -> {
                // Curves toward the midpoint of the last and new points, with the last point as
                // control. From (0,0) to (10,4) the curve ends at (5,2), which smooths the line.
                currentStroke?.path?.quadTo(lastX, lastY, (event.x + lastX) / 2, (event.y + lastY) / 2)
                lastX = event.x
                lastY = event.y
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // Closes the path at the lift point, which the midpoint curves stop short of.
                currentStroke?.path?.lineTo(event.x, event.y)
                currentStroke = null
                notifyOperation()
            }
        }
        invalidate()
        // Always consumes the event so the view keeps receiving this gesture's moves and up.
        return true
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawContent(canvas)
    }

    private fun drawContent(canvas: Canvas) {
        image?.let { canvas.drawBitmap(it, null, imageRect, null) }
        // 笔迹画在单独的图层上，橡皮擦的 CLEAR 只作用于笔迹
        val layer = canvas.saveLayer(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat(), null)
        strokes.forEach { canvas.drawPath(it.path, it.paint) }
        canvas.restoreToCount(layer)
    }

    private fun createPaint(): Paint {
        return initDefaultPen().apply {
            strokeWidth = penSize
            if (pen == Pen.ERASER) {
                xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
            } else {
                // Color is set before alpha because setting the colour also replaces the alpha. An
                // eraser gets no colour since CLEAR ignores it.
                color = penColor
                alpha = penAlpha
                if (pen == Pen.PENCIL) {
                    pathEffect = DiscretePathEffect(2F, 6F)
                }
            }
        }
    }

    // 图片按比例缩放并居中
    private fun updateImageRect() {
        val bitmap = image ?: return
        // Before layout the size is 0, and onSizeChanged calls this again once it is known. For
        // example, a 1000×500 view and a 400×400 image give scale 1.25 and the rect (250, 0, 750,
        // 500).
        if (width == 0 || height == 0) return
        val scale = minOf(width.toFloat() / bitmap.width, height.toFloat() / bitmap.height)
        val w = bitmap.width * scale
        val h = bitmap.height * scale
        imageRect.set((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2)
    }

    private fun notifyOperation() {
        // Reports (undoEmpty, redoEmpty).
        onOperationListener?.invoke(strokes.isEmpty(), undoneStrokes.isEmpty())
    }
}
