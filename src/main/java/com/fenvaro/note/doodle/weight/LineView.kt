/*
 * Draws one freehand stroke as an Android view and keeps it in step with the stored line data.
 * While isFirstCreate is true, touch down, move and up build linePath. On release, the path is
 * sampled every 3 px into linePathPoints and reported through OnLineListener. Erasing cuts the
 * stroke into SplitLinePath parts held in splitLinePaths. Once that list is non-empty, drawing,
 * hit tests, transforms and deletion act on the parts instead of linePath, which is reset. setData
 * rebuilds either form from saved points, and updatePath, splitLinePath and removeTouchPath write
 * the current form back through saveLine.
 */
package com.fenvaro.note.doodle.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DiscretePathEffect
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PathMeasure
import android.graphics.PointF
import android.graphics.RectF
import android.view.MotionEvent
import com.fenvaro.note.doodle.base.BaseDoodleSelectedItemView
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.doodle.data.SplitLine
import com.fenvaro.note.doodle.data.SplitLinePath
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.data.enums.Doodle
import com.fenvaro.note.doodle.data.enums.DoodlePen
import com.fenvaro.note.doodle.data.enums.DoodleType
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.manager.DoodleOperationManager
import com.fenvaro.note.doodle.utils.dp2Px
import com.fenvaro.note.doodle.utils.getLine
import com.fenvaro.note.doodle.utils.getLinePen
import com.fenvaro.note.doodle.utils.initDefaultPen
import com.fenvaro.note.doodle.utils.pointInPath
import com.fenvaro.note.doodle.utils.saveLine
import com.fenvaro.note.doodle.utils.saveLinePen
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.math.sqrt
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceAtMost
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 自定义的线条view
 *
 */
class LineView : BaseDoodleSelectedItemView {
    /**
     * The whole stroke while it is unsplit. splitLinePath resets it once the stroke becomes parts,
     * so from then on it stays empty.
     */
    var linePath = Path()
    private var linePaint = Paint()
    /**
     * Copy of linePath drawn beneath it with the wider lineShadowPaint when the view is selected.
     * updatePath, updateTranslate and setData re-copy it after the geometry changes.
     */
    private var lineShadowPath = Path()
    private var lineShadowPaint = Paint()
    /**
     * Shared by every transform and reset before each use, so translations and scales never build
     * up across calls.
     */
    private var lineMatrix = Matrix()
    /**
     * Bounds of linePath, taken when the stroke is finished and again when it is loaded.
     */
    private var lineSrcRect = RectF()
    /**
     * Samples of linePath 3 px apart. onTouchActionUp fills this list from a Dispatchers.Default
     * coroutine, and the copy-on-write list lets other code iterate it while it grows.
     */
    private val linePathPoints = CopyOnWriteArrayList<PointF>()
    /**
     * Part point lists copied from the stored Line by setData, before the parts are rebuilt as
     * paths.
     */
    private val lineSplitPathPointsList = mutableListOf<SplitLine>()
    /**
     * Set as soon as a touch event reports two pointers. onDraw then draws nothing, and
     * onTouchActionUp throws the stroke away.
     */
    private var isPolydactyly = false
    /**
     * Parts of an erased stroke, and an empty list means the stroke is still whole. Copy-on-write
     * iterators walk a snapshot, so the for loops below can remove entries while they iterate.
     */
    var splitLinePaths = CopyOnWriteArrayList<SplitLinePath>()
    /**
     * Part found by the last checkTouch or checkAccessLine, and later used by splitLinePath and
     * removeTouchPath. For an unsplit stroke it is a wrapper with id 0 around linePath itself.
     */
    private var currentTouchPath: SplitLinePath? = null
    /**
     * True only while the stroke is being drawn. The touch handlers return at once after it turns
     * false, and setData clears it for loaded lines.
     */
    private var isFirstCreate = true
    /**
     * True while the stroke is one whole line. removeTouchPath then returns false without removing
     * anything, and any transform, split or split-form load sets it to false.
     */
    private var isDeleteAll = true
    /**
     * Guards splitLinePath against starting again while a split is still in progress.
     */
    private var isSplitLineState = false
    var doodleLayout: DoodleLayout? = null
    private var onLineListener: OnLineListener? = null
    /**
     * Key of the LinePen record for the whole stroke. Parts carry their own pen ids.
     */
    var penId: Long = 0L

    constructor(context: Context) : super(context)

    /**
     * itemId and penId both take the creation time in milliseconds, so a new stroke starts with
     * equal ids. The shadow paint must be built after updatePen(doodleLayout), because its width
     * is the main stroke width plus 3 dp.
     */
    constructor(context: Context, doodleLayout: DoodleLayout) : this(context) {
        this.doodleLayout = doodleLayout
        itemId = System.currentTimeMillis()
        penId = System.currentTimeMillis()
        itemType = DoodleType.LINE
        updatePen(doodleLayout)
        lineShadowPaint = initDefaultPen().apply {
            strokeWidth = this@LineView.linePaint.strokeWidth + 3F.dp2Px()
            color = Color.parseColor("#FBDA41")
        }
        touchGestureDetector?.isLongPressEnabled = false
    }

    override fun getStrokeWidth() = linePaint.strokeWidth

    /**
     * Selected parts are drawn first with the shadow paint and then with their own paint, so the
     * highlight shows as a border around the part.
     */
    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!isPolydactyly) {
            if (splitLinePaths.isNotEmpty()) {
                splitLinePaths.forEach {
                    if (it.isSelected) canvas.drawPath(it.linePath, lineShadowPaint)
                    canvas.drawPath(it.linePath, it.linePaint)
                }
            } else {
                if (isSelect()) {
                    canvas.drawPath(lineShadowPath, lineShadowPaint)
                }
                canvas.drawPath(linePath, linePaint)
            }
        }
    }

    /**
     * Touches are ignored once the stroke is finished, and also when the layout is disabled. The
     * first quad segment comes from onTouchActionMove, and the short extra lineTo gives a single
     * tap a non-empty segment to draw: 5 px for the pencil pen, 0.03 px otherwise.
     */
    override fun onTouchActionDown(e: MotionEvent) {
        super.onTouchActionDown(e)
        if (!isFirstCreate) return
        doodleLayout?.let {
            if (!it.isEnable) return
            if (e.pointerCount == 2) isPolydactyly = true
            linePath.reset()
            linePath.moveTo(getTouchX(), getTouchY())
            onTouchActionMove(e)
            if (it.currentDoodlePen == DoodlePen.LINE_PENCIL) {
                linePath.lineTo(getTouchX() + 5F, getTouchY() + 5F)
            } else {
                linePath.lineTo(getTouchX() + 0.03F, getTouchY() + 0.03F)
            }
            it.clearUndoneItemViews()
        }
    }

    /**
     * Each move adds a quadratic curve: the previous touch point is the control point and the
     * midpoint between the previous and current touches is the end point. Example: previous
     * (10,10) and current (20,30) give control (10,10) and end (15,20), which smooths the raw
     * polyline.
     */
    override fun onTouchActionMove(e: MotionEvent) {
        super.onTouchActionMove(e)
        if (!isFirstCreate) return
        if (e.pointerCount == 2) isPolydactyly = true
        linePath.quadTo(
            getLastTouchX(),
            getLastTouchY(),
            (getTouchX() + getLastTouchX()) / 2,
            (getTouchY() + getLastTouchY()) / 2
        )
    }

    /**
     * Lifting the finger ends drawing for good unless a second pointer was seen. In that case the
     * path is cleared and isFirstCreate is set back to true, so a new stroke can start in the same
     * view.
     */
    override fun onTouchActionUp(e: MotionEvent) {
        super.onTouchActionUp(e)
        if (!isFirstCreate) return
        doodleLayout?.let {
            if (!it.isEnable) return
            isFirstCreate = false
            if (isPolydactyly) {
                linePath.reset()
                isFirstCreate = true
                isPolydactyly = false
                return
            }
            // Only in DRAW mode are the bounds, the shadow copy and the saved Line updated here,
            // through updatePath.
            if (it.currentDoodle == Doodle.DRAW) {
                linePath.computeBounds(lineSrcRect, true)
                updatePath()
            }
            // With the gesture detector and its listener removed, this view no longer turns
            // touches into drawing.
            setTouchGestureDetector(null)
            setOnTouchGestureListener(null)
            onLineListener?.onAddLine()
            // The background sampling reads this copy, so later changes to linePath on the main
            // thread do not affect it.
            val pathSnapshot = Path(linePath)
            CoroutineScope(Dispatchers.Default).launch {
                val pathMeasure = PathMeasure(pathSnapshot, false)
                val measureLength = pathMeasure.length
                var distance = 0F
                val pos = FloatArray(2)
                // Samples every 3 px along the length, starting at 0. Example: a length of 10
                // gives distances 0, 3, 6 and 9, which is four points, and the exact end point is
                // not included.
                while (distance < measureLength) {
                    pathMeasure.getPosTan(distance, pos, null)
                    val currentPosX = pos[0]
                    val currentPosY = pos[1]
                    linePathPoints.add(PointF(currentPosX, currentPosY))
                    distance += 3F
                }
                // Runs on the Default dispatcher thread, not the main thread.
                onLineListener?.onLineDrawCompleted(Line(itemId, linePathPoints, null, penId))
            }
        }
    }

    override fun onTouchEventAfter(e: MotionEvent) {
        super.onTouchEventAfter(e)
        // Redraws only while the stroke is still being drawn. A finished stroke is redrawn through
        // explicit postInvalidate calls.
        if (isFirstCreate) {
            invalidate()
        }
    }

    override fun updateSelected(isSelect: Boolean) {
        // Clearing each part's flag on deselection stops onDraw from keeping their highlight.
        if (!isSelect) splitLinePaths.forEach {
            it.isSelected = false
        }
        super.updateSelected(isSelect)
    }

    /**
     * Samples the current geometry again, every 3 px, into linePathPoints or into each part's own
     * list. These lists are what checkAccessLine tests, so they must be refreshed after the shape
     * changes.
     */
    fun refreshLinePoints() {
        if (splitLinePaths.isEmpty()) {
            linePathPoints.clear()
            val pathMeasure = PathMeasure(linePath, false)
            val measureLength = pathMeasure.length
            var distance = 0F
            val pos = FloatArray(2)
            while (distance < measureLength) {
                pathMeasure.getPosTan(distance, pos, null)
                val currentPosX = pos[0]
                val currentPosY = pos[1]
                linePathPoints.add(PointF(currentPosX, currentPosY))
                distance += 3F
            }
        } else {
            splitLinePaths.forEach {
                it.lineSplitPathPoints.clear()
                val pathMeasure = PathMeasure(it.linePath, false)
                val measureLength = pathMeasure.length
                var distance = 0F
                val pos = FloatArray(2)
                while (distance < measureLength) {
                    pathMeasure.getPosTan(distance, pos, null)
                    val currentPosX = pos[0]
                    val currentPosY = pos[1]
                    it.lineSplitPathPoints.add(PointF(currentPosX, currentPosY))
                    distance += 3F
                }
            }
        }
    }

    /**
     * Same 3 px sampling as refreshLinePoints, but into a new list, so the view's own lists are
     * left alone. If an OutOfMemoryError occurs, the points collected up to that moment are
     * returned.
     */
    fun getLinePathPoints(linePath: Path): MutableList<PointF> {
        return mutableListOf<PointF>().apply {
            try {
                val pathMeasure = PathMeasure(linePath, false)
                val measureLength = pathMeasure.length
                var distance = 0F
                val pos = FloatArray(2)
                while (distance < measureLength) {
                    pathMeasure.getPosTan(distance, pos, null)
                    val currentPosX = pos[0]
                    val currentPosY = pos[1]
                    add(PointF(currentPosX, currentPosY))
                    distance += 3F
                }
            } catch (e: java.lang.OutOfMemoryError) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Tests only the stored samples against rect, so it sees the shape as of the last sampling. A
     * hit stores the matching part in currentTouchPath. For an unsplit stroke, that is a wrapper
     * around linePath with id 0.
     */
    fun checkAccessLine(rect: RectF): Boolean {
        var isIntersect = false
        if (splitLinePaths.isEmpty()) {
            for (pointF in linePathPoints) {
                if (rect.contains(pointF.x, pointF.y)) {
                    isIntersect = true
                    currentTouchPath = SplitLinePath(id = 0L, linePath = linePath, penId = penId)
                    break
                }
            }
        } else {
            for (splitLinePath in splitLinePaths) {
                for (pointF in splitLinePath.lineSplitPathPoints) {
                    if (rect.contains(pointF.x, pointF.y)) {
                        isIntersect = true
                        currentTouchPath = splitLinePath
                        break
                    }
                }
            }
        }
        return isIntersect
    }

    /**
     * Walks the live path every 2 px on the Default dispatcher. A point counts as touched when it
     * lies inside a square box around the sample, and the box reaches the tolerance on each side.
     */
    suspend fun checkTouch(x: Float, y: Float) = withContext(Dispatchers.Default) {
        currentTouchPath = null
        var isTouch = false
        if (splitLinePaths.isEmpty()) {
            val pathMeasure = PathMeasure(linePath, false)
            var distance = 0F
            val pos = FloatArray(2)
            // The tolerance is at least 2.5 dp and otherwise the stroke width divided by 2.2.
            // Example: a 22 px stroke gives 10 px on each side, so the box is 20 px wide.
            val strokeWidth = if (linePaint.strokeWidth < 2.5F.dp2Px()) {
                2.5F.dp2Px()
            } else {
                linePaint.strokeWidth / 2.2F
            }
            while (distance < pathMeasure.length) {
                pathMeasure.getPosTan(distance, pos, null)
                if (x > pos[0] - strokeWidth
                    && x < pos[0] + strokeWidth
                    && y > pos[1] - strokeWidth
                    && y < pos[1] + strokeWidth
                ) {
                    isTouch = true
                    break
                }
                distance += 2F
            }
            // Set whether or not the touch hit, so a later split or remove on an unsplit stroke
            // always targets linePath.
            currentTouchPath = SplitLinePath(id = 0L, linePath = linePath, penId = penId)
        } else {
            for (splitLinePath in splitLinePaths) {
                val pathMeasure = PathMeasure(splitLinePath.linePath, false)
                var distance = 0F
                val pos = FloatArray(2)
                // Parts use the whole stroke's linePaint width for the tolerance, not the width of
                // their own paint.
                val strokeWidth = if (linePaint.strokeWidth < 2.5F.dp2Px()) {
                    2.5F.dp2Px()
                } else {
                    linePaint.strokeWidth / 2.2F
                }
                while (distance < pathMeasure.length) {
                    pathMeasure.getPosTan(distance, pos, null)
                    if (x > pos[0] - strokeWidth
                        && x < pos[0] + strokeWidth
                        && y > pos[1] - strokeWidth
                        && y < pos[1] + strokeWidth
                    ) {
                        isTouch = true
                        currentTouchPath = splitLinePath
                        break
                    }
                    distance += 2F
                }
                // Stops at the first part that was hit, so currentTouchPath keeps that part.
                if (isTouch) {
                    break
                }
            }
        }
        isTouch
    }

    /**
     * path is the outline a selection is tested against. An unsplit stroke is selected when the
     * center of its bounds lies inside it. A split stroke has each part tested by the center of
     * its own bounds.
     */
    fun checkSelected(path: Path, callback: () -> Unit) {
        if (linePathPoints.isNotEmpty()) {
            if (path.pointInPath(dstRect.centerX().toInt(), dstRect.centerY().toInt())) {
                updateSelected(true)
                updatePen(penId)
                callback()
            }
        } else {
            val lineRect = RectF()
            // Cleared so that only the parts matched below make up the selection bounds. The
            // callback runs only if at least one part matched.
            dstRect.setEmpty()
            splitLinePaths.forEach {
                it.apply {
                    // Inside apply, dstRect, penId and isSelected refer to the part, which is why
                    // the view's rectangle is written through this@LineView.
                    linePath.computeBounds(dstRect, true)
                    if (path.pointInPath(
                            dstRect.centerX().toInt(),
                            dstRect.centerY().toInt()
                        )
                    ) {
                        if (this@LineView.dstRect.isEmpty) {
                            this@LineView.dstRect.set(dstRect)
                        } else {
                            // Grows the view's bounds to cover this part as well. Example:
                            // (0,0,10,10) merged with (5,5,20,8) gives (0,0,20,10).
                            lineRect.set(dstRect)
                            this@LineView.dstRect.top =
                                this@LineView.dstRect.top.coerceAtMost(lineRect.top)
                            this@LineView.dstRect.left =
                                this@LineView.dstRect.left.coerceAtMost(lineRect.left)
                            this@LineView.dstRect.bottom =
                                lineRect.bottom.coerceAtLeast(this@LineView.dstRect.bottom)
                            this@LineView.dstRect.right =
                                lineRect.right.coerceAtLeast(this@LineView.dstRect.right)
                        }
                        isSelected = true
                        // Resolves to the part's penId, so linePaint takes the pen of the last
                        // matched part.
                        updatePen(penId)
                    }
                }
            }
            if (!dstRect.isEmpty) {
                callback()
            }
        }
    }

    /**
     * Does nothing when there is no layout or no stored pen for the id.
     */
    fun updatePen(penId: Long) {
        doodleLayout?.let {
            val linePen = getLinePen(it.doodleId, penId)
            linePen?.let { pen ->
                updatePen(pen)
            }
        }
    }

    /**
     * Loads the paint from the pen record of the layout's current pen. If no record is found, the
     * defaults from initDefaultPen stay in place. The shadow width is then set 3 dp wider than the
     * new stroke width.
     */
    fun updatePen(doodleLayout: DoodleLayout) {
        linePaint.reset()
        linePaint = initDefaultPen()
        linePaint.apply {
            DatabaseManager.getInstance()
                .penDao
                .getPen(doodleLayout.currentDoodlePen.penId)
                ?.let {
                    strokeWidth = it.size.dp2Px()
                    color = it.color
                    alpha = it.alpha
                    if (doodleLayout.currentDoodlePen == DoodlePen.LINE_PENCIL) {
                        // DiscretePathEffect splits the line into 2 px segments and moves them by
                        // up to 6 px, which gives the pencil its rough edge.
                        pathEffect = DiscretePathEffect(2F, 6F)
                    }
                }
        }
        lineShadowPaint.strokeWidth = linePaint.strokeWidth + 3F.dp2Px()
    }

    /**
     * The pen type is compared as the string "LINE_PENCIL" here, while the other overload compares
     * DoodlePen values. postInvalidate lets this run from any thread.
     */
    fun updatePen(linePen: LinePen) {
        linePaint.reset()
        linePaint = initDefaultPen()
        linePaint.apply {
            strokeWidth = linePen.size.dp2Px()
            color = linePen.color
            alpha = linePen.alpha
            if (linePen.penType == "LINE_PENCIL") {
                pathEffect = DiscretePathEffect(2F, 6F)
            }
        }
        lineShadowPaint.strokeWidth = linePaint.strokeWidth + 3F.dp2Px()
        postInvalidate()
    }

    /**
     * Sets up the paint passed in, such as a part's own paint, and leaves linePaint and the shadow
     * paint unchanged.
     */
    fun updatePen(paint: Paint, linePen: LinePen) {
        paint.reset()
        paint.apply {
            isAntiAlias = true
            isDither = true

            style = Paint.Style.STROKE
            strokeJoin = Paint.Join.ROUND
            strokeCap = Paint.Cap.ROUND
            strokeWidth = linePen.size.dp2Px()
            color = linePen.color
            alpha = linePen.alpha
            if (linePen.penType == "LINE_PENCIL") {
                pathEffect = DiscretePathEffect(2F, 6F)
            }
        }
    }

    /**
     * Recomputes the bounds and then saves the Line, unless isSetData is true. For parts, every
     * part's bounds are updated, but dstRect becomes the union of the selected parts only.
     */
    fun updatePath(isSetData: Boolean = false) {
        if (splitLinePaths.isNotEmpty()) {
            dstRect.setEmpty()
            val lineRect = RectF()
            splitLinePaths.forEach {
                it.linePath.computeBounds(it.dstRect, true)
                if (it.isSelected) {
                    if (dstRect.isEmpty) {
                        dstRect.set(it.dstRect)
                    } else {
                        lineRect.set(it.dstRect)
                        dstRect.top = dstRect.top.coerceAtMost(lineRect.top)
                        dstRect.left = dstRect.left.coerceAtMost(lineRect.left)
                        dstRect.bottom = lineRect.bottom.coerceAtLeast(dstRect.bottom)
                        dstRect.right = lineRect.right.coerceAtLeast(dstRect.right)
                    }
                }
            }
        } else {
            lineShadowPath.set(linePath)
            linePath.computeBounds(dstRect, true)
        }
        if (!isSetData) {
            // Both point lists are built at the same time on the Default dispatcher. The saved
            // Line is written only once both are ready and a layout is attached.
            CoroutineScope(Dispatchers.Default).launch {
                val asyncLine = async(block = LineViewUpdatePathAsyncLineClosure(this@LineView))
                val asyncSplitLine = async(block = LineViewUpdatePathAsyncSplitLineClosure(this@LineView))
                val linePathPoints = asyncLine.await()
                val lineSplitList = asyncSplitLine.await()
                doodleLayout?.let {
                    val line = Line(itemId, linePathPoints, lineSplitList, penId)
                    saveLine(it.doodleId, itemId, line)
                }
            }
        }
    }

    /**
     * Moves only the selected parts, or the whole stroke together with its shadow copy. The bounds
     * are not updated here, and updateScale calls updatePath afterward for that.
     */
    fun updateTranslate(x: Float, y: Float) {
        isDeleteAll = false
        lineMatrix.reset()
        lineMatrix.setTranslate(x, y)
        if (splitLinePaths.isNotEmpty()) {
            for (splitLinePath in splitLinePaths) {
                if (splitLinePath.isSelected) {
                    splitLinePath.linePath.transform(lineMatrix)
                }
            }
        } else {
            linePath.transform(lineMatrix)
            lineShadowPath.set(linePath)
        }
        postInvalidate()
    }

    fun updateScale(scaleX: Float, scaleY: Float, px: Float, py: Float, tx: Float, ty: Float) {
        isDeleteAll = false
        lineMatrix.reset()
        // A zero factor becomes 0.01, so the path never shrinks to zero width or height. The scale
        // is applied around the pivot (px, py).
        lineMatrix.postScale(
            if (scaleX == 0F) 0.01F else scaleX,
            if (scaleY == 0F) 0.01F else scaleY,
            px,
            py
        )
        if (splitLinePaths.isNotEmpty()) {
            for (splitLinePath in splitLinePaths) {
                if (splitLinePath.isSelected) {
                    splitLinePath.linePath.transform(lineMatrix)
                }
            }
        } else {
            linePath.transform(lineMatrix)
        }
        //当遍历完所有的缩放后，统一进行重绘
        postInvalidate()
        // Translation comes after the scale, and updatePath then refreshes the bounds and saves
        // the result. For an unsplit stroke, updateTranslate also copies the scaled path into the
        // shadow.
        updateTranslate(tx, ty)
        updatePath()
    }

    /**
     * 删除
     */
    fun deleteLine(): Boolean {
        // Removes the selected parts and returns true only when none remain. An unsplit stroke is
        // cleared and removed from the layout as a whole, and the method returns true.
        if (splitLinePaths.isNotEmpty()) {
            for (splitLinePath in splitLinePaths) {
                if (splitLinePath.isSelected) {
                    splitLinePaths.remove(splitLinePath)
                }
            }
            postInvalidate()
            updatePath()
            return splitLinePaths.isEmpty()
        } else {
            this.destroy()
            doodleLayout?.deleteItem(this)
            return true
        }
    }

    /**
     * Cuts a gap into the part stored in currentTouchPath at the point nearest (x, y). The method
     * returns at once if no hit test has stored a part, or if a split is already running.
     */
    fun splitLinePath(x: Float, y: Float, unRedoCallback: (DoodleOperationManager.OperationType, Long, Line, Line, LinePen?, LinePen?) -> Unit) {
        val touchPath = currentTouchPath ?: return
        if (isSplitLineState) return
        isSplitLineState = true
        touchPath.let {
            val pathMeasure = PathMeasure(it.linePath, false)
            val measureLength = pathMeasure.length
            var distance = 0F
            val pos = FloatArray(2)
            val firstPath = Path()
            val secondPath = Path()
            var tempMinDistance = Float.MAX_VALUE
            var tempDistance = 0F
            // Walks the path every 3 px, keeps the arc distance of the sample nearest the touch,
            // and stops early once a sample lies within 3 px of it.
            while (distance < measureLength) {
                pathMeasure.getPosTan(distance, pos, null)
                val currentPosX = pos[0]
                val currentPosY = pos[1]
                val tempMeasureDistance =
                    sqrt(((currentPosX - x) * (currentPosX - x) + (currentPosY - y) * (currentPosY - y)))
                if (tempMeasureDistance < tempMinDistance) {
                    tempMinDistance = tempMeasureDistance
                    tempDistance = distance
                }
                if (tempMeasureDistance <= 3) {
                    break
                }
                distance += 3F
            }
            // 在离触摸点最近处断开，两侧各留出10dp的间隙
            pathMeasure.getSegment(0F, (tempDistance - 10F.dp2Px()), firstPath, true)
            pathMeasure.getSegment(tempDistance + 10F.dp2Px(), measureLength, secondPath, true)
            val selfLinePathPoints = mutableListOf<SplitLine>()
            val oldPen: LinePen?
            val oldLine: Line
            // The state before the cut is recorded for the undo callback, as a whole stroke or as
            // its list of parts.
            if (linePathPoints.isNotEmpty()) {
                val linePoints = mutableListOf<PointF>()
                linePoints.addAll(linePathPoints)
                oldLine = Line(itemId, linePoints, null, penId)
                oldPen = getLinePen(doodleLayout!!.doodleId, penId)
            } else {
                for (linePath in splitLinePaths) {
                    val points = getLinePathPoints(linePath.linePath)
                    selfLinePathPoints.add(SplitLine(itemId, points, linePath.penId))
                }
                oldLine = Line(itemId, null, selfLinePathPoints, penId)
                oldPen = getLinePen(doodleLayout!!.doodleId, penId)
            }
            // Each non-empty half gets a copy of the touched part's pen under a new time-based id.
            // That pen is saved and the half is added as a new part with its own paint.
            if (!firstPath.isEmpty) {
                val linePen = getLinePen(doodleLayout!!.doodleId, it.penId)
                linePen?.let { pen ->
                    pen.penId = System.currentTimeMillis()
                    saveLinePen(doodleLayout!!.doodleId, pen.penId, pen)
                    val path = SplitLinePath(id = System.currentTimeMillis(), linePath = firstPath, penId = pen.penId)
                    updatePen(path.linePaint, pen)
                    splitLinePaths.add(path)
                }
            }
            if (!secondPath.isEmpty) {
                val linePen = getLinePen(doodleLayout!!.doodleId, it.penId)
                linePen?.let { pen ->
                    pen.penId = System.currentTimeMillis()
                    saveLinePen(doodleLayout!!.doodleId, pen.penId, pen)
                    val path = SplitLinePath(id = System.currentTimeMillis(), linePath = secondPath, penId = pen.penId)
                    updatePen(path.linePaint, pen)
                    splitLinePaths.add(path)
                }
            }
            // Removes the part that was cut. For an unsplit stroke, currentTouchPath wraps
            // linePath and is not in the list, and linePath is reset just below.
            for (linePath in splitLinePaths) {
                if (linePath.linePath == it.linePath) {
                    it.linePath.reset()
                    splitLinePaths.remove(linePath)
                }
            }
            linePathPoints.clear()
            linePath.reset()
            postInvalidate()
            val newSelfLinePathPoints = mutableListOf<SplitLine>()
            for (linePath in splitLinePaths) {
                val points = getLinePathPoints(linePath.linePath)
                newSelfLinePathPoints.add(SplitLine(itemId, points, linePath.penId))
            }
            val newLine = Line(itemId, null, newSelfLinePathPoints, penId)
            doodleLayout?.let {
                saveLine(it.doodleId, itemId, newLine)
            }
            // When both halves were empty, the whole item is destroyed and reported as
            // LINE_DELETE. Otherwise the callback gets LINE_DELETE_PIXEL, with the old and new
            // Line passed in the opposite order.
            if (splitLinePaths.isEmpty()) {
                this.destroy()
                doodleLayout?.deleteItem(this)
                unRedoCallback(
                    DoodleOperationManager.OperationType.LINE_DELETE,
                    itemId,
                    newLine,
                    oldLine,
                    oldPen,
                    oldPen)
            } else {
                // The stroke now holds parts, so the line eraser takes only the part it crosses.
                isDeleteAll = false
                unRedoCallback(
                    DoodleOperationManager.OperationType.LINE_DELETE_PIXEL,
                    itemId,
                    oldLine,
                    newLine,
                    oldPen,
                    oldPen)
            }
            // Samples the new parts so that checkAccessLine tests the shape after the cut.
            refreshLinePoints()
            isSplitLineState = false
        }
    }

    /**
     * The callback first receives the current state as the old line, but only if the stroke's pen
     * record exists. The method returns false while the stroke is whole, and also when no part
     * remains. It returns true when parts are left.
     */
    fun removeTouchPath(unRedoCallback: (Long, Line, LinePen) -> Unit): Boolean {
        doodleLayout?.let {
            val selfLinePathPoints = mutableListOf<SplitLine>()
            for (linePath in splitLinePaths) {
                val points = getLinePathPoints(linePath.linePath)
                selfLinePathPoints.add(SplitLine(linePath.id, points, linePath.penId))
            }
            val oldLine = Line(itemId, linePathPoints, selfLinePathPoints, penId)
            getLinePen(it.doodleId, penId)?.let { linePen ->
                unRedoCallback(itemId, oldLine, linePen)
            }
        }
        if (isDeleteAll) {
            return false
        }
        for (linePath in splitLinePaths) {
            // Removes the part picked by the last hit test, then saves the remaining parts.
            if (linePath.linePath == currentTouchPath?.linePath) {
                splitLinePaths.remove(linePath)
            }
        }
        val newSelfLinePathPoints = mutableListOf<SplitLine>()
        for (linePath in splitLinePaths) {
            val points = getLinePathPoints(linePath.linePath)
            newSelfLinePathPoints.add(SplitLine(linePath.id, points, linePath.penId))
        }
        doodleLayout?.let {
            val newLine = Line(itemId, linePathPoints, newSelfLinePathPoints, penId)
            saveLine(it.doodleId, itemId, newLine)
        }
        if (splitLinePaths.isEmpty()) {
            return false
        } else {
            postInvalidate()
            return true
        }
    }

    /**
     * Clears the paths, the matrix and the parts. The sampled point list is left as it is.
     */
    fun destroy() {
        linePath.reset()
        lineShadowPath.reset()
        lineMatrix.reset()
        splitLinePaths.clear()
        postInvalidate()
    }

    /**
     * Rebuilds the view from the Line saved under the entity's line id and turns off drawing. If
     * there is no layout or no saved Line, nothing changes.
     */
    fun setData(lineEntity: LineEntity) {
        setTouchGestureDetector(null)
        setOnTouchGestureListener(null)
        isFirstCreate = false
        itemId = lineEntity.lineId
        doodleLayout?.let {
            val line = getLine(it.doodleId, itemId)
            line?.let { line ->
                penId = line.penId
                getLinePen(it.doodleId, penId)?.let { linePen ->
                    updatePen(linePen)
                }
                if (!line.linePathPoints.isNullOrEmpty()) {
                    isDeleteAll = true
                    splitLinePaths.clear()
                    linePathPoints.clear()
                    linePathPoints.addAll(line.linePathPoints!!)
                    // The first point gets both a moveTo and a lineTo to itself, so a single saved
                    // point still gives a zero-length segment.
                    for ((index, pointF) in linePathPoints.withIndex()) {
                        if (index == 0) {
                            linePath.moveTo(
                                pointF.x,
                                pointF.y
                            )
                        }
                        linePath.lineTo(
                            pointF.x,
                            pointF.y
                        )
                    }
                    linePath.computeBounds(lineSrcRect, true)
                    // A scale other than the default is applied once to the rebuilt path. The
                    // points are then sampled again and saved back, so the stored Line holds the
                    // scaled shape.
                    if (lineEntity.scaleX != 1F
                        || lineEntity.scaleY != 1F
                        || lineEntity.scalePx != 0F
                        || lineEntity.scalePy != 0F
                    ) {
                        lineMatrix.reset()
                        lineMatrix.postScale(
                            lineEntity.scaleX,
                            lineEntity.scaleY,
                            lineEntity.scalePx,
                            lineEntity.scalePy
                        )
                        linePath.transform(lineMatrix)
                        postInvalidate()
                        val scaledPoints = getLinePathPoints(linePath)
                        line.linePathPoints = scaledPoints
                        linePathPoints.clear()
                        linePathPoints.addAll(scaledPoints)
                        saveLine(it.doodleId, line.lineId, line)
                    }
                    lineShadowPath.set(linePath)
                    linePath.computeBounds(dstRect, true)
                } else {
                    // For the split form, each part is rebuilt as a polyline with its own paint.
                    // dstRect collects the union of all part bounds.
                    isDeleteAll = false
                    line.lineSplitPathPointsList?.let { lineSplitPathPointsList ->
                        if (lineSplitPathPointsList.isNotEmpty()) {
                            this.lineSplitPathPointsList.clear()
                            this.lineSplitPathPointsList.addAll(lineSplitPathPointsList)
                            splitLinePaths.clear()
                            this.lineSplitPathPointsList.forEach { lineSplitList ->
                                val path = Path()
                                if (lineSplitList.lineSplitPathPoints.isNullOrEmpty().not()) {
                                    lineSplitList.lineSplitPathPoints?.forEachIndexed { index, pointF ->
                                        if (index == 0) {
                                            path.reset()
                                            path.moveTo(
                                                pointF.x,
                                                pointF.y
                                            )
                                        }
                                        path.lineTo(
                                            pointF.x,
                                            pointF.y
                                        )
                                    }
                                }
                                val symmetryLinePath = SplitLinePath(
                                    id = lineSplitList.lineId,
                                    linePath = path,
                                    penId = lineSplitList.penId
                                )
                                // If the part's pen record is missing, its paint keeps the
                                // initDefaultPen defaults.
                                symmetryLinePath.linePaint.reset()
                                symmetryLinePath.linePaint = initDefaultPen()
                                symmetryLinePath.linePaint.apply {
                                    val selfLinePen =
                                        getLinePen(it.doodleId, symmetryLinePath.penId)
                                    selfLinePen?.let { pen ->
                                        strokeWidth = pen.size.dp2Px()
                                        color = pen.color
                                        alpha = pen.alpha
                                        if (pen.penType == "LINE_PENCIL") {
                                            pathEffect = DiscretePathEffect(2F, 6F)
                                        }
                                    }
                                }
                                splitLinePaths.add(symmetryLinePath)
                                path.computeBounds(symmetryLinePath.dstRect, true)
                                dstRect.union(symmetryLinePath.dstRect)
                            }
                        }
                    }
                }
                this.postInvalidate()
            }
        }
    }

    /**
     * Same rebuild as the other setData, but from a Line passed in by the caller. Afterward it
     * saves the line and pen and inserts a new LineEntity for it. For the whole form, linePen must
     * be non-null. For the split form, every part's pen must already be stored.
     */
    fun setData(lineId: Long, line: Line, linePen: LinePen?) {
        setTouchGestureDetector(null)
        setOnTouchGestureListener(null)
        itemId = lineId
        penId = line.penId
        if (!line.linePathPoints.isNullOrEmpty()) {
            isDeleteAll = true
            updatePen(linePen!!)
            splitLinePaths.clear()
            linePathPoints.clear()
            linePathPoints.addAll(line.linePathPoints!!)
            linePath.reset()
            for ((index, pointF) in linePathPoints.withIndex()) {
                if (index == 0) {
                    linePath.moveTo(
                        pointF.x,
                        pointF.y
                    )
                }
                linePath.lineTo(
                    pointF.x,
                    pointF.y
                )
            }
            linePath.computeBounds(lineSrcRect, true)
            lineShadowPath.set(linePath)
            linePath.computeBounds(dstRect, true)
            doodleLayout?.let {
                saveLine(it.doodleId, itemId, line)
                saveLinePen(it.doodleId, penId, linePen)
                val entity = LineEntity(itemId, it.doodleId, -1, "", "")
                DatabaseManager.getInstance().lineDao.insert(entity)
            }
        } else {
            isDeleteAll = false
            line.lineSplitPathPointsList?.let { lineSplitPathPointsList ->
                if (lineSplitPathPointsList.isNotEmpty()) {
                    linePathPoints.clear()
                    this.lineSplitPathPointsList.clear()
                    this.lineSplitPathPointsList.addAll(lineSplitPathPointsList)
                    splitLinePaths.clear()
                    this.lineSplitPathPointsList.forEach { lineSplitList ->
                        val path = Path()
                        if (lineSplitList.lineSplitPathPoints.isNullOrEmpty().not()) {
                            lineSplitList.lineSplitPathPoints?.forEachIndexed { index, pointF ->
                                if (index == 0) {
                                    path.reset()
                                    path.moveTo(
                                        pointF.x,
                                        pointF.y
                                    )
                                }
                                path.lineTo(
                                    pointF.x,
                                    pointF.y
                                )
                            }
                        }
                        val symmetryLinePath = SplitLinePath(
                            id = lineSplitList.lineId,
                            linePath = path,
                            penId = lineSplitList.penId
                        )
                        val selfLinePen = getLinePen(doodleLayout!!.doodleId, symmetryLinePath.penId)

                        symmetryLinePath.linePaint.reset()
                        symmetryLinePath.linePaint = initDefaultPen()
                        symmetryLinePath.linePaint.apply {
                            selfLinePen!!
                            strokeWidth = selfLinePen.size.dp2Px()
                            color = selfLinePen.color
                            alpha = selfLinePen.alpha
                            if (selfLinePen.penType == "LINE_PENCIL") {
                                pathEffect = DiscretePathEffect(2F, 6F)
                            }
                        }
                        splitLinePaths.add(symmetryLinePath)
                        path.computeBounds(symmetryLinePath.dstRect, true)
                        dstRect.union(symmetryLinePath.dstRect)
                    }
                    doodleLayout?.let {
                        saveLine(it.doodleId, itemId, line)
                        linePen?.let { pen -> saveLinePen(it.doodleId, penId, pen) }
                        val entity = LineEntity(itemId, it.doodleId, -1, "", "")
                        DatabaseManager.getInstance().lineDao.insert(entity)
                    }
                }
            }
        }
        this.postInvalidate()
    }

    /**
     * Samples both linePath and all parts, whatever their selection. After a split, linePath is
     * reset, so the whole-stroke list is then empty.
     */
    val data: DoodleOperationManager.SelectedLine get() {
        val selfLinePathPoints = getLinePathPoints(linePath)
        val newSelfLinePathPoints = mutableListOf<SplitLine>()
        for (linePath in splitLinePaths) {
            val points = getLinePathPoints(linePath.linePath)
            newSelfLinePathPoints.add(SplitLine(linePath.id, points, linePath.penId))
        }
        val oldLine = Line(itemId, selfLinePathPoints, newSelfLinePathPoints, penId)
        val linePen = getLinePen(doodleLayout!!.doodleId, penId)
        return DoodleOperationManager.SelectedLine(
            itemId,
            oldLine,
            linePen
        )
    }

    /**
     * Copies the selected parts, or the whole stroke, under new pens. Each copied Line gets the
     * same id as its pen, and the copies are returned with their pens.
     */
    suspend fun getSelectedLineAndPen() = withContext(Dispatchers.Default) {
        val lines = mutableListOf<Line>()
        val pens = mutableListOf<LinePen>()
        if (splitLinePaths.isNotEmpty()) {
            // Incremented after each copied part. Example: a start of 1000 gives pen and line ids
            // 1000 for the first part and 1001 for the second.
            var copyId = System.currentTimeMillis()
            for (splitLinePath in splitLinePaths) {
                if (splitLinePath.isSelected) {
                    val points = getLinePathPoints(splitLinePath.linePath)
                    val oldLinePen = getLinePen(doodleLayout!!.doodleId, splitLinePath.penId)
                    oldLinePen?.let { linePen ->
                        val newLinePen = LinePen(
                            copyId,
                            linePen.penType,
                            linePen.size,
                            linePen.color,
                            linePen.alpha
                        )
                        pens.add(newLinePen)
                        lines.add(Line(copyId++, points, null, newLinePen.penId))
                    }
                }
            }
        } else {
            val points = getLinePathPoints(linePath)
            val oldLinePen = getLinePen(doodleLayout!!.doodleId, penId)
            oldLinePen?.let { linePen ->
                val newLinePen = LinePen(
                    System.currentTimeMillis(),
                    linePen.penType,
                    linePen.size,
                    linePen.color,
                    linePen.alpha
                )
                pens.add(newLinePen)
                lines.add(Line(System.currentTimeMillis(), points, null, newLinePen.penId))
            }
        }
        Triple(lines, pens, 0)
    }

    /**
     * 设置监听
     */
    fun setOnLineListener(onLineListener: OnLineListener) {
        this.onLineListener = onLineListener
    }

    /**
     * onAddLine is called on the touch thread when the finger lifts. onLineDrawCompleted is called
     * later from a background coroutine, with the sampled points.
     */
    interface OnLineListener {
        fun onAddLine()
        fun onLineDrawCompleted(line: Line)
    }
}
