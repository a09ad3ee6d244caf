/*
 * Erases doodle lines under the finger. While dragging, the view keeps a square around the touch
 * point and draws it with a transparent paint, then checks the attached DoodleLayout for LineView
 * items that meet it. With pen NONE, the touched path is removed and recorded for undo as
 * LINE_DELETE; if removeTouchPath returns false, the whole line view is destroyed and deleted
 * instead. With LINE_ERASER_PIXEL, the line is split at the touch point and the split is recorded.
 * A single tap runs the same check, and touch up clears the square.
 */
package com.fenvaro.note.doodle.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import com.fenvaro.note.doodle.base.BaseDoodleItemView
import com.fenvaro.note.doodle.data.enums.DoodlePen
import com.fenvaro.note.doodle.manager.DoodleOperationManager
import com.fenvaro.note.doodle.utils.dp2Px
import com.fenvaro.note.doodle.utils.initDefaultPen
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * @ClassName EraserView
 * @Description 橡皮擦布局
 */
class EraserView : BaseDoodleItemView {

    /**
     * Selects the erasing mode. Any value other than NONE or LINE_ERASER_PIXEL makes matched lines
     * be skipped.
     */
    var pen: DoodlePen = DoodlePen.NONE

    var eraserPaint = Paint()

    /**
     * Empty until the first scroll and again after touch up; while dragging it is a square with
     * 10dp half-sides centred on the touch point.
     */
    var eraserRect = RectF()

    /**
     * Null when only the context constructor is used, and then checkClearLine changes nothing.
     */
    var doodleLayout: DoodleLayout? = null

    constructor(context: Context) : super(context) {
        // Long press is turned off on the gesture detector, if there is one.
        touchGestureDetector?.setLongPressEnabled(false)
        initDefaultPen().apply {
            color = Color.TRANSPARENT
            eraserPaint = this
        }
    }

    constructor(
        context: Context,
        doodleLayout: DoodleLayout,
        pen: DoodlePen
    ) : this(context) {
        this.doodleLayout = doodleLayout
        this.pen = pen
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Skips drawing while no drag is active.
        if (!eraserRect.isEmpty) {
            canvas.drawRect(eraserRect, eraserPaint)
        }
    }

    override fun onSingleTapUp(e: MotionEvent): Boolean {
        checkClearLine()
        return super.onSingleTapUp(e)
    }

    override fun onTouchScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // Example: at touchX 100px, with 10f.dp2Px() giving 20px, left is 80 and right is 120.
        eraserRect.apply {
            top = touchY - 10f.dp2Px()
            left = touchX - 10f.dp2Px()
            bottom = touchY + 10f.dp2Px()
            right = touchX + 10f.dp2Px()
        }
        // Redraws the square before the erase check is queued.
        invalidate()
        checkClearLine()
        return super.onTouchScroll(e1, e2, distanceX, distanceY)
    }

    override fun onTouchUp(e: MotionEvent) {
        super.onTouchUp(e)
        eraserRect.setEmpty()
        invalidate()
    }

    /**
     * 检查是否需要擦除线条
     */
    fun checkClearLine() {
        // Takes copies of the square and touch point, because the coroutine below runs later on
        // the main thread, when eraserRect and the touch values may already have moved.
        val clearRect = RectF(eraserRect)
        val clearX = touchX
        val clearY = touchY
        MainScope().launch {
            doodleLayout?.apply {
                // A disabled layout ignores the eraser.
                if (isEnabled) {
                    itemViews.forEach {
                        if (it is LineView && it.checkAccessLine(clearRect)) {
                            when (pen) {
                                DoodlePen.NONE -> {
                                    // The callback passes the removed path to the undo record, in
                                    // the second path slot, with its view id and pen id.
                                    if (!it.removeTouchPath { lineViewId, linePath, penId ->
                                            unRedoRemoveLine(
                                                it,
                                                DoodleOperationManager.OperationType.LINE_DELETE,
                                                lineViewId,
                                                null,
                                                linePath,
                                                null,
                                                penId
                                            )
                                        }) {
                                        it.destroy()
                                        deleteItem(it)
                                    }
                                }

                                DoodlePen.LINE_ERASER_PIXEL -> {
                                    // Splits at the copied touch point and passes the callback's
                                    // operation type, the two parts and their pen ids straight to
                                    // the undo record.
                                    it.splitLinePath(clearX, clearY) { type, lineViewId, splitAPath, splitBPath, splitAPenId, splitBPenId ->
                                        unRedoRemoveLine(it, type, lineViewId, splitAPath, splitBPath, splitAPenId, splitBPenId)
                                    }
                                }

                                else -> {}
                            }
                        }
                    }
                }
            }
        }
    }
}
