/*
 * Draws rows of small dots as a dotted-paper background. updateTextLinePointPaint sets the dot
 * colour, alpha, size and horizontal gap, then redraws.
 */
package com.fenvaro.note2.common.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class GridPointView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    private val textDotPaint: Paint = Paint()

    private var dotRadius: Float = 0.75F
    private var dotSpacing: Int = 15


    init {
        textDotPaint.isAntiAlias = true
        textDotPaint.style = Paint.Style.FILL
        textDotPaint.color = Color.parseColor("#98A8C7")
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // With height 240, for example, rows is 30, so rows i 1 to 29 are drawn at y 31, 61 and so
        // on, 30 pixels apart.
        val rows = measuredHeight / 8

        val contentWidth = measuredWidth - paddingStart - paddingEnd

        // With the default gap of 15, the first dot sits at paddingStart + 1.5 + 7, and each next
        // dot is 16.5 further right while it stays within width minus paddingEnd.
        val columns = dotSpacing / 2

        for (i in 1 until rows) {
            val y = 1 + i * 30
            // 首个点额外偏移半个间距
            var x = paddingStart + dotRadius * 2 + columns
            while (x <= width - paddingEnd) {
                canvas.drawCircle(x, y.toFloat(), dotRadius, textDotPaint)
                x += dotRadius * 2 + dotSpacing
            }
        }
    }

    fun updateTextLinePointPaint(
        lineColor: Int,
        lineAlpha: Int,
        lineWidth: Float,
        size: Int
    ) {
        textDotPaint.apply {
            style = Paint.Style.FILL
            color = lineColor
            alpha = lineAlpha
        }
        // lineWidth is the dot diameter, and size is the gap between dots.
        dotRadius = lineWidth / 2f
        dotSpacing = size

        invalidate()
    }
}
