/*
 * Builds a calendar from three children sharing one CalendarViewDelegate: a pager of month grids,
 * a one-row pager of weeks in the same place, and the weekday bar drawn over both. The delegate's
 * inner listener keeps the two pagers in step, so a day picked in either is shown as selected in
 * the other. The public setters write to the delegate first and then ask the pagers to refresh
 * their pages.
 */
package com.fenvaro.tools.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.fenvaro.tools.calendar.listener.OnCalendarSelectListener
import com.fenvaro.tools.calendar.listener.OnInnerDateSelectedListener
import com.fenvaro.tools.calendar.model.Calendar

/**
 * A month calendar: the weekday bar over a pager of month grids, and a pager of single weeks that
 * takes their place while a CalendarLayout holds it folded. It opens on today, selected.
 */
class CalendarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Created before the children because their layout margins and every setUp call below read its
     * heights.
     */
    private val delegate = CalendarViewDelegate(context, attrs)
    internal val monthViewPager = MonthViewPager(context)
    internal val weekViewPager = WeekViewPager(context)
    private val weekBar = WeekBar(context)

    init {
        // The month pager's measured height is what CalendarLayout folds away, less one row, and
        // the top margin keeps its first row below the bar.
        addView(monthViewPager, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = delegate.weekBarHeight
        })
        // Exactly one row tall at the same top margin, which is where CalendarLayout slides the
        // selected month row when it folds.
        addView(weekViewPager, LayoutParams(LayoutParams.MATCH_PARENT, delegate.calendarItemHeight).apply {
            topMargin = delegate.weekBarHeight
        })
        // Added last so it stays drawn over the month grid while that slides up under it.
        addView(weekBar, LayoutParams(LayoutParams.MATCH_PARENT, delegate.weekBarHeight))
        // Hidden until CalendarLayout finishes folding; while it is not visible, WeekViewPager
        // ignores its own page changes.
        weekViewPager.visibility = View.GONE
        weekBar.setUp(delegate)
        monthViewPager.weekViewPager = weekViewPager
        monthViewPager.weekBar = weekBar
        monthViewPager.setUp(delegate)
        weekViewPager.setUp(delegate)
        // A week selection turns the month pager to that date, and a month selection turns the
        // week pager through updateSelected, which does not call back into this listener.
        delegate.onInnerDateSelectedListener = object : OnInnerDateSelectedListener {
            override fun onWeekDateSelected(calendar: Calendar?, isClick: Boolean) {
                calendar ?: return
                monthViewPager.scrollToCalendar(calendar.year, calendar.month, calendar.day, false, false)
            }

            override fun onMonthDateSelected(calendar: Calendar?, isWeekView: Boolean) {
                weekViewPager.updateSelected(calendar, false)
            }
        }
        // The delegate's selected day starts as this same currentDate object, so the first page is
        // also the selected one.
        val today = delegate.currentDate
        monthViewPager.scrollToCalendar(today.year, today.month, today.day, false, false)
    }

    val currentDate: Calendar
        get() = delegate.currentDate

    val curYear: Int
        get() = delegate.currentDate.year

    val curMonth: Int
        get() = delegate.currentDate.month

    val curDay: Int
        get() = delegate.currentDate.day

    /**
     * Pixel heights converted from dp in the delegate; CalendarLayout reads both to measure its
     * content and compute the fold distance.
     */
    internal val weekBarHeight: Int
        get() = delegate.weekBarHeight

    internal val itemHeight: Int
        get() = delegate.calendarItemHeight

    internal val selectedCalendar: Calendar
        get() = delegate.selectedCalendar

    /**
     * Called by CalendarLayout from onFinishInflate.
     */
    internal fun setParentLayout(parentLayout: CalendarLayout) {
        monthViewPager.parentLayout = parentLayout
    }

    /**
     * Selects the day and turns to its month; the select listener is told, as by a tap.
     */
    fun scrollToCalendar(year: Int, month: Int, day: Int, smoothScroll: Boolean = false) {
        // Passes true as the last flag, where the constructor and the week listener pass false.
        monthViewPager.scrollToCalendar(year, month, day, smoothScroll, true)
    }

    /**
     * Marks the days of the map, keyed as Calendar.toString() gives them.
     */
    fun setSchemeDate(schemeDates: Map<String, Calendar>) {
        // Replaces the whole map, then recomputes the selected day's mark, since that day is a
        // separate object from the grid cells.
        delegate.schemeDatesMap = schemeDates
        delegate.updateSelectCalendarScheme()
        monthViewPager.updateScheme()
        weekViewPager.updateScheme()
    }

    fun setOnCalendarSelectListener(listener: OnCalendarSelectListener?) {
        delegate.onCalendarSelectListener = listener
    }

    /**
     * Kept in the delegate so a later WeekBar.setUp uses it, and also applied to the labels
     * already present.
     */
    fun setWeekBarTextColor(color: Int) {
        delegate.weekBarTextColor = color
        weekBar.setTextColor(color)
    }

    /**
     * Not stored in the delegate; only the current bar is coloured.
     */
    fun setWeekBarBackgroundColor(color: Int) {
        weekBar.setBackgroundColor(color)
    }

    fun setMonthViewBackgroundColor(color: Int) {
        monthViewPager.setBackgroundColor(color)
        weekViewPager.setBackgroundColor(color)
    }

    /**
     * Both pagers restyle and redraw only the pages they currently hold.
     */
    fun setTextColor(curDayTextColor: Int, curMonthTextColor: Int, otherMonthColor: Int) {
        delegate.curDayTextColor = curDayTextColor
        delegate.currentMonthTextColor = curMonthTextColor
        delegate.otherMonthTextColor = otherMonthColor
        monthViewPager.updateStyle()
        weekViewPager.updateStyle()
    }
}
