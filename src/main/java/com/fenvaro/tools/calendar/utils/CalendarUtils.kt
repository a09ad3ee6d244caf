package com.fenvaro.tools.calendar.utils

import com.fenvaro.tools.calendar.CalendarViewDelegate
import com.fenvaro.tools.calendar.model.Calendar
import java.util.GregorianCalendar
import java.util.TimeZone

/**
 * Date arithmetic of the calendar views. Months are one-based (1..12) everywhere here; weekStart
 * is a java.util.Calendar day of week (SUNDAY = 1, MONDAY = 2, ...).
 */
object CalendarUtils {

    private const val DAY_MILLIS = 24 * 60 * 60 * 1000L

    private val utc: TimeZone = TimeZone.getTimeZone("UTC")

    /**
     * Midnight of the given day in the default time zone; month is one-based, so
     * createDate(2024, 3, 5) is 5 March 2024 and month 0 is December of the year before.
     */
    fun createDate(year: Int, month: Int, day: Int): java.util.Calendar {
        val calendar = java.util.Calendar.getInstance()
        calendar.clear()
        calendar.set(year, month - 1, day)
        return calendar
    }

    /**
     * Whole calendar days from start to end, counted on their local dates, so a day of 23 or 25
     * hours still counts as one.
     */
    fun daysBetween(start: java.util.Calendar, end: java.util.Calendar): Long {
        return localEpochDay(end) - localEpochDay(start)
    }

    fun getMonthViewHeight(year: Int, month: Int, itemHeight: Int, weekStart: Int, mode: Int): Int {
        if (mode == 0) return 6 * itemHeight
        return getMonthLineCount(year, month, weekStart) * itemHeight
    }

    /**
     * The day a month page starts on: the 1st of the page's month, or today on the page of the
     * current month.
     */
    fun getFirstCalendarFromMonthViewPager(position: Int, delegate: CalendarViewDelegate): Calendar {
        val calendar = Calendar()
        calendar.year = delegate.minYear + (delegate.minYearMonth + position - 1) / 12
        calendar.month = (delegate.minYearMonth + position - 1) % 12 + 1
        calendar.day = 1
        val current = delegate.currentDate
        calendar.isCurrentMonth = calendar.year == current.year && calendar.month == current.month
        calendar.isCurrentDay = calendar == current
        return calendar
    }

    /**
     * The day to select on reaching the month of calendar: today in the current month, else the
     * calendar itself, in both cases kept within the delegate's range.
     */
    fun getRangeEdgeCalendar(calendar: Calendar, delegate: CalendarViewDelegate): Calendar {
        val target = if (calendar.isCurrentMonth) delegate.currentDate else calendar
        val min = toEpochDay(delegate.minYear, delegate.minYearMonth, 1)
        val max = toEpochDay(
            delegate.maxYear, delegate.maxYearMonth,
            getMonthDaysCount(delegate.maxYear, delegate.maxYearMonth)
        )
        val day = toEpochDay(target)
        return when {
            day < min -> fromEpochDay(min, delegate.currentDate)
            day > max -> fromEpochDay(max, delegate.currentDate)
            else -> target
        }
    }

    /**
     * The one-based row of the day in its month view, e.g. the first row for the 1st.
     */
    fun getWeekFromDayInMonth(calendar: Calendar, weekStart: Int): Int {
        return (getMonthViewStartDiff(calendar.year, calendar.month, weekStart) + calendar.day - 1) / 7 + 1
    }

    fun getMonthDaysCount(year: Int, month: Int): Int {
        val calendar = GregorianCalendar(utc)
        calendar.clear()
        calendar.set(year, month - 1, 1)
        return calendar.getActualMaximum(java.util.Calendar.DAY_OF_MONTH)
    }

    /**
     * Days of the previous month shown before the 1st in the first row.
     */
    fun getMonthViewStartDiff(year: Int, month: Int, weekStart: Int): Int {
        return dayOfWeekOffset(toEpochDay(year, month, 1), weekStart)
    }

    fun getMonthLineCount(year: Int, month: Int, weekStart: Int): Int {
        val cells = getMonthViewStartDiff(year, month, weekStart) + getMonthDaysCount(year, month)
        return (cells + 6) / 7
    }

    /**
     * The days a month view shows: whole weeks from the row of the 1st, lineCount rows of seven,
     * with the days of the months before and after flagged as not current.
     */
    fun initCalendarForMonthView(
        year: Int,
        month: Int,
        lineCount: Int,
        currentDate: Calendar,
        weekStart: Int
    ): MutableList<Calendar> {
        val first = toEpochDay(year, month, 1) - getMonthViewStartDiff(year, month, weekStart)
        val items = ArrayList<Calendar>(lineCount * 7)
        for (i in 0 until lineCount * 7) {
            val calendar = fromEpochDay(first + i, currentDate)
            calendar.isCurrentMonth = calendar.year == year && calendar.month == month
            items.add(calendar)
        }
        return items
    }

    /**
     * The seven days of the week page at position, page 0 being the week of the range's first day.
     */
    fun getWeekCalendars(position: Int, delegate: CalendarViewDelegate): MutableList<Calendar> {
        val first = firstWeekEpochDay(delegate) + position * 7L
        val items = ArrayList<Calendar>(7)
        for (i in 0 until 7) {
            val calendar = fromEpochDay(first + i, delegate.currentDate)
            val current = delegate.currentDate
            calendar.isCurrentMonth = calendar.year == current.year && calendar.month == current.month
            items.add(calendar)
        }
        return items
    }

    fun getWeekCount(delegate: CalendarViewDelegate): Int {
        val last = toEpochDay(
            delegate.maxYear, delegate.maxYearMonth,
            getMonthDaysCount(delegate.maxYear, delegate.maxYearMonth)
        )
        return ((last - firstWeekEpochDay(delegate)) / 7 + 1).toInt()
    }

    fun getWeekPosition(calendar: Calendar, delegate: CalendarViewDelegate): Int {
        return ((toEpochDay(calendar) - firstWeekEpochDay(delegate)) / 7).toInt()
    }

    private fun firstWeekEpochDay(delegate: CalendarViewDelegate): Long {
        val first = toEpochDay(delegate.minYear, delegate.minYearMonth, 1)
        return first - dayOfWeekOffset(first, delegate.weekStart)
    }

    private fun dayOfWeekOffset(epochDay: Long, weekStart: Int): Int {
        val calendar = GregorianCalendar(utc)
        calendar.timeInMillis = epochDay * DAY_MILLIS
        return (calendar.get(java.util.Calendar.DAY_OF_WEEK) - weekStart + 7) % 7
    }

    private fun toEpochDay(calendar: Calendar): Long =
        toEpochDay(calendar.year, calendar.month, calendar.day)

    private fun toEpochDay(year: Int, month: Int, day: Int): Long {
        val calendar = GregorianCalendar(utc)
        calendar.clear()
        calendar.set(year, month - 1, day)
        return Math.floorDiv(calendar.timeInMillis, DAY_MILLIS)
    }

    private fun fromEpochDay(epochDay: Long, currentDate: Calendar): Calendar {
        val utcCalendar = GregorianCalendar(utc)
        utcCalendar.timeInMillis = epochDay * DAY_MILLIS
        val calendar = Calendar()
        calendar.year = utcCalendar.get(java.util.Calendar.YEAR)
        calendar.month = utcCalendar.get(java.util.Calendar.MONTH) + 1
        calendar.day = utcCalendar.get(java.util.Calendar.DAY_OF_MONTH)
        calendar.isCurrentDay = calendar == currentDate
        return calendar
    }

    private fun localEpochDay(calendar: java.util.Calendar): Long {
        return toEpochDay(
            calendar.get(java.util.Calendar.YEAR),
            calendar.get(java.util.Calendar.MONTH) + 1,
            calendar.get(java.util.Calendar.DAY_OF_MONTH)
        )
    }
}
