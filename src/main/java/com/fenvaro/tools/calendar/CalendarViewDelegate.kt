package com.fenvaro.tools.calendar

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import com.fenvaro.tools.calendar.listener.OnCalendarSelectListener
import com.fenvaro.tools.calendar.listener.OnInnerDateSelectedListener
import com.fenvaro.tools.calendar.listener.OnMonthChangeListener
import com.fenvaro.tools.calendar.model.Calendar

/**
 * The settings and the shared state of one CalendarView: its range, its cell classes and colours,
 * today, the selected day and the marked days.
 */
class CalendarViewDelegate(context: Context, attrs: AttributeSet?) {

    val minYear = 1900
    val minYearMonth = 1
    val maxYear = 2099
    val maxYearMonth = 12

    /**
     * 0 shows six rows for every month; any other value shows only the month's own rows.
     */
    val monthViewShowMode = 0

    /**
     * 0 moves the selection along when the month page changes.
     */
    val selectMode = 0

    val weekStart = java.util.Calendar.SUNDAY

    val calendarItemHeight: Int = dp(context, 46f)
    val weekBarHeight: Int = dp(context, 40f)
    val dayTextSize: Float = sp(context, 15f)
    val weekTextSize: Float = sp(context, 13f)

    var monthViewClass: Class<*> = MonthView::class.java
    var weekViewClass: Class<*> = WeekView::class.java

    var curDayTextColor = Color.parseColor("#2F80ED")
    var currentMonthTextColor = Color.parseColor("#333333")
    var otherMonthTextColor = Color.parseColor("#B0B0B0")
    var selectedTextColor = Color.WHITE
    var selectedThemeColor = Color.parseColor("#2F80ED")
    var schemeColor = Color.parseColor("#FF3131")
    var weekBarTextColor = Color.parseColor("#666666")

    val currentDate: Calendar = Calendar().apply {
        val now = java.util.Calendar.getInstance()
        year = now.get(java.util.Calendar.YEAR)
        month = now.get(java.util.Calendar.MONTH) + 1
        day = now.get(java.util.Calendar.DAY_OF_MONTH)
        isCurrentMonth = true
        isCurrentDay = true
    }

    var selectedCalendar: Calendar = currentDate
    var indexCalendar: Calendar = currentDate

    /**
     * Marked days keyed by Calendar.toString(), as CalendarView.setSchemeDate gives them.
     */
    var schemeDatesMap: Map<String, Calendar>? = null

    var onCalendarSelectListener: OnCalendarSelectListener? = null
    var onInnerDateSelectedListener: OnInnerDateSelectedListener? = null
    var onMonthChangeListener: OnMonthChangeListener? = null

    init {
        if (attrs != null) {
            val array = context.obtainStyledAttributes(attrs, R.styleable.CalendarView)
            array.getString(R.styleable.CalendarView_month_view)?.let {
                monthViewClass = Class.forName(it)
            }
            array.getString(R.styleable.CalendarView_week_view)?.let {
                weekViewClass = Class.forName(it)
            }
            array.recycle()
        }
    }

    /**
     * Copies the mark of the selected day from the scheme map onto it, or clears it.
     */
    fun updateSelectCalendarScheme() {
        selectedCalendar.schemeColor = schemeColorOf(selectedCalendar)
    }

    fun schemeColorOf(calendar: Calendar): Int {
        val scheme = schemeDatesMap?.get(calendar.toString()) ?: return 0
        return if (scheme.schemeColor != 0) scheme.schemeColor else schemeColor
    }

    private fun dp(context: Context, value: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.resources.displayMetrics).toInt()

    private fun sp(context: Context, value: Float): Float =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value, context.resources.displayMetrics)
}
