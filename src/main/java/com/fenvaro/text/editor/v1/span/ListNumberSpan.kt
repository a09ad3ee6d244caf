/*
 * Draws a paragraph's list number in its leading margin and sizes the margin to fit it. Each draw
 * measures the label and keeps the widest width seen, which getLeadingMargin reads. As a result
 * the margin only grows, and a clone starts again from zero.
 */
package com.fenvaro.text.editor.v1.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned

import com.fenvaro.text.editor.v1.base.BaseListItemSpan
import com.fenvaro.text.editor.v1.base.BaseSpan

import java.util.Locale

import kotlin.math.max
import kotlin.math.roundToInt

internal class ListNumberSpan(
    private var number: Int,
    private val gapWidth: Int,
    private val isIgnoreSpan: Boolean
) : BaseListItemSpan(), BaseSpan, ParagraphSpan {

    private var width = 0f
    private var horizontalShift = 0
    private var maxWidth = 0f

    constructor(
        number: Int,
        gapWidth: Int,
        isMultiParagraph: Boolean,
        isFirstParagraph: Boolean,
        isLastParagraph: Boolean
    ) : this(
        number, gapWidth, isMultiParagraph && !isFirstParagraph && isLastParagraph
    )

    override fun getValue(): Boolean {
        return true
    }

    override fun getLeadingMargin(first: Boolean): Int {
        // Before any draw, width is 0, so the margin is gapWidth; after measuring a 20px label it
        // becomes max(22, gapWidth).
        return if (isIgnoreSpan) 0 else (width + 2).roundToInt().coerceAtLeast(gapWidth)
    }

    override fun drawLeadingMargin(
        c: Canvas?, p: Paint?, x: Int, dir: Int,
        top: Int, baseline: Int, bottom: Int,
        text: CharSequence?, start: Int, end: Int,
        first: Boolean, layout: Layout?
    ) {
        if (!first) return
        val spanned = text as Spanned
        val spanStart = spanned.getSpanStart(this)
        val spanEnd = spanned.getSpanEnd(this)
        if (spanStart <= start && start <= spanEnd && spanStart <= end && end <= spanEnd && p != null) {
            val prevStyle = p.style
            p.style = Paint.Style.FILL

            // The dot goes before the number when dir is -1, which places it on the text side in
            // right-to-left layout; the digits follow the default locale.
            val numberText =
                if (dir == -1) ".${String.format(Locale.getDefault(), "%d", number)}"
                else "${String.format(Locale.getDefault(), "%d", number)}."


            width = max(p.measureText(numberText), width)

            // With dir 1 the two steps cancel and the label starts at x; with dir -1 it starts
            // width before x, so x 500 and width 20 give 480.
            var textWidth = x + dir * width * 1f

            if (dir == 1) {
                textWidth -= width
            }

            // A negative position is clamped to 0, and the overflow is kept in horizontalShift.
            if (textWidth < 0) {
                horizontalShift = -textWidth.toInt()
                textWidth = 0f
            }

            if (horizontalShift > 0 && width < maxWidth) {
                textWidth += horizontalShift
            }

            c?.drawText(numberText, textWidth, baseline.toFloat(), p)
            p.style = prevStyle
        }
    }

    override fun createClone(): ParagraphSpan {
        return ListNumberSpan(number, gapWidth, isIgnoreSpan)
    }
}
