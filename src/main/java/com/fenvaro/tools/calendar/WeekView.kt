/*
 * Draws one week page as a single row of seven cells, taking its days from
 * CalendarUtils.getWeekCalendars for its page position. Each cell is drawn as selection, then
 * mark, then day number, through open hooks a week_view subclass can replace. A tap updates the
 * delegate's selection, tells the inner and public listeners, and redraws.
 */
package com.fenvaro.tools.calendar

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.View
import com.fenvaro.tools.calendar.model.Calendar
import com.fenvaro.tools.calendar.utils.CalendarUtils
import kotlin.math.min

/**
 * One week in a single row, the page of WeekViewPager shown while the calendar is folded. A
 * subclass named by the week_view attribute changes how the cells are drawn.
 */
open class WeekView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseView(context, attrs, defStyleAttr) {

    /**
     * Returns early until setUp has supplied the delegate, so the adapter calls setUp before this.
     */
    fun setup(position: Int) {
        val delegate = delegate ?: return
        items = CalendarUtils.getWeekCalendars(position, delegate)
        update()
    }

    /**
     * Width is taken from the parent's spec whatever its mode.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            MeasureSpec.getSize(widthMeasureSpec),
            MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY)
        )
    }

    override fun onDraw(canvas: Canvas) {
        if (items.isEmpty() || itemHeight <= 0) return
        // Integer division: a width of 1080 gives 154 per cell and leaves 2 pixels at the right;
        // onClick divides by this same value.
        itemWidth = width / 7
        onPreviewHook()
        for (i in items.indices) {
            val calendar = items[i]
            val x = i * itemWidth
            val hasScheme = calendar.hasScheme()
            val isSelected = i == selectedItem
            // As in the month grid, the selection hook's answer decides whether a selected day's
            // mark is still drawn.
            val drawScheme = if (isSelected) onDrawSelected(canvas, calendar, x, hasScheme) else true
            if (hasScheme && drawScheme) {
                onDrawScheme(canvas, calendar, x)
            }
            onDrawText(canvas, calendar, x, hasScheme, isSelected)
        }
    }

    open fun onDrawSelected(canvas: Canvas, calendar: Calendar, x: Int, hasScheme: Boolean): Boolean {
        val radius = min(itemWidth, itemHeight) * 2 / 5f
        canvas.drawCircle(x + itemWidth / 2f, itemHeight / 2f, radius, selectedPaint)
        return true
    }

    open fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int) {
        canvas.drawCircle(x + itemWidth / 2f, itemHeight * 5 / 6f, itemHeight / 20f, schemeBasicPaint)
    }

    /**
     * Unlike the month grid, there is no other-month paint: every day that is neither selected nor
     * today uses monthTextPaint.
     */
    open fun onDrawText(canvas: Canvas, calendar: Calendar, x: Int, hasScheme: Boolean, isSelected: Boolean) {
        val paint = when {
            isSelected -> selectTextPaint
            calendar.isCurrentDay -> toDayTextPaint
            else -> monthTextPaint
        }
        // The baseline alone gives the y position because the page has only one row.
        canvas.drawText(calendar.day.toString(), x + itemWidth / 2f, textBaseLine, paint)
    }

    override fun onClick(v: View?) {
        val delegate = delegate ?: return
        if (itemWidth <= 0) return
        // Column from the last touch x, clamped to 0..6; with itemWidth 154 and lastX 500 it is 3.
        val index = (lastX / itemWidth).toInt().coerceIn(0, 6)
        if (index >= items.size) return
        val calendar = items[index]
        // Selection and index day both move to the tapped day, and its mark is recomputed before
        // any listener runs.
        delegate.selectedCalendar = calendar
        delegate.indexCalendar = calendar
        delegate.updateSelectCalendarScheme()
        selectedItem = index
        // The inner listener, which turns the month pager, runs before the public one, which is
        // told this was a click.
        delegate.onInnerDateSelectedListener?.onWeekDateSelected(calendar, true)
        delegate.onCalendarSelectListener?.onCalendarSelect(calendar, true)
        invalidate()
    }
}
