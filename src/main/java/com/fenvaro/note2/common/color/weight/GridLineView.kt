/*
 * Draws a square grid of lines in a single paint over a solid background. onMeasure computes how
 * much width whole cells leave over, and onDraw uses half of it to center the vertical lines.
 * Horizontal lines are laid from the top edge or, when isBottomStart is set, from the bottom edge.
 * The property setters convert units and write into linePaint, and gridSize sets the cell edge.
 */
package com.fenvaro.note2.common.color.weight

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import kotlin.math.abs
import kotlin.math.ceil

class GridLineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val linePaint = Paint()
    /**
     * Stays 0 until gridSize is set, and onMeasure and onDraw need it positive: at 0 the line
     * loops never advance.
     */
    private var cellSize: Float = 0f
    private var surplusWidth: Float = 0f

    /**
     * Setting the color also replaces the paint's alpha with the color's own, so set lineColor
     * before lineAlpha.
     */
    var lineColor = 0
        set(value) {
            field = value
            linePaint.color = value
        }

    // Set as a percentage (0-100), stored as a paint alpha (0-255)
    var lineAlpha = 255
        set(value) {
            // Setting 50 gives 0.5 × 255 = 127.5, stored as 127.
            field = (((value / 100.0F) * 255).toInt())
            linePaint.alpha = field
        }

    // Set in dp, stored in pixels
    var lineWidth = 0f
        set(value) {
            field = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics)
            linePaint.strokeWidth = field
        }


    /**
     * The paint is assigned directly, not through the setters, so 255 is used as a raw alpha; set
     * after color 0, it leaves the default line opaque black.
     */
    init {
        linePaint.isAntiAlias = true
        linePaint.color = lineColor
        linePaint.alpha = lineAlpha
        linePaint.strokeWidth = lineWidth
    }


    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // With measuredWidth 1000 and cellSize 45, there are 22 cells spanning 990 px, so
        // surplusWidth is 10 and the first vertical line lands at 5.
        val cellCount = (measuredWidth / cellSize).toInt()

        StringBuilder().append("onMeasure: cellCount -> ")
            .append(cellCount)

        val cellWidth = cellCount * cellSize

        StringBuilder().append("onMeasure: cellWidth -> ")
            .append(cellWidth)

        surplusWidth = (measuredWidth - cellWidth)

        StringBuilder().append("onMeasure: surplusWidth -> ")
            .append(surplusWidth)

        val count = ceil(measuredHeight / cellSize)

        StringBuilder().append("onMeasure: count -> ")
            .append(count)

        // Reads height and horizontalLineCurrentY from the previous layout and draw, so both are 0
        // on the first measure.
        overallCellHeight = abs(height - horizontalLineCurrentY)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
    }

    /**
     * The ARGB int 0xFFFFFFFF, opaque white, is painted over the whole canvas before the lines.
     */
    var gridBackground = -0x1

    var isBottomStart = false

    var horizontalLineCurrentY = 0f
    var horizontalLineMaxY = 0f

    var overallCellHeight = 0f

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawColor(gridBackground)
        var startX = surplusWidth / 2f
        while (startX <= width) {
            canvas.drawLine(startX, 0f, startX, height.toFloat(), linePaint)
            startX += cellSize
        }

        // Anchors rows to the bottom edge: height 100 and cell 30 give lines at 100, 70, 40 and
        // 10.
        if (isBottomStart) {
            var startY = height.toFloat()
            while (startY >= 0) {
                canvas.drawLine(0F, startY, width.toFloat(), startY, linePaint)
                startY -= cellSize
            }
        } else {
            // After the loop, the value is the first multiple of cellSize beyond height, for
            // example 120 for height 100 and cell 30, and it stays readable through the public
            // property.
            horizontalLineCurrentY = 0F
            while (horizontalLineCurrentY <= height) {
                canvas.drawLine(0F, horizontalLineCurrentY, width.toFloat(), horizontalLineCurrentY, linePaint)
                horizontalLineCurrentY += cellSize
            }
        }
    }


    /**
     * Set in dp; a quarter of the current lineWidth, already in pixels, is added after conversion,
     * so set lineWidth first.
     */
    var gridSize: Float
        get() = cellSize
        set(value) {
            // At density 2 with lineWidth 2 px, setting 20 gives 40 + 0.5 = 40.5 px. The setter
            // neither invalidates nor re-measures, so surplusWidth updates at the next measure.
            cellSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, Resources.getSystem().displayMetrics) + (lineWidth / 4)
        }

}
