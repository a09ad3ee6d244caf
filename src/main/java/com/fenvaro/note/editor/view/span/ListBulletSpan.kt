package com.fenvaro.note.editor.view.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import com.fenvaro.note.editor.view.base.BaseListItemSpan
import com.fenvaro.note.editor.view.base.BaseSpan

/**
 * Span used for unordered list: a filled dot in the leading margin of the item's first line.
 *
 * @param gapWidth - width of the margin that holds the dot
 */
class ListBulletSpan(
    var gapWidth: Int,
    override var isIgnoreSpan: Boolean
) : BaseListItemSpan(), BaseSpan, ParagraphSpan {
    override var value: Boolean = true

    constructor(gapWidth: Int, enableListSpan: Boolean, nextItem: Boolean, hasNextItem: Boolean) : this(gapWidth, enableListSpan && !nextItem && hasNextItem)

    override fun getLeadingMargin(first: Boolean): Int = if (isIgnoreSpan) 0 else gapWidth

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
        if (isIgnoreSpan || canvas == null || paint == null || !first) return
        val spanned = text as? Spanned ?: return
        // Only the line where the span begins gets the dot.
        if (spanned.getSpanStart(this) != start) return
        val initialStyle = paint.style
        paint.style = Paint.Style.FILL
        val textSize = determineTextSize(spanned, start, end, paint.textSize)
        val radius = textSize / 6
        // The dot sits in the middle of the margin, at the height of the middle of the letters.
        val centerX = x + dir * gapWidth / 2f
        val centerY = baseline - textSize / 3
        canvas.drawCircle(centerX, centerY, radius, paint)
        paint.style = initialStyle
    }

    override fun createClone(): ParagraphSpan = ListBulletSpan(gapWidth, isIgnoreSpan)
}
