package com.fenvaro.note.editor.view.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import android.text.SpannedString
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import com.fenvaro.note.editor.view.base.BaseListItemSpan
import com.fenvaro.note.editor.view.base.BaseSpan
import com.fenvaro.note.editor.view.helper.RichEditorHelper
import java.util.Locale
import kotlin.math.roundToInt

/**
 * Span used for ordered list.
 * This kind of list is used to show digit from 1 to ...
 *
 * @param number - digit of the current list item
 * @param gapWidth - width of the gap between a number and the text
 *
 */

class ListNumberSpan(
    var number: Int,
    var gapWidth: Int,
    override var isIgnoreSpan: Boolean
) : BaseListItemSpan(), BaseSpan, LeadingMarginSpan, ParagraphSpan {
    /**
     * Width of the last drawn label, which sets the next leading margin.
     */
    var width = 0f
    var maxWidth = 0f
    var horizontalShift = 0
    override var value: Boolean = true

    constructor(number: Int, gapWidth: Int, enableListSpan: Boolean, nextItem: Boolean, hasNextItem: Boolean) : this(number, gapWidth, enableListSpan && !nextItem && hasNextItem)

    override fun getLeadingMargin(first: Boolean): Int {
        if (isIgnoreSpan) return 0
        // A label 17.4 px wide gives a margin of 19, unless gapWidth is larger.
        return (width + 2).roundToInt().coerceAtLeast(gapWidth)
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
        val spanned: Spanned = text?.let { SpannedString.valueOf(it) } ?: return
        // The number is drawn only on the line where the span begins, and only when the span is
        // not ignored.
        if (!isIgnoreSpan && spanned.getSpanStart(this) ==  start && paint != null) {
            val initialStyle = paint.style

            // Draw number with the size determined from the list item's text
            val initialTextSize = paint.textSize
            paint.style = Paint.Style.FILL
            paint.textSize = determineTextSize(spanned, start, end, initialTextSize)

            // Get string of the number in list items
            val list = if (RichEditorHelper.isRTL(text, start, end)) {
                // Number in RTL format
                val number = String.format(
                    Locale.getDefault(),
                    "%d",
                    number
                )
                ".$number"
            } else {
                // Number in LTR format
                val number = String.format(
                    Locale.getDefault(),
                    "%d",
                    number
                )
                "$number."
            }
            width = paint.measureText(list)

            // Position of the number in screen reference
            var numberX: Float = x + dir * width * 1f

            // For left-to-right text, dir times width added and then removed leaves the label
            // starting at x.
            if (dir == 1) {
                numberX -= width
            }
            // A label that would start off-screen is clamped to 0, and the overflow is kept as
            // horizontalShift.
            if (numberX < 0) {
                horizontalShift = -numberX.toInt()
                numberX = 0f
            }

            // When a number needs to be bigger than the margin it will start showing
            // it in the other half of the screen. That is why we need to shift it
            if (horizontalShift > 0 && width < maxWidth) {
                numberX += horizontalShift.toFloat()
            }
            canvas?.drawText(
                list,
                numberX,
                // Baseline is the invisible line that the text sits on
                baseline.toFloat(),
                paint
            )
            // The shared paint's style and size are put back so the paragraph text is drawn
            // unchanged.
            paint.style = initialStyle
            paint.textSize = initialTextSize
        }
    }

    override fun createClone(): ParagraphSpan {
        return ListNumberSpan(number, gapWidth, isIgnoreSpan)
    }

    override fun updateDrawState(ds: TextPaint?) {
    }
}
