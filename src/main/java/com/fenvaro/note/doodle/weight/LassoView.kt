/*
 * Draws a lasso and a selection frame over the doodle canvas, and lets the user select, move,
 * resize, copy, cut, paste and delete the LineView items of doodleLayout. When there is no
 * selection, a press-and-drag builds lassoPath, and on release checkEncircle merges the dstRect of
 * each enclosed item into validRect. When there is a selection, the touch-down point picks one of
 * three modes: a handle drag that resizes, a drag inside the frame that moves, or a drag outside
 * that starts a new lasso. After a resize or a move, a SELECTED_MOVE callback fires 100 ms later
 * with the before and after SelectedLine snapshots. validRect, smallerValidTempRect, the eight
 * handle rects, currentTouchDragPoint and isTouchValid are the shared state that every touch
 * callback reads.
 */
package com.fenvaro.note.doodle.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.view.MotionEvent
import com.fenvaro.note.doodle.base.BaseDoodleItemView
import com.fenvaro.note.doodle.base.BaseDoodleSelectedItemView
import com.fenvaro.note.doodle.data.CopyLine
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.doodle.data.enums.SelectionActionModeItem
import com.fenvaro.note.doodle.data.enums.ValidRectDragPoint
import com.fenvaro.note.doodle.manager.DoodleOperationManager
import com.fenvaro.note.doodle.utils.dp2Px
import com.fenvaro.note.doodle.utils.getDistanceOfTwoPoints
import com.fenvaro.note.doodle.utils.saveCopyLine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class LassoView(context: Context) : BaseDoodleItemView(context) {

    // 是否点击了有效选区
    var isClickItem = false

    /**
     * Set to true in onTouchLongPress; nothing in this class sets it back to false.
     */
    var isLongClick = false

    /**
     * Set to true by onTouchScroll only while no handle is held. While it is true, onDraw hides
     * the frame and the handles. It is reset on both down and up.
     */
    var isTouchMove = false

    // 是否按在有效选区内
    var isTouchValid = false

    /**
     * View-space X of the latest ACTION_DOWN.
     */
    var touchDownX = 0f

    /*按下拖拽点时触点与选区右、下边的偏移*/
    var touchDragX = 0f
    /**
     * Example: if the bottom edge is at 500 and the finger lands at 508, touchDragY is 8. Dragging
     * the finger to 600 then puts the bottom at 592, so the edge does not jump under the finger.
     */
    var touchDragY = 0f

    /*选区拖拽点，当前选区各边、各角坐标*/
    var touchMoveX = 0f
    /**
     * Running finger position during a handle drag, built up from per-move deltas in
     * onTouchActionMove.
     */
    var touchMoveY = 0f

    // 已选条目
    var selectedItems: MutableList<BaseDoodleItemView> = mutableListOf()

    // 横向操作菜单
    val actionModeHorizontalMenuItems: MutableList<SelectionActionModeItem> = mutableListOf()

    // 纵向操作菜单
    val actionModeVerticalMenuItems: MutableList<SelectionActionModeItem> = mutableListOf()

    var oldSelectedLineData: MutableList<DoodleOperationManager.SelectedLine> = mutableListOf()

    /**
     * Each selected LineView's data after the latest lasso or transform. The next SELECTED_MOVE
     * copies it as its "before" list, then overwrites it with the new state.
     */
    var lastSelectedLineData: MutableList<DoodleOperationManager.SelectedLine> = mutableListOf()

    private var lassoPath = Path()
    private var lassoPaint = Paint()
    /**
     * Dashed stroke for the selection frame, drawn 0.5dp thicker than the lasso.
     */
    private var validPaint = Paint()

    /**
     * Orange ring of each handle. dragScaleInPaint fills the white disc drawn on top of it.
     */
    private var dragScalePaint = Paint()

    // 拖拽点内圆画笔
    private var dragScaleInPaint = Paint()

    /**
     * Union of the selected items' dstRect. When it is empty, onTouchActionDown treats the view as
     * having no selection.
     */
    private var validRect = RectF() // 有效选区框
    /**
     * Frame as it was when a handle was grabbed. When more than one item is selected, it is the
     * source size for the scale ratio.
     */
    private var validSrcRect = RectF() // 移动前选区框
    private var validTempRect = RectF() // 中间量矩形
    /**
     * Once set, this replaces validRect for drawing, hit-testing and handle placement.
     * setSmallerValidRect fills it with a copy of validRect (inflated if tiny), and the first move
     * of a handle drag clears it again.
     */
    private var smallerValidTempRect = RectF() // 超小选区拖拽框

    private var topRect = RectF() // 上方拖拽点
    private var leftRect = RectF() // 左方拖拽点
    private var bottomRect = RectF() // 下方拖拽点
    private var rightRect = RectF() // 右方拖拽点
    private var topLeftRect = RectF() // 左上方拖拽点
    private var topRightRect = RectF() // 右上方拖拽点
    private var bottomLeftRect = RectF() // 左下方拖拽点
    private var bottomRightRect = RectF() // 右下方拖拽点

    /**
     * Chosen on touch-down by isClickDragPoint. Anything other than NONE routes move and up into
     * the resize branches.
     */
    private var currentTouchDragPoint: ValidRectDragPoint = ValidRectDragPoint.NONE // 当前触摸的拖拽点

    /**
     * Last scale factors computed on release of a handle drag. They are overwritten for every item
     * in the loop.
     */
    private var scaleValueX = 1.0f
    private var scaleValueY = 1.0f

    var doodleLayout: DoodleLayout? = null

    /**
     * Called with the operation type, the before snapshots and the after snapshots.
     */
    var onSelectedLineListener: ((DoodleOperationManager.OperationType, List<DoodleOperationManager.SelectedLine>, List<DoodleOperationManager.SelectedLine>) -> Unit)? = null

    constructor(
        context: Context,
        doodleLayout: DoodleLayout,
        callback: (DoodleOperationManager.OperationType, List<DoodleOperationManager.SelectedLine>, List<DoodleOperationManager.SelectedLine>) -> Unit
    ) : this(context) {
        // Stores the host layout that the lasso, tap and paste code take itemViews from.
        this.doodleLayout = doodleLayout
        this.onSelectedLineListener = callback
    }

    init {
        lassoPaint.apply {
            isAntiAlias = true
            isDither = true
            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = dp2Px(1f).toFloat()
            pathEffect = DashPathEffect(floatArrayOf(3f, 10f), 0f)
            color = Color.parseColor("#717171")
        }
        validPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeJoin = Paint.Join.ROUND
            strokeWidth = dp2Px(1.5f).toFloat()
            pathEffect = DashPathEffect(floatArrayOf(3f, 10f), 0f)
            color = Color.parseColor("#717171")
        }
        dragScalePaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeWidth = dp2Px(2f).toFloat()
            color = Color.parseColor("#FFB400")
        }
        dragScaleInPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.WHITE
        }

        // A long press with no selection opens the paste-only menu. onTouchActionDown switches it
        // off while a touch is inside an existing frame.
        touchGestureDetector?.setLongPressEnabled(true)
    }

    /**
     * With no selection, only the dashed lasso is drawn. With a selection, the frame and eight
     * handles are drawn, except while isTouchMove is true. Each handle is an orange ring of radius
     * DRAG_CIRCLE_OUT over a white disc of radius DRAG_CIRCLE_IN.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (selectedItems.isEmpty()) {
            // 绘制套索
            canvas.drawPath(lassoPath, lassoPaint)
        } else if (!isTouchMove) {
            // The inflated frame is drawn instead of validRect whenever it is non-empty, so tiny
            // selections stay visible.
            canvas.drawRect(if (smallerValidTempRect.isEmpty) validRect else smallerValidTempRect, validPaint) // 绘制有效拖拽框
            canvas.drawCircle(topRect.centerX(), topRect.centerY(), DRAG_CIRCLE_OUT, dragScalePaint) // 绘制上拖拽点
            canvas.drawCircle(topRect.centerX(), topRect.centerY(), DRAG_CIRCLE_IN, dragScaleInPaint) // 绘制上拖拽点
            canvas.drawCircle(leftRect.centerX(), leftRect.centerY(), DRAG_CIRCLE_OUT, dragScalePaint) // 绘制左拖拽点
            canvas.drawCircle(leftRect.centerX(), leftRect.centerY(), DRAG_CIRCLE_IN, dragScaleInPaint) // 绘制左拖拽点
            canvas.drawCircle(bottomRect.centerX(), bottomRect.centerY(), DRAG_CIRCLE_OUT, dragScalePaint) // 绘制下拖拽点
            canvas.drawCircle(bottomRect.centerX(), bottomRect.centerY(), DRAG_CIRCLE_IN, dragScaleInPaint) // 绘制下拖拽点
            canvas.drawCircle(rightRect.centerX(), rightRect.centerY(), DRAG_CIRCLE_OUT, dragScalePaint) // 绘制右拖拽点
            canvas.drawCircle(rightRect.centerX(), rightRect.centerY(), DRAG_CIRCLE_IN, dragScaleInPaint) // 绘制右拖拽点
            canvas.drawCircle(topLeftRect.centerX(), topLeftRect.centerY(), DRAG_CIRCLE_OUT, dragScalePaint) // 绘制左上拖拽点
            canvas.drawCircle(topLeftRect.centerX(), topLeftRect.centerY(), DRAG_CIRCLE_IN, dragScaleInPaint) // 绘制左上拖拽点
            canvas.drawCircle(topRightRect.centerX() , topRightRect.centerY(), DRAG_CIRCLE_OUT, dragScalePaint) // 绘制右上拖拽点
            canvas.drawCircle(topRightRect.centerX() , topRightRect.centerY(), DRAG_CIRCLE_IN, dragScaleInPaint) // 绘制右上拖拽点
            canvas.drawCircle(bottomLeftRect.centerX() , bottomLeftRect.centerY(), DRAG_CIRCLE_OUT, dragScalePaint) // 绘制左下拖拽点
            canvas.drawCircle(bottomLeftRect.centerX() , bottomLeftRect.centerY(), DRAG_CIRCLE_IN, dragScaleInPaint) // 绘制左下拖拽点
            canvas.drawCircle(bottomRightRect.centerX() , bottomRightRect.centerY(), DRAG_CIRCLE_OUT, dragScalePaint) // 绘制右下拖拽点
            canvas.drawCircle(bottomRightRect.centerX() , bottomRightRect.centerY(), DRAG_CIRCLE_IN, dragScaleInPaint) // 绘制右下拖拽点
        }
    }

    /**
     * CUT runs copyItem and then deleteItem in the same coroutine, so the copy is saved before the
     * lines are removed. Both switch to Main through withContext.
     */
    override fun onSelectionItemClick(type: SelectionActionModeItem) {
        super.onSelectionItemClick(type)
        when (type) {
            SelectionActionModeItem.CUT -> {
                hideSelectionMenu()
                CoroutineScope(Dispatchers.Default).launch {
                    copyItem() // 拷贝已选
                    deleteItem() // 删除已选
                }
            }
            SelectionActionModeItem.COPY -> {
                CoroutineScope(Dispatchers.Default).launch {
                    copyItem() // 拷贝已选
                }
            }
            SelectionActionModeItem.PAST -> {
                // The current selection is dropped first, so only the pasted items end up
                // selected.
                resetLasso()
                val list = doodleLayout?.addCopyItems() // 粘贴拷贝画笔
                list?.forEach {
                    if (it is LineView) selectItem(it) // 增加选区
                }
                // After the pasted items are merged into validRect, the handles are placed around
                // it.
                updateSelectItemRect() // 拼接选区
                // Moves the frame's center onto the last touch point. Example: a center of
                // (200,300) with a touch at (260,280) gives a shift of (60,-20). updateTranslate
                // may still zero an axis at the view edge.
                val translateX = touchX - validRect.centerX()
                val translateY = touchY - validRect.centerY()
                updateTranslate(translateX, translateY) // 更新选区位置到手指当前位置
                doodleLayout?.unRedoCopyLine(
                    selectedItems,
                    translateX,
                    translateY
                ) // 传递位移数据，处理撤销重做
                postInvalidate()
            }
            SelectionActionModeItem.DELETE -> {
                hideSelectionMenu()
                CoroutineScope(Dispatchers.Default).launch {
                    deleteItem() // 删除已选
                }
            }
        }
    }

    /**
     * Three outcomes. With no frame, a new lasso starts. On a handle, a resize is set up.
     * Elsewhere, a hit inside the frame arms a move, while a miss clears the selection and starts
     * a new lasso. It reads touchX and touchY after the super call.
     */
    override fun onTouchActionDown(e: MotionEvent) {
        super.onTouchActionDown(e)
        touchDownX = e.x
        isTouchMove = false
        if (validRect.isEmpty) { // 未选有效选区，绘制路径
            hideSelectionMenu()
            lassoPath.moveTo(touchX, touchY)
        } else { // 存在有效选区
            currentTouchDragPoint = isClickDragPoint(touchX, touchY)
            "currentTouchDragPoint -> $currentTouchDragPoint"
            // Long press stays disabled only when the press lands inside the frame, so holding
            // there does not pop the paste menu. Both other branches turn it back on.
            touchGestureDetector?.setLongPressEnabled(false)
            if (currentTouchDragPoint != ValidRectDragPoint.NONE) {
                // 点击拖拽点，更新选区
                touchGestureDetector?.setLongPressEnabled(true)
                // Offsets from the right and bottom edges, kept so those edges stay at the same
                // distance from the finger while dragging.
                touchDragX = touchX - validRect.right
                touchDragY = touchY - validRect.bottom
                touchMoveX = touchX
                touchMoveY = touchY
                // Snapshots the frame at grab time. It is the source size for multi-item scaling
                // on release.
                validSrcRect.set(validRect)
            } else {
                // Hit-tests the inflated frame when present, so tiny selections can still be
                // grabbed.
                isTouchValid = if (smallerValidTempRect.isEmpty) validRect.contains(touchX, touchY) else smallerValidTempRect.contains(touchX, touchY) // 是否点击有效选区

                if (!isTouchValid) { // 点击非有效选区，重置选区
                    hideSelectionMenu()
                    touchGestureDetector?.setLongPressEnabled(true)
                    // resetLasso does not touch lassoPath, and it sets isTouchValid false, so the
                    // following moves extend this new lasso.
                    lassoPath.moveTo(touchX, touchY)
                    resetLasso()
                }
            }
        }
    }

    /**
     * Priority order: a held handle resizes, a hit inside the frame moves, and otherwise the lasso
     * path is extended.
     */
    override fun onTouchActionMove(e: MotionEvent) {
        super.onTouchActionMove(e)
        if (currentTouchDragPoint != ValidRectDragPoint.NONE) { // 更新拖拽点位置，并更新选区
            // On the first move of a handle drag, the inflated frame is dropped and the handles
            // return to the real validRect.
            if (!smallerValidTempRect.isEmpty) {
                smallerValidTempRect.setEmpty()
                setDragRect(validRect)
            }
            val diffX = touchX - lastTouchX
            val diffY = touchY - lastTouchY
            // The top and left edges are set to the finger position. The bottom and right edges
            // keep the grab offset. Corners follow only horizontal motion: y changes by +diffX or
            // -diffX, so the corner moves along a 45-degree diagonal. Example: TOP_RIGHT with
            // diffX 10 moves the right edge +10 and the top edge -10. Edges may cross here, and
            // onTouchActionUp handles that.
            when (currentTouchDragPoint) {
                ValidRectDragPoint.TOP -> {
                    touchMoveY += diffY
                    validRect.top = touchMoveY
                }
                ValidRectDragPoint.LEFT -> {
                    touchMoveX += diffX
                    validRect.left = touchMoveX
                }
                ValidRectDragPoint.BOTTOM -> {
                    touchMoveY += diffY
                    validRect.bottom = touchMoveY - touchDragY
                }
                ValidRectDragPoint.RIGHT -> {
                    touchMoveX += diffX
                    validRect.right = touchMoveX - touchDragX
                }
                ValidRectDragPoint.TOP_LEFT -> {
                    touchMoveX += diffX
                    touchMoveY += diffX
                    validRect.top = touchMoveY
                    validRect.left = touchMoveX
                }
                ValidRectDragPoint.TOP_RIGHT -> {
                    touchMoveX += diffX
                    touchMoveY -= diffX
                    validRect.top = touchMoveY
                    validRect.right = touchMoveX
                }
                ValidRectDragPoint.BOTTOM_LEFT -> {
                    touchMoveX += diffX
                    touchMoveY -= diffX
                    validRect.left = touchMoveX
                    validRect.bottom = touchMoveY
                }
                ValidRectDragPoint.BOTTOM_RIGHT -> {
                    touchMoveX += diffX
                    touchMoveY += diffX
                    validRect.bottom = touchMoveY - touchDragY
                    validRect.right = touchMoveX - touchDragX
                }
                else -> {
                    touchMoveX += 0f
                    touchMoveY += 0f
                }
            }
            // Handles are redrawn around the resized frame on every move.
            setDragRect(validRect)
        } else if (isTouchValid) { // 点击有效选区，更新选区位置
            // Shifts the items and the frame by the finger delta since the last event.
            updateTranslate((touchX - lastTouchX), (touchY - lastTouchY))
        } else { // 绘制路径
            // Uses the previous point as the control point and the midpoint as the end point, so
            // the dashed lasso curves smoothly instead of joining raw samples with straight lines.
            lassoPath.quadTo(
                lastTouchX,
                lastTouchY,
                (touchX + lastTouchX) / 2,
                (touchY + lastTouchY) / 2
            )
        }
    }

    override fun onTouchScroll(
        e1: MotionEvent?,
        e2: MotionEvent?,
        distanceX: Float,
        distanceY: Float
    ): Boolean {
        // A scroll with a handle held does not count as moving, so the frame and handles keep
        // drawing during a resize. A scroll without a handle hides them and the menu.
        isTouchMove = (currentTouchDragPoint == ValidRectDragPoint.NONE)
        if (isTouchMove) hideSelectionMenu()
        return super.onTouchScroll(e1, e2, distanceX, distanceY)
    }

    /**
     * Ends the gesture. A resize applies scaling, a move refreshes the frame, and a lasso selects
     * what it encloses. The first two also queue a SELECTED_MOVE callback.
     */
    override fun onTouchActionUp(e: MotionEvent) {
        super.onTouchActionUp(e)
        if (isTouchMove && isClickItem) {
            actionModeHorizontalMenuItems.clear()
            actionModeHorizontalMenuItems.add(SelectionActionModeItem.CUT)
            actionModeHorizontalMenuItems.add(SelectionActionModeItem.COPY)
            actionModeHorizontalMenuItems.add(SelectionActionModeItem.PAST)
            actionModeHorizontalMenuItems.add(SelectionActionModeItem.DELETE)
            // rawY - (y - validRect.top) is the screen Y of the frame's top edge, and the menu
            // sits 40dp above it. Example: rawY 900, y 500 and top 300 give 700 minus 40dp.
            showSelectionMenu(
                validRect.centerX().toInt(),
                e.rawY.toInt() - (e.y - validRect.top).toInt() - dp2Px(40f),
                actionModeHorizontalMenuItems,
                actionModeVerticalMenuItems
            )
        }
        isTouchMove = false
        if (currentTouchDragPoint != ValidRectDragPoint.NONE) {
            "validRect.left -> ${validRect.left}, validRect.right -> ${validRect.right}"

            var scaleFocusX = 0f
            var scaleFocusY = 0f

            var translateX = 0f
            var translateY = 0f

            // When edges crossed, width() or height() is negative, and the sign flip gives a
            // positive shift equal to the overshoot. Example: dragging TOP from 100 to 260 past a
            // bottom of 200 makes height() -60, so translateY is 60. The scale focus is always the
            // edge or corner opposite the dragged one.
            when (currentTouchDragPoint) {
                ValidRectDragPoint.TOP -> {
                    translateY =
                        if (validRect.bottom < validRect.top) -validRect.height() else 0f
                    scaleFocusX = validRect.left
                    scaleFocusY = validRect.bottom
                }
                ValidRectDragPoint.LEFT -> {
                    translateX =
                        if (validRect.right < validRect.left) -validRect.width() else 0f
                    scaleFocusX = validRect.right
                    scaleFocusY = validRect.top
                }
                ValidRectDragPoint.BOTTOM -> {
                    translateY =
                        if (validRect.bottom < validRect.top) validRect.height() else 0f
                    scaleFocusX = validRect.left
                    scaleFocusY = validRect.top
                }
                ValidRectDragPoint.RIGHT -> {
                    translateX =
                        if (validRect.right < validRect.left) validRect.width() else 0f
                    scaleFocusX = validRect.left
                    scaleFocusY = validRect.top
                }
                ValidRectDragPoint.TOP_LEFT -> {
                    translateX =
                        if (validRect.right < validRect.left) -validRect.width() else 0f
                    translateY =
                        if (validRect.bottom < validRect.top) -validRect.height() else 0f
                    scaleFocusX = validRect.right
                    scaleFocusY = validRect.bottom
                }
                ValidRectDragPoint.TOP_RIGHT -> {
                    translateX =
                        if (validRect.right < validRect.left) validRect.width() else 0f
                    translateY =
                        if (validRect.bottom < validRect.top) -validRect.height() else 0f
                    scaleFocusX = validRect.left
                    scaleFocusY = validRect.bottom
                }
                ValidRectDragPoint.BOTTOM_LEFT -> {
                    translateX =
                        if (validRect.right < validRect.left) -validRect.width() else 0f
                    translateY =
                        if (validRect.bottom < validRect.top) validRect.height() else 0f
                    scaleFocusX = validRect.right
                    scaleFocusY = validRect.top
                }
                ValidRectDragPoint.BOTTOM_RIGHT -> {
                    translateX =
                        if (validRect.right < validRect.left) validRect.width() else 0f
                    translateY =
                        if (validRect.bottom < validRect.top) validRect.height() else 0f
                    scaleFocusX = validRect.left
                    scaleFocusY = validRect.top
                }
                else -> {}
            }

            // Each item scales by the new span over its source span. The source is the item's own
            // dstRect when it is alone, and otherwise the frame at grab time. Example: a 200-px
            // source and a 300-px span after the drag give 1.5. TOP and BOTTOM scale only Y, LEFT
            // and RIGHT only X, and corners both.
            when (currentTouchDragPoint) {
                ValidRectDragPoint.TOP, ValidRectDragPoint.BOTTOM -> {
                    selectedItems.forEach {
                        if (it is LineView) {
                            val srcV = (if (selectedItems.size == 1) it.dstRect else validSrcRect).height()
                            val dstV = getDistanceOfTwoPoints(validRect.left, validRect.top, validRect.left, validRect.bottom)
                            scaleValueY = dstV / getDistanceOfTwoPoints(0f, 0f, 0f, srcV)
                            it.updateScale(1.0f, scaleValueY, scaleFocusX, scaleFocusY, translateX, translateY)
                        }
                    }
                    // The frame is rebuilt from item bounds only when a crossed edge produced a
                    // shift.
                    if (!(translateX == 0f && translateY == 0f)) refreshValidRect() // 更新有效选区
                }
                ValidRectDragPoint.LEFT, ValidRectDragPoint.RIGHT -> {
                    selectedItems.forEach {
                        if (it is LineView) {
                            val srcH = (if (selectedItems.size == 1) it.dstRect else validSrcRect).width()
                            val dstH = getDistanceOfTwoPoints(validRect.right, 0f, validRect.left, 0f)
                            scaleValueX = dstH / getDistanceOfTwoPoints(0f, 0f, srcH, 0f)
                            it.updateScale(scaleValueX, 1.0f, scaleFocusX, scaleFocusY, translateX, translateY)
                        }
                    }
                    if (!(translateX == 0f && translateY == 0f)) refreshValidRect() // 更新有效选区
                }
                ValidRectDragPoint.TOP_LEFT, ValidRectDragPoint.TOP_RIGHT, ValidRectDragPoint.BOTTOM_LEFT, ValidRectDragPoint.BOTTOM_RIGHT -> {
                    selectedItems.forEach {
                        if (it is LineView) {
                            val srcWidth = (if (selectedItems.size == 1) it.dstRect else validSrcRect).width()
                            val srcHeight = (if (selectedItems.size == 1) it.dstRect else validSrcRect).height()
                            val dstWidth = getDistanceOfTwoPoints(validRect.left, validRect.top, validRect.right, validRect.top)
                            val dstHeight = getDistanceOfTwoPoints(validRect.left, validRect.top, validRect.left, validRect.bottom)
                            scaleValueX = dstWidth / getDistanceOfTwoPoints(0f, 0f, srcWidth, 0f)
                            scaleValueY = dstHeight / getDistanceOfTwoPoints(0f, 0f, 0f, srcHeight)
                            it.updateScale(scaleValueX, scaleValueY, scaleFocusX, scaleFocusY, translateX, translateY)
                        }
                    }
                    if (!(translateX == 0f && translateY == 0f)) refreshValidRect() // 更新有效选区
                }
                else -> {}
            }

            // Copies the previous snapshot before the delay, because the delayed block clears and
            // refills lastSelectedLineData.
            val oldSelectedLineData = ArrayList<DoodleOperationManager.SelectedLine>()
            oldSelectedLineData.addAll(lastSelectedLineData)
            // After 100 ms, each LineView's data becomes the new snapshot, and the listener
            // receives the before and after lists.
            postDelayed({
                val newSelectedLineData = ArrayList<DoodleOperationManager.SelectedLine>()
                selectedItems.forEach {
                    if (it is LineView) newSelectedLineData.add(it.data)
                }
                lastSelectedLineData.clear()
                lastSelectedLineData.addAll(newSelectedLineData)
                onSelectedLineListener?.invoke(DoodleOperationManager.OperationType.SELECTED_MOVE, oldSelectedLineData, newSelectedLineData)
            }, 100)
        } else if (isTouchValid) {
            // Re-derives the frame used for hit-testing and handles at the moved position.
            setSmallerValidRect()
            "isTouchValid..... touchTranslateX -> $touchTranslateX"
            val oldSelectedLineData = ArrayList<DoodleOperationManager.SelectedLine>()
            oldSelectedLineData.addAll(lastSelectedLineData)
            postDelayed({
                val newSelectedLineData = ArrayList<DoodleOperationManager.SelectedLine>()
                selectedItems.forEach {
                    if (it is LineView) newSelectedLineData.add(it.data)
                }
                lastSelectedLineData.clear()
                lastSelectedLineData.addAll(newSelectedLineData)
                onSelectedLineListener?.invoke(DoodleOperationManager.OperationType.SELECTED_MOVE, oldSelectedLineData, newSelectedLineData)
            }, 100)
        } else {
            // Selects every LineView the finished lasso encloses, then clears the path so onDraw
            // stops showing it.
            checkEncircle(lassoPath) // 检测画笔
            lassoPath.reset()
        }
    }

    override fun onTouchEventBefore(e: MotionEvent) {
        super.onTouchEventBefore(e)
        // Redraws on every touch event so the lasso, the frame and the moving/not-moving state
        // stay current.
        invalidate()
    }

    /**
     * A tap inside the frame toggles the action menu. With no frame, RectF.contains returns false
     * for an empty rect, so the tap goes to the hit test below. That test adds every LineView
     * whose checkTouch passes to the selection.
     */
    override fun onSingleTapUp(e: MotionEvent): Boolean {
        if ((if (smallerValidTempRect.isEmpty) validRect else smallerValidTempRect).contains(e.x, e.y)) {
            isClickItem = !isClickItem
            if (isClickItem) {
                actionModeHorizontalMenuItems.clear()
                actionModeHorizontalMenuItems.add(SelectionActionModeItem.CUT)
                actionModeHorizontalMenuItems.add(SelectionActionModeItem.COPY)
                actionModeHorizontalMenuItems.add(SelectionActionModeItem.PAST)
                actionModeHorizontalMenuItems.add(SelectionActionModeItem.DELETE)
                showSelectionMenu(
                    validRect.centerX().toInt(),
                    e.rawY.toInt() - (e.y - validRect.top).toInt() - dp2Px(40f),
                    actionModeHorizontalMenuItems,
                    actionModeVerticalMenuItems
                )
            } else {
                hideSelectionMenu()
            }
        } else {
            // Runs on Main because selection updates the views and the frame.
            CoroutineScope(Dispatchers.Main).launch {
                val lineItems = doodleLayout?.itemViews
                lineItems?.forEach {
                    if (it is LineView) {
                        if (it.checkTouch(touchX, touchY)) {
                            selectItem(it)
                            updateSelectItemRect() // 拼接选区
                            it.updatePen(it.penId)
                            postInvalidate()
                        }
                    }
                }
            }
        }
        return super.onSingleTapUp(e)
    }

    /**
     * Shows only PASTE at the finger position, 50dp above it in screen coordinates.
     */
    override fun onTouchLongPress(e: MotionEvent) {
        super.onTouchLongPress(e)
        isLongClick = true
        actionModeHorizontalMenuItems.clear()
        actionModeHorizontalMenuItems.add(SelectionActionModeItem.PAST)
        showSelectionMenu(
            e.rawX.toInt(),
            e.rawY.toInt() - dp2Px(50f),
            actionModeHorizontalMenuItems,
            actionModeVerticalMenuItems
        )
    }

    fun isSelectedItems(): Boolean {
        return selectedItems.size > 0
    }

    // 检测路径是否圈中画笔
    fun checkEncircle(path: Path) {
        doodleLayout?.itemViews?.forEach {
            if (it is LineView) {
                it.checkSelected(path) {
                    selectItem(it)
                }
            }
        }
        val newSelectedLineData = ArrayList<DoodleOperationManager.SelectedLine>()
        selectedItems.forEach {
            if (it is LineView) newSelectedLineData.add(it.data)
        }
        lastSelectedLineData.clear()
        lastSelectedLineData.addAll(newSelectedLineData)
        updateSelectItemRect() // 拼接选区
    }

    // 选中单个画笔组，并更新选区
    fun selectItem(itemView: BaseDoodleSelectedItemView) {
        itemView.updateSelected(true) // 选中单个画笔组
        selectedItems.add(itemView)
        if (validRect.isEmpty) {
            validRect.set(itemView.dstRect)
        } else {
            validTempRect.set(itemView.dstRect)
            validRect.top = validRect.top.coerceAtMost(validTempRect.top) // 取最小top
            validRect.left = validRect.left.coerceAtMost(validTempRect.left) // 取最小left
            validRect.bottom = validRect.bottom.coerceAtLeast(validTempRect.bottom) // 取最大bottom
            validRect.right = validRect.right.coerceAtLeast(validTempRect.right) // 取最大right
        }
        setSmallerValidRect()
    }

    // 更新有效选区周边各个拖拽框
    fun updateSelectItemRect() {
        setDragRect(if (smallerValidTempRect.isEmpty) validRect else smallerValidTempRect)
        if (validSrcRect.isEmpty) validSrcRect.set(validRect)
        validTempRect.setEmpty() // 清空中间量矩形
    }

    // 更新选区位置
    private fun updateTranslate(dx: Float, dy: Float) {
        var newTranslateX = dx
        var newTranslateY = dy
        if (validRect.right >= measuredWidth) {
            if (!(dx < 0f)) newTranslateX = 0f
        } else if (validRect.left <= 0f) {
            if (!(dx > 0f)) newTranslateX = 0f
        }
        if (validRect.bottom >= measuredHeight) {
            if (!(dy < 0f)) newTranslateY = 0f
        } else if (validRect.top <= 0f) {
            if (!(dy > 0f)) newTranslateY = 0f
        }

        selectedItems.forEach {
            if (it is LineView) it.updateTranslate(newTranslateX, newTranslateY)
        }
        validRect.offset(newTranslateX, newTranslateY)
        if (!smallerValidTempRect.isEmpty) smallerValidTempRect.offset(newTranslateX, newTranslateY)
        topRect.offset(newTranslateX, newTranslateY)
        leftRect.offset(newTranslateX, newTranslateY)
        bottomRect.offset(newTranslateX, newTranslateY)
        rightRect.offset(newTranslateX, newTranslateY)
        topLeftRect.offset(newTranslateX, newTranslateY)
        topRightRect.offset(newTranslateX, newTranslateY)
        bottomLeftRect.offset(newTranslateX, newTranslateY)
        bottomRightRect.offset(newTranslateX, newTranslateY)
    }

    // 更新有效选区
    fun refreshValidRect() {
        selectedItems.forEach {
            if (it is LineView) {
                if (validRect.isEmpty) {
                    validRect.set(it.dstRect)
                } else {
                    validTempRect.set(it.dstRect)
                    validRect.top = validRect.top.coerceAtMost(validTempRect.top) // 取最小top
                    validRect.left = validRect.left.coerceAtMost(validTempRect.left) // 取最小left
                    validRect.bottom = validRect.bottom.coerceAtLeast(validTempRect.bottom) // 取最大bottom
                    validRect.right = validRect.right.coerceAtLeast(validTempRect.right) // 取最大right
                }
            }
        }
        setDragRect(validRect)
    }

    // 选区过小时向外扩大拖拽框
    fun setSmallerValidRect() {
        smallerValidTempRect.set(validRect)
        if (smallerValidTempRect.width() <= dp2Px(5f) || smallerValidTempRect.height() <= dp2Px(5f)) {
            val x = 3 * DRAG_CIRCLE_OUT / 2
            smallerValidTempRect.top -= x
            smallerValidTempRect.left -= x
            smallerValidTempRect.bottom += x
            smallerValidTempRect.right += x
        }
        setDragRect(smallerValidTempRect)
    }

    // 更新各边、各角拖拽框
    private fun setDragRect(rect: RectF) {
        topRect.top = rect.top - DRAG_RECT
        topRect.left = (rect.left + rect.right) / 2 - DRAG_RECT
        topRect.bottom = rect.top + DRAG_RECT
        topRect.right = (rect.right + rect.left) / 2 + DRAG_RECT
        leftRect.top = (rect.top + rect.bottom) / 2 - DRAG_RECT
        leftRect.left = rect.left - DRAG_RECT
        leftRect.bottom = (rect.top + rect.bottom) / 2 + DRAG_RECT
        leftRect.right = rect.left + DRAG_RECT
        bottomRect.top = rect.bottom - DRAG_RECT
        bottomRect.left = (rect.left + rect.right) / 2 - DRAG_RECT
        bottomRect.bottom = rect.bottom + DRAG_RECT
        bottomRect.right = (rect.left + rect.right) / 2 + DRAG_RECT
        rightRect.top = (rect.top + rect.bottom) / 2 - DRAG_RECT
        rightRect.left = rect.right - DRAG_RECT
        rightRect.bottom = (rect.bottom + rect.top) / 2 + DRAG_RECT
        rightRect.right = rect.right + DRAG_RECT
        topLeftRect.top = rect.top - DRAG_RECT
        topLeftRect.left = rect.left - DRAG_RECT
        topLeftRect.bottom = rect.top + DRAG_RECT
        topLeftRect.right = rect.left + DRAG_RECT
        topRightRect.top = rect.top - DRAG_RECT
        topRightRect.left = rect.right - DRAG_RECT
        topRightRect.bottom = rect.top + DRAG_RECT
        topRightRect.right = rect.right + DRAG_RECT
        bottomLeftRect.top = rect.bottom - DRAG_RECT
        bottomLeftRect.left = rect.left - DRAG_RECT
        bottomLeftRect.bottom = rect.bottom + DRAG_RECT
        bottomLeftRect.right = rect.left + DRAG_RECT
        bottomRightRect.top = rect.bottom - DRAG_RECT
        bottomRightRect.left = rect.right - DRAG_RECT
        bottomRightRect.bottom = rect.bottom + DRAG_RECT
        bottomRightRect.right = rect.right + DRAG_RECT
    }

    // 判断触点落在哪个拖拽点
    fun isClickDragPoint(x: Float, y: Float): ValidRectDragPoint {
        return if (topRect.contains(x, y)) ValidRectDragPoint.TOP
        else if (leftRect.contains(x, y)) ValidRectDragPoint.LEFT
        else if (bottomRect.contains(x, y)) ValidRectDragPoint.BOTTOM
        else if (rightRect.contains(x, y)) ValidRectDragPoint.RIGHT
        else if (topLeftRect.contains(x, y)) ValidRectDragPoint.TOP_LEFT
        else if (topRightRect.contains(x, y)) ValidRectDragPoint.TOP_RIGHT
        else if (bottomLeftRect.contains(x, y)) ValidRectDragPoint.BOTTOM_LEFT
        else if (bottomRightRect.contains(x, y)) ValidRectDragPoint.BOTTOM_RIGHT
        else ValidRectDragPoint.NONE
    }

    // 复制已选画笔
    suspend fun copyItem() {
        withContext(Dispatchers.Main) {
            val pathList = ArrayList<Line>()
            val paintList = ArrayList<LinePen>()
            selectedItems.forEach {
                if (it is LineView) {
                    val result = it.getSelectedLineAndPen()
                    pathList.addAll(result.first)
                    paintList.addAll(result.second)
                    val penId = result.third.toInt()
                    delay(1L)
                }
            }
            val copyLine = CopyLine(pathList, paintList)
            saveCopyLine(copyLine) // 保存已选路径
        }
    }

    // 删除已选画笔
    suspend fun deleteItem(isDeleteItem: Boolean = true) = withContext(Dispatchers.Main) {
        val oldSelectedLineData = ArrayList<DoodleOperationManager.SelectedLine>()
        val pathList = ArrayList<Line>()
        val paintList = ArrayList<LinePen>()
        selectedItems.forEach {
            if (it is LineView) {
                oldSelectedLineData.add(it.data)
                val indexOfChild = doodleLayout?.indexOfChild(it)
                val result = it.getSelectedLineAndPen()
                pathList.addAll(result.first)
                paintList.addAll(result.second)
                val penId = result.third.toInt()
                if (it.deleteLine()) {
                    oldSelectedLineData[oldSelectedLineData.size - 1].index = indexOfChild
                }
                delay(1L)
            }
        }
        val copyLine = CopyLine(pathList, paintList)
        doodleLayout?.onUnRedoListener?.invoke("line_copy_delete", -1, -1, null, null, null, null, oldSelectedLineData, null, copyLine)
        selectedItems.clear()
        validRect.setEmpty()
        validSrcRect.setEmpty()
        currentTouchDragPoint = ValidRectDragPoint.NONE
        isClickItem = false
        isTouchValid = false
        touchGestureDetector?.setLongPressEnabled(true)
        postInvalidate()
    }

    // 取消已选画笔
    fun cancelSelected(): LassoView {
        hideSelectionMenu()
        selectedItems.forEach {
            CoroutineScope(Dispatchers.Default).launch(block = LassoViewCancelSelectedClosure(it))
        }
        selectedItems.clear()
        validRect.setEmpty()
        validSrcRect.setEmpty()
        smallerValidTempRect.setEmpty()
        currentTouchDragPoint = ValidRectDragPoint.NONE
        isClickItem = false
        isTouchValid = false
        touchTranslateX = 0f
        touchTranslateY = 0f
        return this
    }

    // 重置套索选区
    fun resetLasso() {
        hideSelectionMenu()
        selectedItems.forEach {
            CoroutineScope(Dispatchers.Default).launch(block = LassoViewResetLassoClosure(it))
        }
        selectedItems.clear()
        validRect.setEmpty()
        validSrcRect.setEmpty()
        smallerValidTempRect.setEmpty()
        currentTouchDragPoint = ValidRectDragPoint.NONE
        isClickItem = false
        isTouchValid = false
        touchTranslateX = 0f
        touchTranslateY = 0f
    }

    /**
     * DRAG_CIRCLE_OUT and DRAG_CIRCLE_IN are the ring and disc radii in pixels. DRAG_RECT is half
     * the side of each handle's square hit area.
     */
    companion object {
        val DRAG_CIRCLE_OUT = dp2Px(6.5f).toFloat()
        val DRAG_CIRCLE_IN = dp2Px(6f).toFloat()
        val DRAG_RECT = dp2Px(10f)
    }

}
