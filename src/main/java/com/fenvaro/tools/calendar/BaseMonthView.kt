/*
 * initMonthWithDate fills items from CalendarUtils for a year and month using the delegate's
 * settings, refreshes the marks and asks for layout. onMeasure then makes the view exactly
 * lineCount cells tall. A tap maps the last touch point to a cell and either turns the pager to
 * another month or selects the day, updating the delegate, the parent layout, the listeners and
 * the drawn selection. initMonthWithDate and taps do nothing until setUp has given a delegate.
 */
package com.fenvaro.tools.calendar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.fenvaro.tools.calendar.model.Calendar
import com.fenvaro.tools.calendar.utils.CalendarUtils

/**
 * The grid of one month: its days in rows of seven, the page of MonthViewPager it sits on and the
 * CalendarLayout that folds it.
 */
abstract class BaseMonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView(context, attrs, defStyleAttr) {

    private var monthViewPager: MonthViewPager? = null
    private var parentLayout: CalendarLayout? = null

    var year = 0
    var month = 0
    var lineCount = 6

    fun setMonthViewPager(monthViewPager: MonthViewPager) {
        this.monthViewPager = monthViewPager
    }

    fun setParentLayout(parentLayout: CalendarLayout?) {
        this.parentLayout = parentLayout
    }

    fun initMonthWithDate(year: Int, month: Int) {
        val delegate = delegate ?: return
        this.year = year
        this.month = month
        // Show mode 0 always uses six rows; any other mode uses only as many rows as the month
        // needs with the chosen week start.
        lineCount = if (delegate.monthViewShowMode == 0) 6
        else CalendarUtils.getMonthLineCount(year, month, delegate.weekStart)
        items = CalendarUtils.initCalendarForMonthView(
            year, month, lineCount, delegate.currentDate, delegate.weekStart
        )
        update()
        requestLayout()
    }

    /**
     * -1 when the calendar is null or not shown; matching goes by Calendar's equality.
     */
    fun getSelectedIndex(calendar: Calendar?): Int = items.indexOf(calendar)

    fun setCurrentItem(index: Int) {
        selectedItem = index
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The width is taken as given, and the height is fixed; e.g. 6 rows of 100 pixels give
        // 600.
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.makeMeasureSpec(lineCount * itemHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun onClick(v: View?) {
        val delegate = delegate ?: return
        // Before measuring or setUp the cell size is 0, so there is no cell to map the tap to.
        if (itemWidth <= 0 || itemHeight <= 0) return
        // Row times 7 plus column, with the column kept within 0..6; e.g. cells of 100×80 and a
        // tap at (250, 170) give row 2, column 2, index 16.
        val index = (lastY / itemHeight).toInt() * 7 + (lastX / itemWidth).toInt().coerceIn(0, 6)
        // A tap below the last row also falls out here.
        if (index < 0 || index >= items.size) return
        val calendar = items[index]
        // A day of the month before or after turns the page to its own month and selects it there.
        if (!calendar.isCurrentMonth) {
            monthViewPager?.scrollToCalendar(calendar.year, calendar.month, calendar.day, false, true)
            return
        }
        // The delegate's selected and index calendars both move to the tapped day before the
        // scheme, the parent layout and the listeners are updated.
        delegate.selectedCalendar = calendar
        delegate.indexCalendar = calendar
        delegate.updateSelectCalendarScheme()
        selectedItem = index
        parentLayout?.updateSelectPosition(index)
        delegate.onInnerDateSelectedListener?.onMonthDateSelected(calendar, false)
        delegate.onCalendarSelectListener?.onCalendarSelect(calendar, true)
        invalidate()
    }
}
