/*
 * Shows one calendar month per page in a ViewPager covering the delegate's range from
 * minYear/minYearMonth to maxYear/maxYearMonth, and keeps the selected day, the pager height and
 * the linked week pager and parent layout in step. setUp must run first: it stores the delegate,
 * sizes the pager for the current date and calls init, which builds the adapter and the page
 * listener. Until then most methods return early. The adapter turns a page index into a year and
 * month and tags each BaseMonthView with its index, so other methods find pages with
 * findViewWithTag. Cached heights of the current, previous and next month let a swipe resize the
 * pager smoothly, and the isUsingScrollToCalendar flag keeps a programmatic jump from running the
 * swipe selection logic.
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

class MonthViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    /**
     * Set by setUp. Every method that reads it either returns early while it is null or is only
     * reached after setUp.
     */
    private var calendarViewDelegate: CalendarViewDelegate? = null
    var weekViewPager: WeekViewPager? = null

    var parentLayout: CalendarLayout? = null
    var weekBar: WeekBar? = null

    /**
     * Height of the shown month. It is refreshed with preViewHeight and nextViewHeight by
     * updateMonthViewHeight and read by onPageScrolled to blend heights during a swipe.
     */
    private var currentViewHeight = 0
    private var monthCount = 0
    private var isUpdateMonthView = false

    /**
     * True between scrollToCalendar and the onPageSelected it causes. While set, onPageSelected
     * keeps the day that scrollToCalendar chose instead of picking one for the new page.
     */
    private var isUsingScrollToCalendar = false

    //上月、下月的高度
    private var preViewHeight = 0
    private var nextViewHeight = 0

    /**
     * The delegate must be stored before the height is computed, and init needs it to size the
     * adapter.
     */
    fun setUp(delegate: CalendarViewDelegate) {
        this.calendarViewDelegate = delegate
        updateMonthViewHeight(
            calendarViewDelegate!!.currentDate.year,
            calendarViewDelegate!!.currentDate.month
        )
        layoutParams = layoutParams.apply { height = currentViewHeight }
        init()
    }

    fun init() {
        if (null == calendarViewDelegate) return
        // Counts pages from minYearMonth of minYear to maxYearMonth of maxYear, both included. For
        // example, with minYearMonth 3, maxYearMonth 2 and the years one apart, 12*1 - 3 + 1 + 2 =
        // 12 pages.
        monthCount =
            12 * (calendarViewDelegate!!.maxYear - calendarViewDelegate!!.minYear) - calendarViewDelegate!!.minYearMonth + 1 + calendarViewDelegate!!.maxYearMonth
        adapter = MonthViewPagerAdapter()
        addOnPageChangeListener(object : OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                if (null == calendarViewDelegate) return

                // Mode 0 uses a fixed six-row height, so there is nothing to blend.
                if (0 == calendarViewDelegate!!.monthViewShowMode) return

                // Moving to the previous page reports position below currentItem with the offset
                // falling toward 0, so the height blends between previous and current. For
                // example, pre 300, current 360 and offset 0.5 give 330.
                val targetHeight: Int = if (position < currentItem) {
                    (preViewHeight * (1 - positionOffset) + currentViewHeight * positionOffset).toInt()
                } else {
                    (currentViewHeight * (1 - positionOffset) + nextViewHeight * positionOffset).toInt()
                }
                layoutParams = layoutParams.apply { height = targetHeight }
            }

            override fun onPageSelected(position: Int) {
                if (null == calendarViewDelegate) return

                val calendar =
                    CalendarUtils.getFirstCalendarFromMonthViewPager(position, calendarViewDelegate!!)
                // A page reached through scrollToCalendar keeps the day that call selected.
                if (visibility == VISIBLE && !isUsingScrollToCalendar) {
                    calendarViewDelegate!!.indexCalendar = calendar
                }
                calendarViewDelegate?.onMonthChangeListener
                // While the week pager is showing, only the cached heights follow the page.
                // Selection is left alone and the flag is cleared before returning.
                if (weekViewPager != null && weekViewPager!!.visibility == VISIBLE) {
                    updateMonthViewHeight(calendar.year, calendar.month)
                    isUsingScrollToCalendar = false
                    return
                }
                // In select mode 0 a swipe selects a day on the new page: the page's first
                // calendar if it lies outside the current month, otherwise the result of
                // getRangeEdgeCalendar.
                if (0 == calendarViewDelegate!!.selectMode && !isUsingScrollToCalendar) {
                    if (!calendar.isCurrentMonth) {
                        calendarViewDelegate!!.selectedCalendar = calendar
                    } else {
                        calendarViewDelegate!!.selectedCalendar =
                            CalendarUtils.getRangeEdgeCalendar(calendar, calendarViewDelegate!!)

                    }
                    calendarViewDelegate!!.indexCalendar = calendarViewDelegate!!.selectedCalendar
                }

                calendarViewDelegate!!.updateSelectCalendarScheme()
                if (!isUsingScrollToCalendar) {
                    if (0 == calendarViewDelegate!!.selectMode) {
                        calendarViewDelegate!!.onCalendarSelectListener?.onCalendarPageChange(calendarViewDelegate!!.selectedCalendar)
                    }
                }
                // Pages are tagged with their position in instantiateItem. The view can be null if
                // the page is not attached yet, in which case only the week pager and heights are
                // updated.
                val baseView = findViewWithTag<BaseMonthView>(position)
                if (null != baseView) {
                    val index = baseView.getSelectedIndex(calendarViewDelegate!!.indexCalendar)
                    if (0 == calendarViewDelegate!!.selectMode) {
                        baseView.setCurrentItem(index)
                    }
                    // A negative index means indexCalendar is not on this page, so the parent
                    // layout is not moved.
                    if (index >= 0 && parentLayout != null) {
                        parentLayout!!.updateSelectPosition(index)
                    }
                    baseView.invalidate()
                }
                weekViewPager?.updateSelected(calendarViewDelegate?.indexCalendar, false)
                // Heights are recomputed after selection so the next swipe blends from this
                // month's neighbours.
                updateMonthViewHeight(calendar.year, calendar.month)
                isUsingScrollToCalendar = false
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    /**
     * Fills currentViewHeight, preViewHeight and nextViewHeight for the given month and its two
     * neighbours, wrapping the year at January and December.
     */
    fun updateMonthViewHeight(year: Int, month: Int) {
        if (null == calendarViewDelegate) return

        if (0 == calendarViewDelegate!!.monthViewShowMode) {
            // Show mode 0 gives every month six rows, so no neighbour heights are needed.
            currentViewHeight = 6 * calendarViewDelegate!!.calendarItemHeight
            layoutParams.height = currentViewHeight
            return
        }
        if (parentLayout != null) {
            // When the pager is hidden, no swipe will resize it, so its height is set here
            // directly before the parent layout recomputes its content offset.
            if (visibility != VISIBLE) {
                layoutParams = layoutParams.apply {
                    height = CalendarUtils.getMonthViewHeight(
                        year,
                        month,
                        calendarViewDelegate!!.calendarItemHeight,
                        calendarViewDelegate!!.weekStart,
                        calendarViewDelegate!!.monthViewShowMode
                    )
                }
            }
            parentLayout?.updateContentViewTranslateY()
        }

        currentViewHeight = CalendarUtils.getMonthViewHeight(
            year,
            month,
            calendarViewDelegate!!.calendarItemHeight,
            calendarViewDelegate!!.weekStart,
            calendarViewDelegate!!.monthViewShowMode
        )

        // January's previous month is December of the year before.
        if (month == 1) {
            preViewHeight = CalendarUtils.getMonthViewHeight(
                year - 1,
                12,
                calendarViewDelegate!!.calendarItemHeight,
                calendarViewDelegate!!.weekStart,
                calendarViewDelegate!!.monthViewShowMode
            )
            nextViewHeight = CalendarUtils.getMonthViewHeight(
                year,
                2,
                calendarViewDelegate!!.calendarItemHeight,
                calendarViewDelegate!!.weekStart,
                calendarViewDelegate!!.monthViewShowMode
            )
        } else {
            preViewHeight = CalendarUtils.getMonthViewHeight(
                year,
                month - 1,
                calendarViewDelegate!!.calendarItemHeight,
                calendarViewDelegate!!.weekStart,
                calendarViewDelegate!!.monthViewShowMode
            )
            // December's next month is January of the following year.
            nextViewHeight = if (month == 12) {
                CalendarUtils.getMonthViewHeight(
                    year + 1,
                    1,
                    calendarViewDelegate!!.calendarItemHeight,
                    calendarViewDelegate!!.weekStart,
                    calendarViewDelegate!!.monthViewShowMode
                )
            } else {
                CalendarUtils.getMonthViewHeight(
                    year,
                    month + 1,
                    calendarViewDelegate!!.calendarItemHeight,
                    calendarViewDelegate!!.weekStart,
                    calendarViewDelegate!!.monthViewShowMode
                )
            }
        }
    }

    /**
     * Forwards the click to the page currently shown, if it exists.
     */
    fun onClick() {
        val baseMonthView = findViewWithTag<BaseMonthView>(currentItem)
        baseMonthView?.onClick(baseMonthView)
    }

    /**
     * Selects the given day and moves to its month page. The flag set here stops onPageSelected
     * from overriding that choice.
     */
    fun scrollToCalendar(
        year: Int, month: Int, day: Int,
        smoothScroll: Boolean, invokeListener: Boolean
    ) {
        if (null == calendarViewDelegate) return

        isUsingScrollToCalendar = true
        val calendar = Calendar().apply {
            this.year = year
            this.month = month
            this.day = day
            // Compared with == against the delegate's current date, which uses Calendar's equals.
            isCurrentDay = this == calendarViewDelegate?.currentDate
        }
        calendarViewDelegate?.indexCalendar = calendar
        calendarViewDelegate?.selectedCalendar = calendar
        calendarViewDelegate?.updateSelectCalendarScheme()
        val y = calendar.year - calendarViewDelegate!!.minYear
        // Inverse of the adapter's mapping: with minYearMonth 3, month 1 of minYear + 1 gives 12 +
        // 1 - 3 = 10.
        val position = 12 * y + calendar.month - calendarViewDelegate!!.minYearMonth
        // Selecting the page already shown produces no page change, so the flag is cleared here
        // rather than in onPageSelected.
        if (currentItem == position) {
            isUsingScrollToCalendar = false
        }
        setCurrentItem(position, smoothScroll)
        // The target page may not exist yet after a smooth scroll, so the selection is pushed to
        // it only if found.
        val baseMonthView = findViewWithTag<BaseMonthView>(position)
        if (null != baseMonthView) {
            baseMonthView.setSelectedCalendar(calendarViewDelegate!!.indexCalendar)
            baseMonthView.invalidate()
            if (parentLayout != null) {
                parentLayout!!.updateSelectPosition(
                    baseMonthView.getSelectedIndex(
                        calendarViewDelegate!!.indexCalendar
                    )
                )
            }
        }

        if (parentLayout != null) {
            val weekFromDayInMonth = CalendarUtils.getWeekFromDayInMonth(
                calendar, calendarViewDelegate!!.weekStart
            )
            // Tells the parent which week row of its month the day falls in.
            parentLayout?.updateSelectWeek(weekFromDayInMonth)
        }
        if (invokeListener) {
            calendarViewDelegate?.onCalendarSelectListener?.onCalendarSelect(calendar, true)
        }
        calendarViewDelegate?.onInnerDateSelectedListener?.onMonthDateSelected(calendar, false)
        updateSelected()
    }

    /**
     * Returns null when the current page has not been created.
     */
    fun getCurrentMonthCalendars(): List<Calendar>? {
        val baseMonthView = findViewWithTag<BaseMonthView>(currentItem) ?: return null
        return baseMonthView.items
    }

    fun updateSelected() {
        if (null == calendarViewDelegate) return
        // Every child is a BaseMonthView because the adapter only adds those.
        for (i in 0 until childCount) {
            (getChildAt(i) as BaseMonthView).apply {
                setSelectedCalendar(this@MonthViewPager.calendarViewDelegate!!.selectedCalendar)
                invalidate()
            }
        }
    }

    fun updateStyle() {
        for (i in 0 until childCount) {
            (getChildAt(i) as BaseMonthView).apply {
                updateStyle()
                invalidate()
            }
        }
    }

    fun updateScheme() {
        for (i in 0 until childCount) {
            (getChildAt(i) as BaseMonthView).update()
        }
    }

    inner class MonthViewPagerAdapter : PagerAdapter() {
        override fun getCount(): Int {
            return monthCount
        }

        override fun isViewFromObject(view: View, any: Any): Boolean {
            return view == any
        }

        /**
         * While isUpdateMonthView is set, each page is reported as gone so the pager rebuilds it.
         */
        override fun getItemPosition(objects: Any): Int {
            return if (isUpdateMonthView) {
                POSITION_NONE
            } else {
                super.getItemPosition(objects)
            }
        }

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            if (null == calendarViewDelegate) return super.instantiateItem(container, position)
            // Maps a position back to a month. With minYearMonth 3, position 9 gives 11 / 12 = 0
            // and 11 % 12 + 1 = 12, so December of minYear, and position 10 gives January of
            // minYear + 1.
            val year =
                calendarViewDelegate!!.minYear + (calendarViewDelegate!!.minYearMonth + position - 1) / 12
            val month = (calendarViewDelegate!!.minYearMonth + position - 1) % 12 + 1

            // monthViewClass needs a public constructor taking only a Context; if reflection fails
            // a default MonthView is used instead.
            val baseView = try {
                calendarViewDelegate!!.monthViewClass
                    .getConstructor(Context::class.java)
                    .newInstance(context) as BaseMonthView
            } catch (e: Exception) {
                // This fallback is configured, tagged and added like any other page.
                MonthView(context)
            }
            baseView.apply {
                setMonthViewPager(this@MonthViewPager)
                setParentLayout(this@MonthViewPager.parentLayout)
                setUp(this@MonthViewPager.calendarViewDelegate!!)
                // The tag is the position, which findViewWithTag lookups elsewhere rely on.
                tag = position
                initMonthWithDate(year, month)
                // Pages created after a selection change start with the delegate's current
                // selection.
                setSelectedCalendar(this@MonthViewPager.calendarViewDelegate!!.selectedCalendar)
                container.addView(this)
            }
            return baseView
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            (obj as BaseView).onDestroy()
            container.removeView(obj as View)
        }
    }
}
