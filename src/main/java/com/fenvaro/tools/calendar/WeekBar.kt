/*
 * Fills a horizontal row with seven equal-width labels of the locale's short weekday names,
 * starting from the delegate's first day of the week.
 */
package com.fenvaro.tools.calendar

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import java.text.DateFormatSymbols

/**
 * The row of weekday names above the days, starting at the delegate's first day of the week.
 */
class WeekBar(context: Context) : LinearLayout(context) {

    init {
        orientation = HORIZONTAL
    }

    fun setUp(delegate: CalendarViewDelegate) {
        // Clears earlier labels so calling setUp again does not add a second set.
        removeAllViews()
        val names = DateFormatSymbols.getInstance().shortWeekdays
        for (i in 0 until 7) {
            val textView = TextView(context)
            textView.gravity = Gravity.CENTER
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, delegate.weekTextSize)
            textView.setTextColor(delegate.weekBarTextColor)
            // shortWeekdays is indexed 1..7 from SUNDAY; with weekStart MONDAY (2), i = 0 gives (1
            // + 0) % 7 + 1 = 2, Monday, and i = 6 gives 1, Sunday.
            textView.text = names[(delegate.weekStart - 1 + i) % 7 + 1]
            addView(textView, LayoutParams(0, LayoutParams.MATCH_PARENT, 1f))
        }
    }

    /**
     * Casts every child to TextView, so it holds only while the children are the labels setUp
     * added.
     */
    fun setTextColor(color: Int) {
        for (i in 0 until childCount) {
            (getChildAt(i) as TextView).setTextColor(color)
        }
    }
}
