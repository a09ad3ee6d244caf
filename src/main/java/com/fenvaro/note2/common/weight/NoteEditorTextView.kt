/*
 * Draws text with optional guides for each line: dashed lines under each line's baseline, or rows
 * of dots that start with one row at the top padding. The two modes are switched on separately by
 * updateShowTextLine and showTextLinePoint, and their paint, dot radius and spacing can be changed
 * through the two update methods. Each change triggers a redraw, and onDraw reads the current text
 * layout to place the guides.
 */
package com.fenvaro.note2.common.weight

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.util.TypedValue

import com.fenvaro.tools.emoji.core.widget.EmojiTextView

class NoteEditorTextView : EmojiTextView {

    constructor(context: Context) : this(context, null) {}
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {}


    /**
     * The default dashed stroke is 2 px, with 10 px dashes and 5 px gaps, until
     * updateTextLinePaint replaces its color, alpha and width.
     */
    private var textLinePaint: Paint =
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            color = resources.getColor(android.R.color.darker_gray)
            strokeWidth = 2f
            pathEffect = DashPathEffect(floatArrayOf(10f, 5f), 0f)
        }
    private var textDotPaint: Paint =
        Paint().apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = Color.parseColor("#98A8C7")
        }
    private var dotRadius: Float = 0.75f
    private var dotSpacing: Int = 15

    private var showDottedLines: Boolean = false
    private var hasShowTextLine: Boolean = false
    /**
     * Pushes each guide 3 dp below the text baseline, converted with the system display metrics
     * rather than this view's own resources.
     */
    private var extraLineSpacing = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        3f,
        Resources.getSystem().displayMetrics
    )

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Guides need a text layout, so nothing beyond the text itself is drawn until one exists.
        val layout = layout ?: return

        if (hasShowTextLine) {


            val lineCount = layout.lineCount
            val clipBounds = canvas.clipBounds

            for (i in 0 until lineCount) {
                val lineStart = layout.getLineStart(i)
                val lineEnd = layout.getLineEnd(i)
                val baseline = layout.getLineBaseline(i) + extraLineSpacing

                // The line spans the canvas clip bounds instead of the padded text area, and sits
                // 1 px below the shifted baseline.
                canvas.drawLine(
                    clipBounds.left.toFloat(),
                    baseline + 1,
                    clipBounds.right.toFloat(),
                    baseline + 1,
                    textLinePaint
                )
            }
        }

        if (showDottedLines) {
            val lineCount = layout.lineCount
            val lineHeight = lineHeight
            val contentHeight = measuredHeight
            val visibleLineCount = contentHeight / lineHeight
            // The number of whole dot steps, each one diameter plus spacing, that fit in the
            // padded width; for example 300 px with radius 0.75 and spacing 15 gives 300/16.5,
            // which truncates to 18.
            val dotCount: Int =
                ((width - paddingStart - paddingEnd).toFloat() / (dotRadius * 2 + dotSpacing)).toInt()
            "dotCount -> $dotCount"
            // spreads the space left over after the whole dots so the row is roughly centered
            val horizontalStartPadding =
                ((width - paddingStart - paddingEnd).toFloat() - dotCount * (dotRadius * 2 + dotSpacing)) / 4 + dotRadius * 2;

            var startX: Float = horizontalStartPadding + paddingStart + dotRadius * 2
            // Steps right until the next dot would pass the end padding, so the row can hold more
            // dots than dotCount.
            while (startX <= width - paddingEnd) {
                canvas.drawCircle(
                    startX, paddingTop + dotRadius * 2,
                    dotRadius, textDotPaint
                )
                startX += dotRadius * 2 + dotSpacing
            }

            // One row per text line, at the same shifted baseline that the dashed mode uses.
            for (i in 0 until lineCount) {
                val baseline = layout.getLineBaseline(i) + extraLineSpacing

                startX = horizontalStartPadding + paddingStart + dotRadius * 2
                while (startX <= width - paddingEnd) {
                    canvas.drawCircle(
                        startX, baseline + 1,
                        dotRadius, textDotPaint
                    )
                    startX += dotRadius * 2 + dotSpacing
                }
            }
        }

    }

    fun updateTextLinePaint(lineColor: Int, lineAlpha: Int, lineWidth: Float) {
        textLinePaint.apply {
            color = lineColor
            // Alpha is set after color because setting color also replaces the paint's alpha with
            // the alpha of the new color.
            alpha = lineAlpha
            strokeWidth = lineWidth
        }
        invalidate()
    }

    fun updateShowTextLine(show: Boolean) {
        hasShowTextLine = show;
        // postInvalidate, unlike invalidate, may also be called from threads other than the UI
        // thread.
        postInvalidate()
    }

    fun updateTextLinePointPaint(lineColor: Int, lineAlpha: Int, lineWidth: Float, size: Int) {
        textDotPaint.apply {
            style = Paint.Style.FILL
            color = lineColor
            alpha = lineAlpha
        };
        // The width passed in is treated as a diameter, and size becomes the gap in pixels between
        // neighbouring dots.
        dotRadius = lineWidth / 2;
        dotSpacing = size;
        invalidate()
    }

    fun showTextLinePoint(show: Boolean) {
        this.showDottedLines = show;
        postInvalidate()
    }

}
