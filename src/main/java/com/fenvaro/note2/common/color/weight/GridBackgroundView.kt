/*
 * Paints a square grid: a background fill, vertical lines centred across the width, and horizontal
 * lines from the top or, if isBottomStart is set, from the bottom up. The setters convert their
 * values and push them into the shared linePaint. onMeasure sets surplusWidth for onDraw, and
 * onDraw leaves horizontalLineCurrentY for the next onMeasure.
 */
package com.fenvaro.note2.common.color.weight

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.View
import kotlin.math.ceil

class GridBackgroundView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    View(context, attrs, defStyleAttr) {

    private val linePaint: Paint = Paint()

    /**
     * Paint.setColor also replaces the paint's alpha with the color's own, so set lineAlpha after
     * this.
     */
    var lineColor: Int = 0
        set(value) {
            field = value
            linePaint.color = value
        }

    var lineAlpha: Int = 0xFF
        set(value) {
            // A percent goes in and 0–255 is stored: 50 gives 127.5, truncated to 127.
            field = (value.toFloat() / 100f * 255f).toInt()
            linePaint.alpha = field
        }

    var lineWidth: Float = 0f
        set(value) {
            field = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                Resources.getSystem().displayMetrics
            )
            linePaint.strokeWidth = field
        }

    var gridSize: Float = 0f
        set(value) {
            // Converts dp to px and adds a quarter of the current px lineWidth, so set lineWidth
            // first: 20 dp at density 2 with 4 px lines gives 41.
            field = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                value,
                Resources.getSystem().displayMetrics
            ) + lineWidth / 4
        }

    var gridBackground: Int = 0xFFFFFFFF.toInt()

    init {
        linePaint.isAntiAlias = true
        linePaint.color = lineColor
        linePaint.alpha = lineAlpha
        linePaint.strokeWidth = lineWidth
    }

    private val TAG = "GridBackgroundView"

    private var surplusWidth: Float = 0f

    var overallCellHeight = 0f

    var isBottomStart = false

    var horizontalLineMaxY: Float = 0f

    var horizontalLineCurrentY: Float = 0f

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val cellCount = (measuredWidth / gridSize).toInt()
        Log.d(TAG, "onMeasure: cellCount -> $cellCount")
        val cellWidth = cellCount * gridSize
        Log.d(TAG, "onMeasure: cellWidth -> $cellWidth")
        // This is the width left after whole cells, which onDraw halves to centre the lines: 1000
        // px at gridSize 41 gives 24 cells, surplus 16, and the first line at x = 8.
        surplusWidth = measuredWidth - cellWidth
        Log.d(TAG, "onMeasure: surplusWidth -> $surplusWidth")

        val count = ceil((measuredHeight / gridSize).toDouble()).toFloat()
        Log.d(TAG, "onMeasure: count -> $count")

        // Reads the last laid-out height and where the previous top-down draw stopped; before any
        // draw that position is 0, which gives the full height.
        overallCellHeight = Math.abs(height - horizontalLineCurrentY)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        canvas.drawColor(gridBackground)

        var currentX = surplusWidth / 2

        while (currentX <= width) {
            canvas.drawLine(
                currentX,
                0f,
                currentX,
                height.toFloat(),
                linePaint
            )
            currentX += gridSize
        }


        if (isBottomStart) {
            // Starting on the bottom edge puts a line there; this path leaves
            // horizontalLineCurrentY untouched.
            var currentBottomY = height.toFloat()
            while (0f <= currentBottomY) {
                canvas.drawLine(
                    0f,
                    currentBottomY,
                    width.toFloat(),
                    currentBottomY,
                    linePaint
                )
                currentBottomY -= gridSize
            }
        } else {
            // Reset on each draw; the loop leaves it at the first y past height.
            horizontalLineCurrentY = 0f
            while (horizontalLineCurrentY <= height) {
                canvas.drawLine(
                    0f,
                    horizontalLineCurrentY,
                    width.toFloat(),
                    horizontalLineCurrentY,
                    linePaint
                )
                horizontalLineCurrentY += gridSize
            }
        }
    }

}
