/*
 * Callbacks for a date picked in the week view or the month view.
 */
package com.fenvaro.tools.calendar.listener

import com.fenvaro.tools.calendar.model.Calendar

interface OnInnerDateSelectedListener {

    fun onWeekDateSelected(calendar: Calendar?, isClick: Boolean)

    fun onMonthDateSelected(calendar: Calendar?, isWeekView: Boolean)
}
