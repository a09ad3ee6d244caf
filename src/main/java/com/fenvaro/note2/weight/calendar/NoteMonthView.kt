/*
 * Month grid cell painter for the calendar: onPreviewHook sizes the selection circle from the cell
 * size, onDrawSelected fills that circle at the cell centre, onDrawText draws the day number with
 * a paint chosen by state, and onDrawScheme adds a small dot near the cell bottom.
 */
package com.fenvaro.note2.weight.calendar

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import com.fenvaro.tools.calendar.MonthView
import com.fenvaro.tools.calendar.model.Calendar
import kotlin.math.min

class NoteMonthView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : MonthView(context, attrs, defStyleAttr) {

    /**
     * Set in onPreviewHook; 0 until that runs.
     */
    private var radius = 0
    /**
     * The 1dp, 3dp and 2dp values here are converted with the system display metrics, not the
     * view's own resources.
     */
    private var textMargin = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        1f,
        Resources.getSystem().displayMetrics
    )
    private var padding =  TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        3f,
        Resources.getSystem().displayMetrics
    )
    private var pointRadius = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        2f,
        Resources.getSystem().displayMetrics
    )

    /**
     * 计算选中圆的半径
     */
    override fun onPreviewHook() {
        super.onPreviewHook()
        // Integer maths divides first: cells 100 by 80 give min 80, 80/12 = 6, times 5 = 30 px.
        radius = min(itemWidth, itemHeight) / 12 * 5
    }

    /**
     * 绘制文本
     */
    override fun onDrawText(
        canvas: Canvas,
        calendar: Calendar,
        x: Int,
        y: Int,
        hasScheme: Boolean,
        isSelected: Boolean
    ) {
        val cx: Int = x + itemWidth / 2
        //baseLine 文本基线，为了使文字居中显示
        //textMargin 使文字略微上移，不会处于中间位置
        val cy: Float = y + textBaseLine - textMargin
        if (isSelected) {
            canvas.drawText(calendar.day.toString(), cx.toFloat(), cy, selectTextPaint)
        } else {
            canvas.drawText(
                calendar.day.toString(),
                cx.toFloat(),
                cy,
                when {
                    // Current day is tested first, so today keeps its paint even when it is also
                    // in the current month.
                    calendar.isCurrentDay -> {
                        toDayTextPaint
                    }
                    calendar.isCurrentMonth -> {
                        monthTextPaint
                    }
                    else -> {
                        otherMonthTextPaint
                    }
                }
            )
        }
    }

    /**
     * 绘制标记
     */
    override fun onDrawScheme(canvas: Canvas, calendar: Calendar, x: Int, y: Int) {
        // White on a selected day and red otherwise.
        if (isSelected(calendar)) {
            schemeBasicPaint.color = Color.WHITE
        } else {
            schemeBasicPaint.color = Color.parseColor("#FF3131")
        }
        // The dot centre is 5 × padding = 15dp above the cell's bottom edge, horizontally centred.
        canvas.drawCircle(
            (x + itemWidth / 2).toFloat(), y + itemHeight - 5 * padding,
            pointRadius, schemeBasicPaint
        )
    }

    /**
     * 绘制选中状态的标记
     */
    override fun onDrawSelected(
        canvas: Canvas,
        calendar: Calendar?,
        x: Int,
        y: Int,
        hasScheme: Boolean
    ): Boolean {
        // Centre of the cell, e.g. x 200, width 100 and y 0, height 80 give (250, 40).
        val cx: Int = x + itemWidth / 2
        val cy: Int = y + itemHeight / 2
        canvas.drawCircle(cx.toFloat(), cy.toFloat(), radius.toFloat(), selectedPaint)
        return true
    }
}
