package com.fenvaro.tools.calendar

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

/**
 * Holds a CalendarView over a content view. Dragging the content up folds the month into the
 * week of the selected day, and dragging it down again, once the content is scrolled to its top,
 * unfolds it.
 */
class CalendarLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayout(context, attrs) {

    interface OnCalendarScrollListener {
        /**
         * percent is how far the month is folded: 0 open, 1 folded to one week.
         */
        fun onMonthViewScroll(percent: Float)
    }

    /**
     * The content under the calendar; it says when its own list is at the top.
     */
    interface CalendarScrollView {
        val isScrollToTop: Boolean
    }

    private var calendarView: CalendarView? = null
    private var contentView: View? = null
    private var onCalendarScrollListener: OnCalendarScrollListener? = null

    var isExpand = true
        private set

    private var selectedRow = 0
    private var progress = 0f
    private var downY = 0f
    private var lastY = 0f
    private var isDragging = false
    private var animator: ValueAnimator? = null
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop

    init {
        orientation = VERTICAL
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is CalendarView) calendarView = child
            else if (child is CalendarScrollView) contentView = child
        }
        calendarView?.setParentLayout(this)
    }

    fun setOnCalendarScrollListener(listener: OnCalendarScrollListener?) {
        onCalendarScrollListener = listener
    }

    /**
     * index is the selected cell of the month grid; its row is the one kept when folding.
     */
    fun updateSelectPosition(index: Int) {
        if (index < 0) return
        selectedRow = index / 7
        updateContentViewTranslateY()
    }

    /**
     * week is the one-based row of the selected day in its month.
     */
    fun updateSelectWeek(week: Int) {
        if (week < 1) return
        selectedRow = week - 1
        updateContentViewTranslateY()
    }

    fun updateContentViewTranslateY() {
        applyProgress(progress, false)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val calendarView = calendarView ?: return
        val contentView = contentView ?: return
        // The content is as tall as the space left by a folded calendar, so it fills the layout
        // once it has slid up; while the month is open its bottom lies outside.
        val height = measuredHeight - calendarView.weekBarHeight - calendarView.itemHeight
        if (height > 0) {
            contentView.measure(
                MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY)
            )
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        val contentView = contentView ?: return false
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = ev.y
                lastY = ev.y
                isDragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                val dy = ev.y - downY
                val inContent = downY >= contentView.top + contentView.translationY
                if (inContent && abs(dy) > touchSlop) {
                    if ((isExpand && dy < 0) || (!isExpand && dy > 0 && isContentAtTop())) {
                        isDragging = true
                        lastY = ev.y
                        animator?.cancel()
                        showMonthView()
                    }
                }
            }
        }
        return isDragging
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> return true
            MotionEvent.ACTION_MOVE -> {
                val distance = collapseDistance()
                if (distance > 0 && isDragging) {
                    applyProgress((progress - (event.y - lastY) / distance).coerceIn(0f, 1f), true)
                }
                lastY = event.y
                return true
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    isDragging = false
                    if (progress > 0.5f) shrink() else expand()
                }
                return true
            }
        }
        return super.onTouchEvent(event)
    }

    fun expand() {
        animateTo(0f)
    }

    fun shrink() {
        animateTo(1f)
    }

    private fun animateTo(target: Float) {
        animator?.cancel()
        showMonthView()
        animator = ValueAnimator.ofFloat(progress, target).apply {
            duration = 200
            addUpdateListener { applyProgress(it.animatedValue as Float, true) }
            start()
        }
        // The final state is set at once; the animation only moves the views there.
        isExpand = target == 0f
        if (!isExpand) {
            postDelayed({ if (!isExpand && progress >= 1f) showWeekView() }, 220)
        }
    }

    private fun applyProgress(value: Float, notify: Boolean) {
        val calendarView = calendarView ?: return
        progress = value
        calendarView.monthViewPager.translationY = -value * selectedRow * calendarView.itemHeight
        contentView?.translationY = -value * collapseDistance()
        if (notify) onCalendarScrollListener?.onMonthViewScroll(value)
    }

    private fun collapseDistance(): Int {
        val calendarView = calendarView ?: return 0
        return calendarView.monthViewPager.height - calendarView.itemHeight
    }

    private fun isContentAtTop(): Boolean {
        return (contentView as? CalendarScrollView)?.isScrollToTop ?: true
    }

    private fun showWeekView() {
        val calendarView = calendarView ?: return
        calendarView.weekViewPager.updateSelected(calendarView.selectedCalendar, false)
        calendarView.weekViewPager.visibility = View.VISIBLE
        calendarView.monthViewPager.visibility = View.INVISIBLE
    }

    private fun showMonthView() {
        val calendarView = calendarView ?: return
        calendarView.monthViewPager.visibility = View.VISIBLE
        calendarView.weekViewPager.visibility = View.GONE
    }
}
