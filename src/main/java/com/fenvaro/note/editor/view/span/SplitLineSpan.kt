/*
 * Replaces its text with a horizontal rule lineWidth pixels wide, drawn across the vertical middle
 * of the line. It adds no leading margin, and the rule is drawn only by the replacement draw call.
 */
package com.fenvaro.note.editor.view.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.text.Layout
import android.text.style.LeadingMarginSpan
import android.text.style.ReplacementSpan
import com.fenvaro.note.editor.view.base.BaseSpan

class SplitLineSpan(val lineWidth: Int) : ReplacementSpan(), BaseSpan, LeadingMarginSpan {
    companion object {}

    override var value: Boolean = true

    override fun getLeadingMargin(first: Boolean): Int {
        return 0
    }

    override fun drawLeadingMargin(
        canvas: Canvas?,
        paint: Paint?,
        x: Int,
        dir: Int,
        top: Int,
        baseline: Int,
        bottom: Int,
        text: CharSequence?,
        start: Int,
        end: Int,
        first: Boolean,
        layout: Layout?
    ) {
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The replaced text takes exactly lineWidth pixels of width.
        return (lineWidth * 1.0f).toInt()
    }

    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        baseline: Int,
        bottom: Int,
        paint: Paint
    ) {
        paint.style = Paint.Style.STROKE
        paint.strokeWidth = 1f
        // lineWidth times 0 is 0, so the stroke starts exactly at x.
        val startX = x + ((lineWidth * 0.0f) / 2).toInt()
        // Integer division picks the middle row: top 10 and bottom 41 give 25.
        val centerY = top + (bottom - top) / 2
        val path = Path()
        path.moveTo(startX, centerY.toFloat())
        path.lineTo(x + (lineWidth * 1.0f).toInt(), centerY.toFloat())
        // The paint is left in STROKE style with width 1 after drawing.
        canvas.drawPath(path, paint)
    }
}
