package com.fenvaro.tools.calendar.model

/**
 * One day of the calendar. month is one-based (1..12). Two days are equal when year, month and day
 * match, whatever their flags, so a scheme or selection can be found again by date.
 */
class Calendar {
    var year = 0
    var month = 0
    var day = 0

    /**
     * Whether the day belongs to the month the view shows, or, for the delegate's current date, to
     * the month of today.
     */
    var isCurrentMonth = false
    var isCurrentDay = false

    /**
     * Colour of the day's mark; 0 means the day has no mark.
     */
    var schemeColor = 0

    fun hasScheme(): Boolean = schemeColor != 0

    override fun equals(other: Any?): Boolean {
        return other is Calendar && other.year == year && other.month == month && other.day == day
    }

    override fun hashCode(): Int = (year * 12 + month) * 31 + day

    /**
     * The key of the day in a scheme map: year-month-day without padding, for example 2024-3-5.
     */
    override fun toString(): String = "$year-$month-$day"
}
