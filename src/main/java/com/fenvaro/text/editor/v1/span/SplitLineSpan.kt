/*
 * Replaces its text with a horizontal one-pixel line of fixed width, drawn halfway between the
 * line's top and bottom. getSize reports that width whatever the text is and leaves the font
 * metrics untouched, so the line height still comes from the surrounding text.
 */
package com.fenvaro.text.editor.v1.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.style.ReplacementSpan

internal class SplitLineSpan(private val width: Int) : ReplacementSpan() {

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        return width
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {

        val prevStyle = paint.style
        val prevWidth = paint.strokeWidth

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f

        val y = top + (bottom - top) / 2f

        val path = Path()
        path.moveTo(x, y)
        path.lineTo(x + width, y)
        canvas.drawPath(path, paint)

        // The paint is shared with the rest of the line's drawing, so its style and stroke width
        // are restored.
        paint.style = prevStyle
        paint.strokeWidth = prevWidth
    }
}
