/*
 * Paints rows of filled dots that repeat every lineHeight pixels, starting just below the bottom
 * padding and moving up until it reaches the top padding. updateTextLinePointPaint restyles the
 * dots and redraws them.
 */
package com.fenvaro.note2.common.color.weight

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

class DottedBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val dotPaint = Paint().apply {
        style = Paint.Style.FILL
        color = Color.parseColor("#98A8C7")
    }

    var lineHeight = 60f
    var dotRadius = 5f
    var dotSpacing = 20
    var extraLineSpacing = 10f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // With height 300, no padding and radius 5, rows fall at y 310, 250, 190, 130, 70 and 10,
        // and the loop stops at -50.
        var y = (height - paddingBottom).toFloat() + dotRadius * 2
        while (y > paddingTop) {
            drawDottedLine(canvas, y)
            y -= lineHeight
        }
    }

    private fun drawDottedLine(canvas: Canvas, y: Float) {
        val availableWidth = width - paddingStart - paddingEnd
        val totalDotWidth = dotRadius * 2 + dotSpacing
        // With 300 px available, radius 5 and spacing 20, each dot takes 30 px, giving 10 dots, no
        // leftover and startX = paddingStart + 20; a count of 0 draws nothing.
        val dotCount = (availableWidth / totalDotWidth).toInt()
        val totalDottedLineWidth = (availableWidth - dotCount * totalDotWidth)
        val startX = totalDottedLineWidth / 2 + dotRadius * 2 + paddingStart + dotRadius * 2

        // x is shared across iterations, so the row is only drawn on the first pass
        var x = startX
        repeat(dotCount) {
            while (x <= width - paddingEnd) {
                canvas.drawCircle(x, y, dotRadius, dotPaint)
                x += dotRadius * 2 + dotSpacing
            }
        }
    }

    /**
     * lineWidth is the dot diameter and size becomes the gap. lineAlpha goes straight to
     * Paint.alpha (0-255) and is set after the color so it is kept. lineHeight is left unchanged.
     */
    fun updateTextLinePointPaint(lineColor: Int, lineAlpha: Int, lineWidth: Float, size: Int) {
        dotPaint.style = Paint.Style.FILL
        dotPaint.color = lineColor
        dotPaint.alpha = lineAlpha
        dotRadius = lineWidth / 2
        dotSpacing = size
        invalidate()
    }
}
