package com.fenvaro.tools.calendar

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import com.fenvaro.tools.calendar.model.Calendar
import kotlin.math.min

/**
 * Draws a month grid cell by cell: the selection first, then the day's mark, then its number. A
 * subclass named by the month_view attribute changes any of the three.
 */
open class MonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseMonthView(context, attrs, defStyleAttr) {

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty() || itemHeight <= 0) return
        itemWidth = width / 7
        onPreviewHook()
        for (i in items.indices) {
            val calendar = items[i]
            val x = i % 7 * itemWidth
            val y = i / 7 * itemHeight
            val hasScheme = calendar.hasScheme()
            val isSelected = i == selectedItem
            // The selection hook answers whether the mark is still drawn on a selected day.
            val drawScheme = if (isSelected) onDrawSelected(canvas, calendar, x, y, hasScheme) else true
            if (hasScheme && drawScheme) {
                onDrawScheme(canvas, calendar, x, y)
            }
            onDrawText(canvas, calendar, x, y, hasScheme, isSelected)
        }
    }

    open fun onDrawSelected(canvas: Canvas, calendar: Calendar?, x: Int, y: Int, hasScheme: Boolean): Boolean {
        val radius = min(itemWidth, itemHeight) * 2 / 5f
        canvas.drawCircle(x + itemWidth / 2f, y + itemHeight / 2f, radius, selectedPaint)
        return true
    }

    open fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        canvas.drawCircle(x + itemWidth / 2f, y + itemHeight * 5 / 6f, itemHeight / 20f, schemeBasicPaint)
    }

    open fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        val paint = when {
            isSelected -> selectTextPaint
            calendar.isCurrentDay -> toDayTextPaint
            calendar.isCurrentMonth -> monthTextPaint
            else -> otherMonthTextPaint
        }
        canvas.drawText(calendar.day.toString(), x + itemWidth / 2f, y + textBaseLine, paint)
    }
}
