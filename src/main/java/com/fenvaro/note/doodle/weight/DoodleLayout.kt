/*
 * Hosts a stack of drawing-item views (strokes, lasso, eraser) as FrameLayout children and mirrors
 * them in itemViews, which receives every touch event. The mode fields currentDoodle,
 * currentDoodleType and currentDoodlePen decide which tool view setDoodleType puts on top, and
 * lastView tracks that active tool so new strokes can be inserted relative to it. Stroke geometry
 * and pens are saved through the save/delete helpers and the DatabaseManager DAOs on IO
 * coroutines, while view removal is posted to Main. read and setDoodleContentJson rebuild the
 * stack from storage. Edits are reported through onUnRedoListener, except in HAND_PAINTED mode,
 * where undo and redo keep their own stack in undoneItemViews.
 */
package com.fenvaro.note.doodle.weight

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout
import android.widget.ScrollView
import com.fenvaro.note.doodle.base.BaseDoodleItemView
import com.fenvaro.note.doodle.data.CopyLine
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.data.enums.Doodle
import com.fenvaro.note.doodle.data.enums.DoodlePen
import com.fenvaro.note.doodle.data.enums.DoodleType
import com.fenvaro.note.doodle.database.DatabaseManager
import com.fenvaro.note.doodle.manager.DoodleOperationManager
import com.fenvaro.note.doodle.utils.deleteLine
import com.fenvaro.note.doodle.utils.deleteLinePen
import com.fenvaro.note.doodle.utils.getCopyLine
import com.fenvaro.note.doodle.utils.getLine
import com.fenvaro.note.doodle.utils.getLinePen
import com.fenvaro.note.doodle.utils.saveLine
import com.fenvaro.note.doodle.utils.saveLinePen
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.util.concurrent.CopyOnWriteArrayList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class DoodleLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) :
    FrameLayout(context, attrs, defStyle) {

    /**
     * Every stroke and tool view that gets touch events, in insertion order, which can differ from
     * child order. Iteration works on a snapshot, so loops such as clear() can remove entries
     * while iterating.
     */
    val itemViews = CopyOnWriteArrayList<BaseDoodleItemView>()
    /**
     * Stack of views taken off by HAND_PAINTED undo; redo pops the last entry.
     */
    private val undoneItemViews = CopyOnWriteArrayList<BaseDoodleItemView>()
    var currentDoodle = Doodle.DRAW
    var currentDoodleType = DoodleType.NONE
    var currentDoodlePen = DoodlePen.NONE
    private var lastTouchY = 0f
    private var touchY = 0f
    /**
     * Total vertical travel of the first pointer since ACTION_DOWN; it is reset only on ACTION_UP.
     */
    private var touchTranslateY = 0f
    /**
     * Counts ACTION_DOWN and ACTION_POINTER_DOWN events. Any ACTION_POINTER_UP resets it to 0, so
     * scrolling stops until two more downs arrive.
     */
    private var fingerTouchCount = 0
    /**
     * Returned by onTouchEvent and required for interception, so it decides whether this layout
     * consumes gestures.
     */
    var isEnable = false
    /**
     * The active tool view. Pasted and copied strokes are placed relative to it or to the lasso,
     * and setDoodleType removes it when the tool changes.
     */
    private var lastView: BaseDoodleItemView? = null
    /**
     * Key for every line and pen stored by this layout.
     */
    var doodleId = 0L
    private var scrollView: ScrollView? = null
    private var lassoView: LassoView? = null
    /**
     * Receives edit records: the operation name in lower case, a child index or -1, an item id,
     * old and new line and pen, selection lists and a copy record. Unused slots are null.
     */
    var onUnRedoListener: ((
        operationType: String,
        index: Int,
        itemId: Long,
        oldLine: Line?,
        newLine: Line?,
        oldLinePen: LinePen?,
        newLinePen: LinePen?,
        selectedItems: MutableList<DoodleOperationManager.SelectedLine>?,
        unSelectedItems: MutableList<DoodleOperationManager.SelectedLine>?,
        copyLine: CopyLine?
    ) -> Unit)? = null
    internal var onDoodleListener: OnDoodleListener? = null

    /**
     * Reloads items for the current doodleId after state restore. read clears all children first,
     * so restored child views are replaced.
     */
    override fun onRestoreInstanceState(state: Parcelable?) {
        super.onRestoreInstanceState(state)
        read(doodleId)
    }

    /**
     * When focus returns in DRAW mode, stored pens are re-applied to every line. Then an active
     * LineView takes the current pen.
     */
    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (currentDoodle == Doodle.DRAW) {
            if (hasWindowFocus) {
                invalidateItemViews()
            }
        }
        val curView = lastView
        when (curView) {
            is LineView -> curView.updatePen(this)
        }
    }

    /**
     * Every event reaches all item views through onDoodleTouchEvent, even while disabled. Only the
     * return value depends on isEnable.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        event.let {
            when (it.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    lastTouchY = it.getY(0)
                    touchY = lastTouchY
                    ++fingerTouchCount
                }

                MotionEvent.ACTION_MOVE -> {
                    touchY = it.getY(0)
                    // Example: a down at y=100 and moves to 110 and then 125 give offsets of 10
                    // and then 35.
                    touchTranslateY += touchY - lastTouchY
                    // Two or more fingers scroll the bound scroll view
                    if (fingerTouchCount >= 2) {
                        if (it.pointerCount >= 2) {
                            // The accumulated offset is subtracted from the current scrollY. With
                            // scrollY 500 and an offset of 35, the view scrolls to 465, so a
                            // downward drag scrolls up.
                            scrollView?.scrollTo(
                                0, (scrollView!!.scrollY - touchTranslateY).toInt()
                            )
                        }
                    }
                    lastTouchY = touchY
                }

                MotionEvent.ACTION_UP -> {
                    fingerTouchCount = 0
                    touchTranslateY = 0f
                }

                MotionEvent.ACTION_POINTER_DOWN -> {
                    ++fingerTouchCount
                }

                MotionEvent.ACTION_POINTER_UP -> {
                    fingerTouchCount = 0
                }
            }
            onDoodleTouchEvent(it)
        }
        return isEnable
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        // Interception needs both isEnable and FrameLayout's default decision.
        return isEnable && super.onInterceptTouchEvent(ev)
    }

    fun onDoodleTouchEvent(event: MotionEvent) {
        for (itemView in itemViews) {
            itemView.onTouchEvent(event)
        }
    }

    /**
     * Pastes a copy record and keeps the original line and pen ids. It indexes copyLinePens with
     * each line's index, so both lists must have equal length.
     */
    fun addLineView(da: CopyLine, x: Float, y: Float) {
        for ((index, line) in da.copyLines.withIndex()) {
            saveLinePen(doodleId, da.copyLinePens[index].penId, da.copyLinePens[index])
            saveLine(doodleId, line.lineId, line)
            val lEntity = LineEntity(line.lineId, doodleId, -1, "", "")
            DatabaseManager.getInstance().lineDao.insert(lEntity)
            // The view goes two slots below the lasso. If the lasso is not a child, indexOfChild
            // gives -1, so the index is -3 and addLineView puts the view at the bottom.
            val lineView = addLineView(lEntity,indexOfChild(lassoView) - 2)
            lineView.updateTranslate(x, y)
        }
        // addLineView made the new line active, so the lasso is restored as the active view.
        lastView = lassoView
    }

    /**
     * Replaces any LineView with the same itemId and inserts the rebuilt view at index, or
     * relative to lastView when index is -1.
     */
    fun addLineView(index: Int, itemId: Long, line: Line, linePen: LinePen) {
        itemViews.forEach {
            if (it is LineView && it.itemId == itemId) {
                // removeItem posts the removal to Main, so the old view is still attached when the
                // new one is added below.
                removeItem(it)
            }
        }
        val lineView = LineView(context, this).apply {
            setData(itemId, line, linePen)
            // As in refreshLineView, the eraser reaches the view only through rebuilt points.
            if (currentDoodleType == DoodleType.ERASER) refreshLinePoints()
        }
        addItem(lineView)
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        try {
            // Index -1 means two slots below the active view. If that view is at child 0, the
            // result is -2. A negative result is clamped to 0, so the line goes to the bottom
            // instead.
            val addIndex = if (index == -1) (indexOfChild(lastView) - 2).coerceAtLeast(0) else index
            addView(lineView, addIndex, lp)
        } catch (e: IndexOutOfBoundsException) {
            addView(lineView, 0, lp)
        }

    }

    /**
     * Updates only the first LineView with a matching itemId and does nothing if none matches.
     */
    fun refreshLineView(itemId: Long, line: Line, linePen: LinePen) {
        for (itemView in itemViews) {
            if (itemView is LineView) {
                if (itemView.itemId == itemId) {
                    itemView.setData(itemId, line, linePen)
                    if (currentDoodleType == DoodleType.ERASER) {
                        itemView.refreshLinePoints()
                    }
                    return
                }

            }
        }
    }

    /**
     * With no entity, the view is a live drawing surface. In DRAW mode a finished stroke is saved
     * on IO, and onAddLine stacks a fresh drawing view on top. With an entity, the view shows
     * stored data. An addIndex of -1 or less inserts at the bottom. The new view always becomes
     * lastView.
     */
    fun addLineView(lineEntity: LineEntity? = null, addIndex: Int = -1): LineView {
        val lineView = LineView(context, this)
        if (lineEntity == null) {
            lineView.setOnLineListener(object : LineView.OnLineListener {
                override fun onLineDrawCompleted(line: Line) {
                    if (currentDoodle == Doodle.DRAW) {
                        CoroutineScope(Dispatchers.IO).launch {
                            DoodleLayoutAddLineViewOnLineDrawCompletedClosure(this@DoodleLayout, line, lineView)(this)
                        }
                    }

                }

                override fun onAddLine() {
                    addLineView(null, childCount)
                }
            })
        } else {
            lineView.setData(lineEntity)
        }
        addItem(lineView)
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        if (addIndex <= -1) {
            addView(lineView, 0, lp)
        } else {
            addView(lineView, addIndex, lp)
        }
        lastView = lineView
        return lineView
    }

    /**
     * Appends a lasso on top. Its callback sends the lasso's old items in the selectedItems slot
     * and its current selection in the unSelectedItems slot, with index -1 and itemId 0.
     */
    fun addLassoView() {
        val lassoView = LassoView(context, this,) { operationType, oldItems, selectedItems ->
            onUnRedoListener?.invoke(
                operationType.name.lowercase(java.util.Locale.ROOT),
                -1,
                0,
                null,
                null,
                null,
                null,
                oldItems.toMutableList(),
                selectedItems.toMutableList(),
                null
            )
        }
        this.lassoView = lassoView
        val ll = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )

        addView(lassoView, ll)
        addItem(lassoView)
        lastView = lassoView
    }

    /**
     * The eraser is appended above all children and becomes the active view.
     */
    fun addEraserView(pen: DoodlePen): BaseDoodleItemView {
        val eraserView = EraserView(context, this, pen)
        val lp = LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT
        )
        addView(eraserView, lp)
        addItem(eraserView)
        lastView = eraserView
        return eraserView
    }

    /**
     * True only when the newest entry of itemViews is a LassoView; an empty list gives false.
     */
    fun isLassView(): Boolean {
        if (itemViews.size == 0) {
            return false
        }
        val view = itemViews[itemViews.size - 1]
        return if (view is LassoView) {
            true
        } else {
            false
        }
    }

    /**
     * Applies only when the active view is a LineView; otherwise currentDoodlePen stays unchanged.
     */
    fun updatePen(linePen: DoodlePen) {
        lastView?.let {
            if (it is LineView) {
                currentDoodlePen = linePen
                it.updatePen(this)
            }
        }
    }

    fun invalidateItemViews() {
        for (itemView in itemViews) {
            when (itemView) {
                is LineView -> {
                    itemView.updatePen(
                        getLinePen(
                            doodleId, itemView.penId
                        ) ?: continue
                    )
                }
            }
        }
    }

    /**
     * Children are cleared at once on the calling thread, and loading runs later on IO.
     */
    fun read(doodleId: Long) {
        this.doodleId = doodleId
        clearItems()
        CoroutineScope(Dispatchers.IO).launch { DoodleLayoutReadClosure(doodleId, this@DoodleLayout)(this) }
    }

    private var lastCopyId = 0L

    /**
     * Returns strictly increasing ids: the larger of now and the last id plus one. Example: two
     * calls at 1000 ms give 1000 and 1001, and a third call still at 1000 gives 1002.
     */
    private fun nextCopyId(): Long {
        lastCopyId = maxOf(System.currentTimeMillis(), lastCopyId + 1)
        return lastCopyId
    }

    /**
     * Pastes the stored copy record under fresh pen and line ids, so the pasted strokes have their
     * own storage entries. Each line uses two ids. With no record, it returns an empty list but
     * still makes the lasso active.
     */
    fun addCopyItems(): List<LineView> {
        val addItems = arrayListOf<LineView>()
        val copyLine = getCopyLine()
        if (copyLine != null) {
            for ((index, line) in copyLine.copyLines.withIndex()) {
                val newPen = LinePen(
                    nextCopyId(),
                    copyLine.copyLinePens[index].penType,
                    copyLine.copyLinePens[index].size,
                    copyLine.copyLinePens[index].color,
                    copyLine.copyLinePens[index].alpha
                )
                saveLinePen(doodleId, newPen.penId, newPen)
                val newLine = Line(
                    nextCopyId(), line.linePathPoints, null, newPen.penId
                )
                saveLine(doodleId, newLine.lineId, newLine)
                val lEntity = LineEntity(newLine.lineId, doodleId, -1, "", "")
                DatabaseManager.getInstance().lineDao.insert(lEntity)
                // As in the paste by CopyLine, a lasso missing from the children sends these views
                // to the bottom.
                val lineView = addLineView(lEntity,indexOfChild(lassoView) - 2)
                addItems.add(lineView)
            }

        }
        lastView = lassoView
        return addItems
    }

    /**
     * Builds one copy record from the selected LineViews for the undo/redo listener. Lines and
     * pens are collected in pairs, in selection order, and a pair with either entry missing from
     * storage is skipped.
     */
    fun unRedoCopyLine(
        selectedItems: List<BaseDoodleItemView>?, x: Float, y: Float
    ) {
        val lines = arrayListOf<Line>()
        val linePens = arrayListOf<LinePen>()

        selectedItems?.forEach {
            if (it is LineView) {
                getLine(doodleId, it.itemId)?.let { line ->
                    getLinePen(doodleId, it.penId)?.let { linePen ->
                        lines.add(line)
                        linePens.add(linePen)
                    }
                }
            }
        }

        val line = CopyLine(lines, linePens, x, y)
        // The copy uses itemId -1, where the lasso callback sends 0.
        onUnRedoListener?.invoke("line_copy", -1, -1, null, null, null, null, null, null, line)
    }

    /**
     * Every addition reports the new item count.
     */
    fun addItem(itemView: BaseDoodleItemView) {
        itemViews.add(itemView)
        onDoodleListener?.onItemSize(itemViews.size)
    }

    /**
     * Removal is always posted to Main, so the views are still present when this returns, even on
     * the main thread.
     */
    fun removeItem(vararg itemViews: BaseDoodleItemView) {
        CoroutineScope(Dispatchers.Main).launch { DoodleLayoutRemoveItemClosure(itemViews, this@DoodleLayout)(this) }
    }

    /**
     * Removes the first view with this id. In DRAW mode, a LineView's line, pen and database rows
     * are also deleted on IO; in other modes only the view goes.
     */
    fun removeItem(itemId: Long) {
        var curView: BaseDoodleItemView? = null
        for (itemView in itemViews) {
            if (itemView.itemId == itemId) {
                curView = itemView
                break
            }
        }
        curView?.let { removeItem(it) }
        if (currentDoodle == Doodle.DRAW) {
            if (curView is LineView) {
                CoroutineScope(Dispatchers.IO).launch {
                    deleteLine(doodleId, curView.itemId)
                    deleteLinePen(doodleId, curView.penId)
                    DatabaseManager.getInstance().penDao.deleteByPenId(curView.penId)
                    DatabaseManager.getInstance().lineDao.deleteByLineId(curView.itemId)
                }
            }

        }
    }

    /**
     * View and list removal is posted to Main for each view. Stored data is deleted on IO only in
     * DRAW mode.
     */
    fun deleteItem(vararg itemViews: BaseDoodleItemView) {
        for (itemView in itemViews) {
            CoroutineScope(Dispatchers.Main).launch {
                this@DoodleLayout.removeView(itemView)
                this@DoodleLayout.itemViews.remove(itemView)

            }
            if (currentDoodle == Doodle.DRAW) {
                CoroutineScope(Dispatchers.IO).launch { DoodleLayoutDeleteItemDeleteLineDataClosure(itemView, this@DoodleLayout)(this) }
            }
        }
        // The count is sent from a Main coroutine launched after the removal coroutines.
        CoroutineScope(Dispatchers.Main).launch {
            onDoodleListener?.onItemSize(this@DoodleLayout.itemViews.size)
        }
    }

    /**
     * Re-attaches the kept lasso on top and back into itemViews without a count callback. It must
     * be detached first, because Android's addView rejects a view that already has a parent.
     */
    fun addLassoItem() {
        lassoView?.let {
            addView(it)
            itemViews.add(it)
        }
    }

    /**
     * Resets and detaches both the given lasso and the stored one. The stored reference stays set,
     * so addLassoItem can restore it.
     */
    fun removeLassoItem(lassoView: LassoView?) {
        lassoView?.let {

            it.resetLasso()
            removeView(lassoView)
            itemViews.remove(lassoView)

        }
        this.lassoView?.let { it ->
            it.resetLasso()
            removeView(it)
            itemViews.remove(it)
        }
    }

    fun clearUndoneItemViews() {
        undoneItemViews.clear()
        onDoodleListener?.onUndoneItemSize(undoneItemViews.size)
    }

    /**
     * Removes every item except the active tool. LineView data is deleted from storage in every
     * mode, not only in DRAW.
     */
    fun clear() {
        for (itemView in itemViews) {
            if (itemView != lastView) {
                removeView(itemView)
                itemViews.remove(itemView)
                when (itemView) {
                    is LineView -> {
                        CoroutineScope(Dispatchers.IO).launch {
                            deleteLine(doodleId, itemView.itemId)
                            deleteLinePen(doodleId, itemView.penId)
                            DatabaseManager.getInstance().lineDao.deleteByLineId(itemView.itemId)
                            DatabaseManager.getInstance().penDao.deleteByPenId(itemView.penId)
                        }
                    }
                }

            }
        }
        onDoodleListener?.onItemSize(itemViews.size)
    }

    fun undo() {
        when (currentDoodle) {
            Doodle.DRAW -> {

            }

            // Pulls the active tool out so the newest remaining item is a stroke, takes that
            // stroke off (posted to Main) and stacks it as undone, then puts the tool back on top.
            // Example: [A, B, T] ends as [A, T] with B undone.
            Doodle.HAND_PAINTED -> {
                lastView?.let { eraserView ->
                    removeView(eraserView)
                    itemViews.remove(eraserView)
                    onDoodleListener?.onItemSize(itemViews.size)

                    val undoneItemView = itemViews.lastOrNull()
                    if (undoneItemView != null) {
                        removeItem(undoneItemView)
                        undoneItemViews.add(undoneItemView)
                        onDoodleListener?.onUndoneItemSize(undoneItemViews.size)
                    }
                    addView(eraserView)
                    addItem(eraserView)
                }
            }
        }
    }

    fun redo() {
        when (currentDoodle) {
            Doodle.DRAW -> {}
            // Pops the newest undone view and re-adds it above the strokes, with the tool on top
            // again. The undone count is reported even when the stack was empty.
            Doodle.HAND_PAINTED -> {
                if (undoneItemViews.isNotEmpty()) {
                    lastView?.let { eraserView ->
                        removeView(eraserView)
                        itemViews.remove(eraserView)
                        onDoodleListener?.onItemSize(itemViews.size)

                        val doneItemView = undoneItemViews.removeAt(undoneItemViews.size - 1)
                        addView(doneItemView)
                        addItem(doneItemView)
                        addView(eraserView)
                        addItem(eraserView)
                    }

                }
                onDoodleListener?.onUndoneItemSize(undoneItemViews.size)
            }
        }
    }

    /**
     * Resets and redraws the lasso only when it is the newest item.
     */
    fun cancelLasso() {
        if (isLassView()) {
            val lassoView = itemViews[itemViews.size - 1] as LassoView
            lassoView.resetLasso()
            lassoView.invalidate()
        }
    }

    fun setDoodle(doodle: Doodle) {
        currentDoodle = doodle
    }

    /**
     * Picking the current type again with pen NONE or LINE_ERASER_PIXEL turns it off. With any
     * other pen it returns early, and only the LINE pen update below runs. Switching from another
     * active type first cancels a lasso selection. The old tool view is then removed and the new
     * type adds its own.
     */
    fun setDoodleType(doodleType: DoodleType, pen: DoodlePen = DoodlePen.NONE) {
        if (doodleType == DoodleType.LINE) {
            // For LINE this runs before the toggle check, so a repeated LINE selection still
            // updates the pen.
            CoroutineScope(Dispatchers.Default).launch {
                updatePen(pen)
            }
        }
        if (currentDoodleType == doodleType) {
            when (pen) {
                DoodlePen.NONE -> {
                    currentDoodleType = DoodleType.NONE
                }

                DoodlePen.LINE_ERASER_PIXEL -> {
                    currentDoodleType = DoodleType.NONE
                }

                else -> {
                    return
                }
            }
        } else {
            if (currentDoodleType != DoodleType.NONE) {
                if (isLassViewSelected()) {
                    cancelLasso()
                }
            }
        }
        lastView?.let {
            // The old tool leaves without a count callback.
            removeView(it)
            if (itemViews.contains(it)) {
                itemViews.remove(it)
            }
            lastView = null
        }

        currentDoodleType = doodleType

        when (doodleType) {
            DoodleType.LINE -> {
                // A fresh drawing view goes on top of all children.
                addLineView(null,childCount)
                currentDoodlePen = pen
                CoroutineScope(Dispatchers.Default).launch {
                    updatePen(pen)
                }
            }

            DoodleType.LASSO -> {
                addLassoView()
            }

            // In HAND_PAINTED mode the eraser is a drawing LineView with the LINE_ERASER pen, and
            // the method returns early. Otherwise every item is refreshed on Default and the
            // eraser view is added.
            DoodleType.ERASER -> {
                if (currentDoodle == Doodle.HAND_PAINTED) {
                    addLineView(null,childCount)
                    currentDoodlePen = DoodlePen.LINE_ERASER
                    CoroutineScope(Dispatchers.Default).launch {
                        updatePen(DoodlePen.LINE_ERASER)
                    }
                    return
                }
                currentDoodlePen = pen
                CoroutineScope(Dispatchers.Default).launch {
                    // Redraw the items one after another
                    for (itemView in itemViews) {
                        // join makes each refresh finish before the next starts. addEraserView
                        // below does not wait for this loop.
                        async {
                            DoodleLayoutSetDoodleTypeRefreshLineClosure(itemView)(this)
                        }.join()
                    }
                }

                addEraserView(pen)
            }

            else -> {
            }
        }

    }

    /**
     * Replaces the strokes on the layer with the stored lines of [doodleContentJson], a JSON list
     * of line entities; an empty string only clears the layer.
     */
    fun setDoodleContentJson(doodleContentJson: String) {
        clearItems()
        if (doodleContentJson.isEmpty()) return
        // Gson can return null, which the safe call skips. Each entity is inserted at child 0, so
        // entities A, B, C end as children C, B, A, and the last entity's view becomes lastView.
        Gson().fromJson<List<LineEntity>>(doodleContentJson, object : TypeToken<List<LineEntity>>() {}.type)
            ?.forEach { addLineView(it) }
    }

    /**
     * Detaches every child, tool views included, and destroys each LineView. Storage and
     * onItemSize are not touched.
     */
    fun clearItems() {
        removeAllViews()
        itemViews.forEach {
            when (it) {
                is LineView -> it.destroy()
            }
        }
        itemViews.clear()
    }

    /**
     * The reported index is the view's child position at call time, or -1 if it is not attached.
     */
    fun unRedoRemoveLine(
        lineView: LineView,
        operationType: DoodleOperationManager.OperationType,
        itemId: Long,
        oldLine: Line?,
        newLine: Line?,
        oldLinePen: LinePen?,
        newLinePen: LinePen?
    ) {
        onUnRedoListener?.invoke(
            operationType.name.lowercase(java.util.Locale.ROOT),
            indexOfChild(lineView),
            itemId,
            oldLine,
            newLine,
            oldLinePen,
            newLinePen,
            null,
            null,
            null
        )
    }

    /**
     * Only LineViews receive the touch setting; the lasso and the eraser are not changed.
     */
    fun enable(isEnable: Boolean) {
        this.isEnable = isEnable
        for (itemView in itemViews) {
            when (itemView) {
                is LineView -> {
                    itemView.setTouch(isEnable)
                }
            }
        }
    }

    /**
     * Two-finger drags move this ScrollView.
     */
    fun bindScrollView(scrollView: ScrollView) {
        this.scrollView = scrollView
    }

    /**
     * Clears the selection of each LassoView in itemViews and redraws it.
     */
    fun cancelLassoViewSelected() {
        for (itemView in itemViews) {
            when (itemView) {
                is LassoView -> {
                    itemView.cancelSelected()
                        .invalidate()
                }
            }
        }
    }

    /**
     * False unless the newest item is a lasso with selected items.
     */
    fun isLassViewSelected(): Boolean {
        if (isLassView()) {
            val lassoView = itemViews[itemViews.size - 1] as LassoView

            return lassoView.isSelectedItems()
        }
        return false
    }

    fun setOnDoodleListener(onDoodleListener: OnDoodleListener) {
        this.onDoodleListener = onDoodleListener
    }

    fun setUnRedoListener(
        onUnRedoListener: ((
            operationType: String,
            index: Int,
            itemId: Long,
            oldLine: Line?,
            newLine: Line?,
            oldLinePen: LinePen?,
            newLinePen: LinePen?,
            selectedItems: MutableList<DoodleOperationManager.SelectedLine>?,
            unSelectedItems: MutableList<DoodleOperationManager.SelectedLine>?,
            copyLine: CopyLine?
        ) -> Unit)?
    ) {
        this.onUnRedoListener = onUnRedoListener
    }

    /**
     * onItemSize follows changes to itemViews, and onUndoneItemSize follows changes to the
     * HAND_PAINTED undo stack.
     */
    interface OnDoodleListener {
        fun onItemSize(size: Int)

        fun onUndoneItemSize(size: Int)
    }
}
