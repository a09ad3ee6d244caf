/*
 * Pages through every week of the delegate's range, each page a WeekView or the week_view subclass
 * built by the adapter. setUp must run first, since the adapter reads the delegate when it is
 * created. Programmatic page changes are wrapped in isUpdating so the page listener treats only
 * swipes while visible as the user's, and such a swipe moves the selection to the same column of
 * the new week.
 */
package com.fenvaro.tools.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.fenvaro.tools.calendar.model.Calendar
import com.fenvaro.tools.calendar.utils.CalendarUtils

/**
 * One page a week over the delegate's range, shown instead of the month pages while the calendar
 * is folded. Swiping to another week selects the same weekday there.
 */
class WeekViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Null until setUp; the adapter relies on it being set.
     */
    private var delegate: CalendarViewDelegate? = null
    /**
     * True only around programmatic setCurrentItem calls.
     */
    private var isUpdating = false

    fun setUp(delegate: CalendarViewDelegate) {
        this.delegate = delegate
        // Created after the delegate is assigned because the adapter fixes its page count from it.
        adapter = WeekViewPagerAdapter()
        isUpdating = true
        // Starts on the week of the selected day.
        currentItem = CalendarUtils.getWeekPosition(delegate.selectedCalendar, delegate)
        isUpdating = false
        addOnPageChangeListener(object : SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                // Skips programmatic changes and any page change while the month grid is shown
                // instead.
                if (isUpdating || visibility != VISIBLE) return
                val week = CalendarUtils.getWeekCalendars(position, delegate)
                val oldWeek = CalendarUtils.getWeekCalendars(
                    CalendarUtils.getWeekPosition(delegate.selectedCalendar, delegate), delegate
                )
                // Keeps the column: a selected Wednesday with weekStart SUNDAY has index 3, so the
                // new week's Wednesday is chosen; a missing day gives -1, coerced to 0.
                val calendar = week[oldWeek.indexOf(delegate.selectedCalendar).coerceIn(0, 6)]
                delegate.selectedCalendar = calendar
                delegate.indexCalendar = calendar
                delegate.updateSelectCalendarScheme()
                // Reaches only the pages currently held; pages created later get the selection in
                // instantiateItem.
                updateChildren(calendar)
                delegate.onInnerDateSelectedListener?.onWeekDateSelected(calendar, false)
                // Reported as a page change, not as a selection.
                delegate.onCalendarSelectListener?.onCalendarPageChange(calendar)
            }
        })
    }

    /**
     * Turns to the week of calendar and marks it selected, without telling the listeners.
     */
    fun updateSelected(calendar: Calendar?, smoothScroll: Boolean) {
        val delegate = delegate ?: return
        calendar ?: return
        isUpdating = true
        setCurrentItem(CalendarUtils.getWeekPosition(calendar, delegate), smoothScroll)
        isUpdating = false
        updateChildren(calendar)
    }

    /**
     * Every child must be a BaseView, as the adapter creates them.
     */
    fun updateScheme() {
        for (i in 0 until childCount) {
            (getChildAt(i) as BaseView).update()
        }
    }

    fun updateStyle() {
        for (i in 0 until childCount) {
            (getChildAt(i) as BaseView).apply {
                updateStyle()
                invalidate()
            }
        }
    }

    private fun updateChildren(calendar: Calendar) {
        for (i in 0 until childCount) {
            (getChildAt(i) as BaseView).apply {
                setSelectedCalendar(calendar)
                invalidate()
            }
        }
    }

    inner class WeekViewPagerAdapter : PagerAdapter() {
        /**
         * Fixed when the adapter is built; with no delegate there are no pages.
         */
        private val count = delegate?.let { CalendarUtils.getWeekCount(it) } ?: 0

        override fun getCount(): Int = count

        override fun isViewFromObject(view: View, any: Any): Boolean = view == any

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val delegate = delegate!!
            // Any failure, including a class whose constructor does not take a Context or that
            // does not extend WeekView, falls back to a plain WeekView.
            val view = try {
                delegate.weekViewClass.getConstructor(Context::class.java).newInstance(context) as WeekView
            } catch (e: Exception) {
                WeekView(context)
            }
            view.setUp(delegate)
            view.tag = position
            view.setup(position)
            // New pages take the current selection from the delegate.
            view.setSelectedCalendar(delegate.selectedCalendar)
            container.addView(view)
            return view
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as BaseView).onDestroy()
            container.removeView(obj as View)
        }
    }
}
