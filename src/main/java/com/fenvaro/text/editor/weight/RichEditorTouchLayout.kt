/*
 * Draws resize handles over the bounds of the selected media span and turns drags on those handles
 * into a new bounding rectangle. updateImageSelectedSpan seeds validRect and validSrcRect and
 * calls setDragRect, which lays out the visible bars and the larger hit squares around them.
 * onTouchEvent clamps each pointer position to the view. On down, isClickDragPoint picks a handle.
 * On move, handleImageSpanMove reshapes validRect for that handle. On up or cancel,
 * handleImageSpanUp restores top and left to their positions at selection, pushes the rect to
 * richEditorText.updateTouchSpan and reports it to OnSpanTouchListener. A span must be selected
 * first, because every handler does nothing while validRect is empty.
 */
package com.fenvaro.text.editor.weight

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import com.fenvaro.note.doodle.data.enums.ValidRectDragPoint as RectDragPoint
import com.fenvaro.text.editor.v2.span.media.AttachmentSpan
import com.fenvaro.text.editor.v2.span.media.EditorVideoSpan
import com.fenvaro.text.editor.v2.span.media.MediaSpan

class RichEditorTouchLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private var richEditorText: RichEditorText? = null
    private var richEditorLayout: RichEditorLayout? = null
    /**
     * True only between the first move of a gesture and its release; onDraw uses it to decide
     * whether to draw the outline around validRect.
     */
    private var isDragTouching = false
    /**
     * The span whose bounds are edited. Its type selects the behaviour: attachment spans get no
     * handles, and video spans get minimum-size guards during drags.
     */
    private var currentSelectedMediaSpan: MediaSpan? = null
    private lateinit var dragValidPaint: Paint

    private lateinit var dragRectPaint: Paint
    private var onSpanTouchListener: OnSpanTouchListener? = null
    /**
     * Pointer position for the current event, always clamped to 0..width and 0..height before use.
     */
    private var touchX = 0F
    private var touchY = 0F
    /**
     * Position from the previous event. Move steps take their delta from it, so it is updated only
     * after handleImageSpanMove runs.
     */
    private var lastTouchX = 0F
    private var lastTouchY = 0F

    // cache
    private var touchMoveX = 0F
    /**
     * touchMoveX and this start at the down position and gain each move delta. The edge and corner
     * branches read these accumulated positions rather than the raw touch.
     */
    private var touchMoveY = 0F
    /**
     * touchDragX and this hold the pointer's offset from the right and bottom edges at down. The
     * RIGHT and BOTTOM branches subtract it so those edges keep their distance from the finger.
     */
    private var touchDragX = 0F
    private var touchDragY = 0F

    /**
     * Set from the span's bounds on selection. It supplies the aspect ratio and the top and left
     * positions restored on release, and it is emptied after every committed drag.
     */
    private var validSrcRect = RectF() // 原有宽高比
    /**
     * The rectangle that the drag edits live, and that onDraw and setDragRect follow.
     */
    private var validRect = RectF() // 可用的矩形尺寸
    /**
     * Width divided by height of validSrcRect. It stays unchanged while validSrcRect is empty, so
     * later drags keep the ratio found at selection.
     */
    private var aspectRatio = 1F // 宽高比

    /**
     * Each edge has a small visible bar (xxxRect) and a larger hit square (xxxTouchRect); both are
     * rebuilt by setDragRect.
     */
    private var topRect = RectF()
    private var topTouchRect = RectF()
    private var leftRect = RectF()
    private var leftTouchRect = RectF()
    private var bottomRect = RectF()
    private var bottomTouchRect = RectF()
    private var rightRect = RectF()
    private var rightTouchRect = RectF()

    /**
     * Each corner has one hit square and two bars, one along each side, which together form an L
     * shape.
     */
    private var topLeftTouchRect = RectF()
    private var topLeftLRect = RectF()
    private var topLeftTRect = RectF()

    private var topRightTouchRect = RectF()
    private var topRightRRect = RectF()
    private var topRightTRect = RectF()

    private var bottomLeftTouchRect = RectF()
    private var bottomLeftLRect = RectF()
    private var bottomLeftBRect = RectF()

    private var bottomRightTouchRect = RectF()
    private var bottomRightRRect = RectF()
    private var bottomRightBRect = RectF()

    /**
     * The handle grabbed at down. It steers handleImageSpanMove and handleImageSpanUp and decides
     * whether onTouchEvent consumes the gesture.
     */
    private var touchDragPoint = RectDragPoint.NONE

    companion object {
        /**
         * Half the side of every hit square, so each square spans 20dp centred on its handle. Like
         * the other sizes here, it comes from system display metrics rather than the view's
         * context.
         */
        private val DRAG_RECT = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            10F,
            Resources.getSystem().displayMetrics
        )

        /**
         * Length of a handle bar. Three times this value, 27dp, is the smallest side the drag
         * branches allow.
         */
        private val DRAG_RECT_WIDTH = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            9F,
            Resources.getSystem().displayMetrics
        )

        /**
         * Thickness of a handle bar. The corner branches' first clamp uses three times this, 9dp,
         * as the vertical floor.
         */
        private val DRAG_RECT_HEIGHT = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            3F,
            Resources.getSystem().displayMetrics
        )
    }

    /**
     * Video spans refuse any top, bottom or corner move that would leave the height at or below
     * this value.
     */
    private val dp150 by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            150F,
            Resources.getSystem().displayMetrics
        )
    }

    /**
     * Video spans refuse any left, right or corner move that would leave the width at or below
     * this value.
     */
    private val dp100 by lazy {
        TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            100F,
            Resources.getSystem().displayMetrics
        )
    }

    /**
     * onSpanTouchStart fires when a down lands on a handle, and onSpanTouchMoving after each move
     * that reshapes the rect. onSpanTouchStop fires on up or cancel with the final rect.
     */
    interface OnSpanTouchListener {
        fun onSpanTouchStart()
        fun onSpanTouchMoving()
        fun onSpanTouchStop(validRect: RectF)
    }

    fun setonSpanTouchListener(onSpanTouchListener: OnSpanTouchListener?) {
        this.onSpanTouchListener = onSpanTouchListener
    }

    /**
     * Both paints share one colour: a 1dp stroke for the drag outline and a fill for the handle
     * bars.
     */
    init {
        dragValidPaint = Paint()
        dragValidPaint.isAntiAlias = true
        dragValidPaint.style = Paint.Style.STROKE
        dragValidPaint.strokeCap = Paint.Cap.ROUND
        dragValidPaint.strokeJoin = Paint.Join.ROUND
        dragValidPaint.strokeWidth = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            1F,
            Resources.getSystem().displayMetrics
        )
        dragValidPaint.color = Color.parseColor("#0C84FF")

        dragRectPaint = Paint()
        dragRectPaint.isAntiAlias = true
        dragRectPaint.style = Paint.Style.FILL
        dragRectPaint.color = Color.parseColor("#0C84FF")
    }

    fun bindRichEditorLayout(richEditorLayout: RichEditorLayout?) {
        this.richEditorLayout = richEditorLayout
    }

    fun updateRichEditorText(richEditorText: RichEditorText) {
        this.richEditorText = richEditorText
    }

    /**
     * Passing null clears the selection. Passing a span copies its bounds into validRect, and into
     * validSrcRect too unless it is an attachment. The order matters: setDragRect runs before
     * updateValidRectAspectRatio, and the ratio can only be read once validSrcRect is set.
     */
    fun updateImageSelectedSpan(mediaSpan: MediaSpan?) {
        this.currentSelectedMediaSpan = mediaSpan
        if (mediaSpan == null) {
            // Only clears when something is selected. setDragRect on the empty rect then collapses
            // all handle rects around the view origin.
            if (!validRect.isEmpty) {
                validSrcRect.setEmpty()
                validRect.setEmpty()
                setDragRect(validRect)
            }
        } else {
            // Attachment spans store their bounds only; no handles are recomputed, and onDraw
            // skips them.
            if (mediaSpan is AttachmentSpan) {
                validRect.set(mediaSpan.validRect)
            } else {
                validSrcRect.set(mediaSpan.validRect)
                validRect.set(mediaSpan.validRect)
                setDragRect(validRect)
                updateValidRectAspectRatio()
            }
        }
        postInvalidate()
    }

    /**
     * Draws nothing unless a non-attachment span with non-empty bounds is selected. It then draws
     * twelve bars: one at each edge midpoint and two at each corner.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!validRect.isEmpty && currentSelectedMediaSpan != null && currentSelectedMediaSpan !is AttachmentSpan) {
            // The outline appears only during an active handle drag, not while the handles merely
            // sit on a selected span.
            if (isDragTouching && touchDragPoint != RectDragPoint.NONE) {
                canvas.drawRect(validRect, dragValidPaint)
            }
            // draw 12 rect
            // top 1 rect
            canvas.drawRect(topRect, dragRectPaint)
            // left 1 rect
            canvas.drawRect(leftRect, dragRectPaint)
            // bottom 1 rect
            canvas.drawRect(bottomRect, dragRectPaint)
            // right 1 rect
            canvas.drawRect(rightRect, dragRectPaint)
            //  topLeft 2 rect
            canvas.drawRect(topLeftLRect, dragRectPaint)
            canvas.drawRect(topLeftTRect, dragRectPaint)
            //  topRight 2 rect
            canvas.drawRect(topRightRRect, dragRectPaint)
            canvas.drawRect(topRightTRect, dragRectPaint)
            //    bottomLeft 2 rect
            canvas.drawRect(bottomLeftLRect, dragRectPaint)
            canvas.drawRect(bottomLeftBRect, dragRectPaint)
            //   bottomRight 2 rect
            canvas.drawRect(bottomRightRRect, dragRectPaint)
            canvas.drawRect(bottomRightBRect, dragRectPaint)
        }
    }

    override fun performClick(): Boolean {
        return super.performClick()
    }

    /**
     * Every action clamps the pointer to the view bounds first. Down then picks a handle, move
     * reshapes the rect, and up or cancel commits it.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                touchX = event.x
                touchY = event.y
                if (touchX <= 0) {
                    touchX = 0F
                }

                if (touchX >= width) {
                    touchX = width.toFloat()
                }

                if (touchY <= 0) {
                    touchY = 0F
                }
                if (touchY >= height) {
                    touchY = height.toFloat()
                }
                lastTouchX = touchX
                lastTouchY = touchY

                // Example: if the right edge is at 300 and the finger lands at 305, touchDragX is
                // 5. Later right edges then equal the finger position minus 5.
                touchDragX = touchX - validRect.right
                touchDragY = touchY - validRect.bottom

                touchMoveX = touchX
                touchMoveY = touchY
                handleImageSpanDown()
            }

            MotionEvent.ACTION_MOVE -> {
                touchX = event.x
                touchY = event.y
                if (touchX <= 0) {
                    touchX = 0F
                }

                if (touchX >= width) {
                    touchX = width.toFloat()
                }

                if (touchY <= 0) {
                    touchY = 0F
                }
                if (touchY >= height) {
                    touchY = height.toFloat()
                }
                // Runs before lastTouchX and lastTouchY are updated, so handleImageSpanMove sees
                // the delta since the previous event.
                handleImageSpanMove()
                lastTouchX = touchX
                lastTouchY = touchY
            }

            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                touchX = event.x
                touchY = event.y
                if (touchX <= 0) {
                    touchX = 0F
                }

                if (touchX >= width) {
                    touchX = width.toFloat()
                }

                if (touchY <= 0) {
                    touchY = 0F
                }
                if (touchY >= height) {
                    touchY = height.toFloat()
                }
                performClick()
                // Runs on cancel too, so a cancelled drag is committed the same way as a release.
                handleImageSpanUp()
            }
        }
        // Consumes the gesture only when a handle was hit. A false return on down means Android
        // sends this view no later events of that gesture, so other touches reach the views
        // beneath.
        return touchDragPoint != RectDragPoint.NONE
    }

    /**
     * Resolves the handle under the finger. Only a hit notifies the listener; a miss leaves
     * isDragTouching false.
     */
    fun handleImageSpanDown() {
        touchDragPoint =
            if (currentSelectedMediaSpan is AttachmentSpan) RectDragPoint.NONE else isClickDragPoint(touchX, touchY)
        if (touchDragPoint == RectDragPoint.NONE) {
            isDragTouching = false
        } else {
            onSpanTouchListener?.onSpanTouchStart()
        }
    }

    /**
     * Does nothing while validRect is empty. Each branch moves only the grabbed edges, and
     * setDragRect, redraw and the moving callback follow. A video guard's early return skips all
     * three, so the rect stays as it was for that event.
     */
    fun handleImageSpanMove() {
        if (!validRect.isEmpty) {
            isDragTouching = true
            val moveOffsetX = touchX - lastTouchX
            val moveOffsetY = touchY - lastTouchY

            when (touchDragPoint) {
                // The new top follows the accumulated pointer Y. If that would leave less than
                // 27dp of height, the top is pinned 27dp above the bottom.
                RectDragPoint.TOP -> {
                    touchMoveY += moveOffsetY
                    val instantDragHeightDiff = validRect.bottom - touchMoveY
                    // The guard measures the height from the pointer's accumulated Y, so the top
                    // cannot come closer to the bottom than dp150 for video.
                    if (currentSelectedMediaSpan is EditorVideoSpan && instantDragHeightDiff <= dp150) {
                        return
                    }
                    if (instantDragHeightDiff >= DRAG_RECT_WIDTH * 3F) {
                        validRect.top = touchMoveY
                    } else {
                        validRect.top = validRect.bottom - DRAG_RECT_WIDTH * 3F
                    }
                }

                RectDragPoint.LEFT -> {
                    touchMoveX += moveOffsetX
                    val instantDragWidthDiff = validRect.right - touchMoveX

                    if (currentSelectedMediaSpan is EditorVideoSpan && instantDragWidthDiff <= dp100) {
                        return
                    }
                    if (instantDragWidthDiff >= DRAG_RECT_WIDTH * 3F) {
                        validRect.left = touchMoveX
                    } else {
                        validRect.left = validRect.right - DRAG_RECT_WIDTH * 3F
                    }
                }

                RectDragPoint.BOTTOM -> {
                    touchMoveY += moveOffsetY
                    // Height is the pointer Y, minus the offset taken at down, minus the top. The
                    // bottom becomes top + height, or top + 27dp if the height falls below that.
                    val instantDragHeightDiff = touchMoveY - touchDragY - validRect.top
                    if (currentSelectedMediaSpan is EditorVideoSpan && instantDragHeightDiff <= dp150) {
                        return
                    }
                    if (instantDragHeightDiff >= DRAG_RECT_WIDTH * 3F) {
                        validRect.bottom = touchMoveY - touchDragY
                    } else {
                        validRect.bottom = validRect.top + DRAG_RECT_WIDTH * 3F
                    }
                }

                RectDragPoint.RIGHT -> {
                    touchMoveX += moveOffsetX
                    // Despite the name, this value is the new right edge: the pointer X minus the
                    // offset taken at down. It is capped at the view width, and the right edge
                    // then stays at least 27dp past the left.
                    var instantDragWidthDiff = touchMoveX - touchDragX
                    if (currentSelectedMediaSpan is EditorVideoSpan && instantDragWidthDiff - validRect.left <= dp100) {
                        return
                    }
                    if (instantDragWidthDiff > width) {
                        instantDragWidthDiff = width.toFloat()
                    }
                    if (instantDragWidthDiff - validRect.left >= DRAG_RECT_WIDTH * 3F) {
                        validRect.right = instantDragWidthDiff
                    } else {
                        validRect.right = validRect.left + DRAG_RECT_WIDTH * 3F
                    }
                }

                // First the pointer clamps the new left to 0..right−27dp and the new top to
                // 0..bottom−9dp. The aspect-ratio step then shrinks one side, and a final clamp
                // keeps both sides at least 27dp.
                RectDragPoint.TOP_LEFT -> {
                    touchMoveX += moveOffsetX
                    var newLeft = touchMoveX.coerceIn(0F, validRect.right - DRAG_RECT_WIDTH * 3F)
                    touchMoveY += moveOffsetY
                    var newTop = touchMoveY.coerceIn(0F, validRect.bottom - DRAG_RECT_HEIGHT * 3F)

                    val diffWidth = validRect.right - newLeft
                    val diffHeight = validRect.bottom - newTop
                    if (currentSelectedMediaSpan is EditorVideoSpan && (diffWidth <= dp100 || diffHeight <= dp150)) {
                        return
                    }
                    // With aspectRatio 2, a width of 300 and a height of 200, 200 > 150, so the
                    // height is cut to 150, giving 300×150. With a width of 300 and a height of
                    // 100, the width is cut to 100×2 = 200.
                    if (diffWidth / diffHeight != aspectRatio) {
                        // 判断使用diffWidth还是diffHeight
                        if (diffHeight > diffWidth / aspectRatio) {
                            // 限制使用diffWidth
                            newTop = validRect.bottom - diffWidth / aspectRatio
                        } else {
                            // 限制使用diffHeight
                            newLeft = validRect.right - diffHeight * aspectRatio
                        }
                    }
                    // The thresholds here use the sizes before the ratio step; the first clamp
                    // already keeps the width at least 27dp and the height at least 9dp.
                    val left =
                        if (diffWidth < DRAG_RECT_WIDTH * 3F) validRect.right - DRAG_RECT_WIDTH * 3F else newLeft
                    val top =
                        if (diffHeight < DRAG_RECT_HEIGHT * 3F) validRect.bottom - DRAG_RECT_HEIGHT * 3F else newTop

                    // The final clamp applies 27dp vertically as well as horizontally, and it wins
                    // over the aspect ratio when the two conflict.
                    val newLeftLimit = if (left > validRect.right - DRAG_RECT_WIDTH * 3F) {
                        validRect.right - DRAG_RECT_WIDTH * 3F
                    } else {
                        left
                    }
                    val newTopLimit = if (top > validRect.bottom - DRAG_RECT_WIDTH * 3F) {
                        validRect.bottom - DRAG_RECT_WIDTH * 3F
                    } else {
                        top
                    }
                    validRect.left = newLeftLimit
                    validRect.top = newTopLimit
                }

                // Works like TOP_LEFT, but the right edge moves, clamped between left+27dp and the
                // view width, with the width measured from the fixed left edge.
                RectDragPoint.TOP_RIGHT -> {
                    touchMoveX += moveOffsetX
                    var newRight =
                        touchMoveX.coerceIn(validRect.left + DRAG_RECT_WIDTH * 3F, width.toFloat())
                    touchMoveY += moveOffsetY
                    var newTop = touchMoveY.coerceIn(0F, validRect.bottom - DRAG_RECT_HEIGHT * 3F)

                    val diffWidth = newRight - validRect.left
                    val diffHeight = validRect.bottom - newTop
                    if (currentSelectedMediaSpan is EditorVideoSpan && (diffWidth <= dp100 || diffHeight <= dp150)) {
                        return
                    }
                    if (diffWidth / diffHeight != aspectRatio) {
                        // 判断使用diffWidth还是diffHeight
                        if (diffHeight > diffWidth / aspectRatio) {
                            // 限制使用diffWidth
                            newTop = validRect.bottom - diffWidth / aspectRatio
                        } else {
                            // 限制使用diffHeight
                            newRight = validRect.left + diffHeight * aspectRatio
                        }
                    }
                    val right =
                        if (diffWidth < DRAG_RECT_WIDTH * 3F) validRect.left + DRAG_RECT_WIDTH * 3F else newRight
                    val top =
                        if (diffHeight < DRAG_RECT_HEIGHT * 3F) validRect.bottom - DRAG_RECT_HEIGHT * 3F else newTop

                    val newRightLimit = if (right < validRect.left + DRAG_RECT_WIDTH * 3F) {
                        validRect.left + DRAG_RECT_WIDTH * 3F
                    } else {
                        right
                    }
                    val newTopLimit = if (top > validRect.bottom - DRAG_RECT_WIDTH * 3F) {
                        validRect.bottom - DRAG_RECT_WIDTH * 3F
                    } else {
                        top
                    }
                    validRect.right = newRightLimit
                    validRect.top = newTopLimit
                }

                // Works like TOP_LEFT, but the bottom edge moves, clamped between top+9dp and the
                // view height, with the height measured from the fixed top edge.
                RectDragPoint.BOTTOM_LEFT -> {
                    touchMoveX += moveOffsetX
                    var newLeft = touchMoveX.coerceIn(0F, validRect.right - DRAG_RECT_WIDTH * 3F)
                    touchMoveY += moveOffsetY
                    var newBottom =
                        touchMoveY.coerceIn(validRect.top + DRAG_RECT_HEIGHT * 3F, height.toFloat())

                    val diffWidth = validRect.right - newLeft
                    val diffHeight = newBottom - validRect.top
                    if (currentSelectedMediaSpan is EditorVideoSpan && (diffWidth <= dp100 || diffHeight <= dp150)) {
                        return
                    }
                    if (diffWidth / diffHeight != aspectRatio) {
                        // 判断使用diffWidth还是diffHeight
                        if (diffHeight > diffWidth / aspectRatio) {
                            // 限制使用diffWidth
                            newBottom = validRect.top + diffWidth / aspectRatio
                        } else {
                            // 限制使用diffHeight
                            newLeft = validRect.right - diffHeight * aspectRatio
                        }
                    }
                    val left =
                        if (diffWidth < DRAG_RECT_WIDTH * 3F) validRect.right - DRAG_RECT_WIDTH * 3F else newLeft
                    val bottom =
                        if (diffHeight < DRAG_RECT_HEIGHT * 3F) validRect.top + DRAG_RECT_HEIGHT * 3F else newBottom

                    val newLeftLimit = if (left > validRect.right - DRAG_RECT_WIDTH * 3F) {
                        validRect.right - DRAG_RECT_WIDTH * 3F
                    } else {
                        left
                    }
                    val newBottomLimit = if (bottom < validRect.top + DRAG_RECT_WIDTH * 3F) {
                        validRect.top + DRAG_RECT_WIDTH * 3F
                    } else {
                        bottom
                    }
                    validRect.left = newLeftLimit
                    validRect.bottom = newBottomLimit
                }

                // Both moving edges are clamped to the view size, so this corner can grow only
                // until it reaches the view's right and bottom.
                RectDragPoint.BOTTOM_RIGHT -> {
                    touchMoveX += moveOffsetX
                    var newRight =
                        touchMoveX.coerceIn(validRect.left + DRAG_RECT_WIDTH * 3F, width.toFloat())
                    touchMoveY += moveOffsetY
                    var newBottom =
                        touchMoveY.coerceIn(validRect.top + DRAG_RECT_HEIGHT * 3F, height.toFloat())

                    val diffWidth = newRight - validRect.left
                    val diffHeight = newBottom - validRect.top
                    if (currentSelectedMediaSpan is EditorVideoSpan && (diffWidth <= dp100 || diffHeight <= dp150)) {
                        return
                    }

                    if (diffWidth / diffHeight != aspectRatio) {
                        // 判断使用diffWidth还是diffHeight
                        if (diffHeight > diffWidth / aspectRatio) {
                            // 限制使用diffWidth
                            newBottom = validRect.top + diffWidth / aspectRatio
                        } else {
                            // 限制使用diffHeight
                            newRight = validRect.left + diffHeight * aspectRatio
                        }
                    }
                    val right =
                        if (diffWidth < DRAG_RECT_WIDTH * 3F) validRect.left + DRAG_RECT_WIDTH * 3F else newRight
                    val bottom =
                        if (diffHeight < DRAG_RECT_HEIGHT * 3F) validRect.top + DRAG_RECT_HEIGHT * 3F else newBottom

                    val newRightLimit = if (right < validRect.left + DRAG_RECT_WIDTH * 3F) {
                        validRect.left + DRAG_RECT_WIDTH * 3F
                    } else {
                        right
                    }
                    val newBottomLimit = if (bottom < validRect.top + DRAG_RECT_WIDTH * 3F) {
                        validRect.top + DRAG_RECT_WIDTH * 3F
                    } else {
                        bottom
                    }
                    validRect.right = newRightLimit
                    validRect.bottom = newBottomLimit
                }

                else -> {
                    // No handle is held, so the rect is unchanged; the refresh and the moving
                    // callback below still run.
                    touchMoveX += 0F
                    touchMoveY += 0F
                }
            }
            setDragRect(validRect)
            postInvalidate()
            onSpanTouchListener?.onSpanTouchMoving()
        }
    }

    /**
     * Commits a drag. Any drag that moved the top restores the top to validSrcRect.top and shifts
     * the bottom by the same amount, so the new height is kept. Drags that moved the left do the
     * same for the left and right.
     */
    fun handleImageSpanUp() {
        if (!validRect.isEmpty) {
            isDragTouching = false
            when (touchDragPoint) {
                RectDragPoint.TOP, RectDragPoint.TOP_LEFT, RectDragPoint.TOP_RIGHT -> {
                    val oldTop = validRect.top
                    val newTop = validSrcRect.top
                    validRect.top = newTop
                    // Example: a drag moves the top from 100 to 140 and the bottom stays at 300.
                    // The top returns to 100 and the bottom becomes 260, keeping the height of
                    // 160.
                    validRect.bottom -= oldTop - newTop
                    setDragRect(validRect)
                    postInvalidate()
                }

                else -> {}
            }

            when (touchDragPoint) {
                RectDragPoint.LEFT, RectDragPoint.TOP_LEFT, RectDragPoint.BOTTOM_LEFT -> {
                    val oldLeft = validRect.left
                    val newLeft = validSrcRect.left
                    validRect.left = newLeft
                    validRect.right -= oldLeft - newLeft
                    setDragRect(validRect)
                    postInvalidate()
                }

                else -> {}
            }

            // Only a real handle drag pushes the rect to richEditorText and empties validSrcRect.
            // Because validSrcRect is now empty, the updateValidRectAspectRatio call after it
            // leaves aspectRatio unchanged.
            if (touchDragPoint != RectDragPoint.NONE) {
                validSrcRect.set(validSrcRect.left, validSrcRect.top, validSrcRect.left, validSrcRect.top)
                postInvalidate()
                richEditorText?.updateTouchSpan(validRect)
                updateValidRectAspectRatio()
            }
            // The listener hears the final rect whenever validRect is non-empty, even if no handle
            // was dragged.
            onSpanTouchListener?.onSpanTouchStop(validRect)
        }
    }

    /**
     * Skipped while validSrcRect is empty, which also avoids dividing by a zero height. Example: a
     * 200×100 source gives 2.0.
     */
    fun updateValidRectAspectRatio() {
        if (!validSrcRect.isEmpty) {
            aspectRatio =
                (validSrcRect.right - validSrcRect.left) / (validSrcRect.bottom - validSrcRect.top)
        }
    }


    /**
     * Edge squares are tested before corner squares, so edges win where the squares overlap. Each
     * 20dp square reaches 10dp from its handle, so they overlap once a side is under 40dp; at the
     * 27dp minimum, the midpoint and corner squares overlap.
     */
    fun isClickDragPoint(x: Float, y: Float): RectDragPoint {
        return if (topTouchRect.contains(x, y)) {
            RectDragPoint.TOP
        } else if (leftTouchRect.contains(x, y)) {
            RectDragPoint.LEFT
        } else if (bottomTouchRect.contains(x, y)) {
            RectDragPoint.BOTTOM
        } else if (rightTouchRect.contains(x, y)) {
            RectDragPoint.RIGHT
        } else if (topLeftTouchRect.contains(x, y)) {
            RectDragPoint.TOP_LEFT
        } else if (topRightTouchRect.contains(x, y)) {
            RectDragPoint.TOP_RIGHT
        } else if (bottomLeftTouchRect.contains(x, y)) {
            RectDragPoint.BOTTOM_LEFT
        } else if (bottomRightTouchRect.contains(x, y)) {
            RectDragPoint.BOTTOM_RIGHT
        } else {
            RectDragPoint.NONE
        }
    }

    /**
     * Rebuilds every handle from the given rect. Hit squares are ±DRAG_RECT around each edge
     * midpoint or corner and straddle the border. Bars lie inside the rect against its border.
     */
    private fun setDragRect(dragRect: RectF) {
        val dragOffset = DRAG_RECT
        val dragWidth = DRAG_RECT_WIDTH
        val dragHeight = DRAG_RECT_HEIGHT
        topTouchRect.set(
            dragRect.left + dragRect.width() / 2.0f - dragOffset,
            dragRect.top - dragOffset,
            dragRect.left + dragRect.width() / 2.0f + dragOffset,
            dragRect.top + dragOffset
        )

        // A bar DRAG_RECT_WIDTH long and DRAG_RECT_HEIGHT thick, centred on the top edge. The left
        // and right bars swap these two dimensions.
        topRect.set(
            dragRect.left + dragRect.width() / 2.0f - dragWidth / 2.0f,
            dragRect.top,
            dragRect.left + dragRect.width() / 2.0f + dragWidth / 2.0f,
            dragRect.top + dragHeight
        )

        leftTouchRect.set(
            dragRect.left - dragOffset,
            dragRect.top + dragRect.height() / 2.0f - dragOffset,
            dragRect.left + dragOffset,
            dragRect.top + dragRect.height() / 2.0f + dragOffset
        )
        leftRect.set(
            dragRect.left,
            dragRect.top + dragRect.height() / 2.0f - dragWidth / 2.0f,
            dragRect.left + dragHeight,
            dragRect.top + dragRect.height() / 2.0f + dragWidth / 2.0f
        )

        bottomTouchRect.set(
            dragRect.left + dragRect.width() / 2.0f - dragOffset,
            dragRect.bottom - dragOffset,
            dragRect.left + dragRect.width() / 2.0f + dragOffset,
            dragRect.bottom + dragOffset
        )

        bottomRect.set(
            dragRect.left + dragRect.width() / 2.0f - dragWidth / 2.0f,
            dragRect.bottom - dragHeight,
            dragRect.left + dragRect.width() / 2.0f + dragWidth / 2.0f,
            dragRect.bottom
        )

        rightTouchRect.set(
            dragRect.right - dragOffset,
            dragRect.top + dragRect.height() / 2.0f - dragOffset,
            dragRect.right + dragOffset,
            dragRect.top + dragRect.height() / 2.0f + dragOffset
        )
        rightRect.set(
            dragRect.right - dragHeight,
            dragRect.top + dragRect.height() / 2.0f - dragWidth / 2.0f,
            dragRect.right,
            dragRect.top + dragRect.height() / 2.0f + dragWidth / 2.0f
        )

        topLeftTouchRect.set(
            dragRect.left - dragOffset,
            dragRect.top - dragOffset,
            dragRect.left + dragOffset,
            dragRect.top + dragOffset
        )

        // A corner's two bars share its point: this vertical one runs DRAG_RECT_WIDTH down the
        // side, and the next runs DRAG_RECT_WIDTH along the top.
        topLeftLRect.set(
            dragRect.left,
            dragRect.top,
            dragRect.left + dragHeight,
            dragRect.top + dragWidth
        )

        topLeftTRect.set(
            dragRect.left,
            dragRect.top,
            dragRect.left + dragWidth,
            dragRect.top + dragHeight
        )

        topRightTouchRect.set(
            dragRect.right - dragOffset,
            dragRect.top - dragOffset,
            dragRect.right + dragOffset,
            dragRect.top + dragOffset
        )
        topRightRRect.set(
            dragRect.right - dragHeight,
            dragRect.top,
            dragRect.right,
            dragRect.top + dragWidth,
        )

        topRightTRect.set(
            dragRect.right - dragWidth,
            dragRect.top,
            dragRect.right,
            dragRect.top + dragHeight
        )

        bottomLeftTouchRect.set(
            dragRect.left - dragOffset,
            dragRect.bottom - dragOffset,
            dragRect.left + dragOffset,
            dragRect.bottom + dragOffset
        )
        bottomLeftLRect.set(
            dragRect.left,
            dragRect.bottom - dragWidth,
            dragRect.left + dragHeight,
            dragRect.bottom
        )

        bottomLeftBRect.set(
            dragRect.left,
            dragRect.bottom - dragHeight,
            dragRect.left + dragWidth,
            dragRect.bottom
        )

        bottomRightTouchRect.set(
            dragRect.right - dragOffset,
            dragRect.bottom - dragOffset,
            dragRect.right + dragOffset,
            dragRect.bottom + dragOffset
        )

        bottomRightRRect.set(
            dragRect.right - dragHeight,
            dragRect.bottom - dragWidth,
            dragRect.right,
            dragRect.bottom
        )

        // The bottom-right horizontal bar, which with bottomRightRRect forms the last corner L
        // drawn by onDraw.
        bottomRightBRect.set(
            dragRect.right - dragWidth,
            dragRect.bottom - dragHeight,
            dragRect.right,
            dragRect.bottom
        )
    }
}
