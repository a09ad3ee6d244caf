/*
 * Draws a filled bullet in the leading margin of a list paragraph. ListBulletStyle builds it from
 * the paragraph's flags, and ClonedSpannableString copies it through createClone.
 */
package com.fenvaro.text.editor.v1.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.Spanned
import com.fenvaro.text.editor.v1.base.BaseListItemSpan
import com.fenvaro.text.editor.v1.base.BaseSpan

/**
 * Draws a bullet in a paragraph's leading margin. Like the other list spans it is ignored on the
 * empty last paragraph of the text.
 */
internal class ListBulletSpan(
    private val gapWidth: Int,
    private val isIgnoreSpan: Boolean
) : BaseListItemSpan(), BaseSpan, ParagraphSpan {

    /**
     * isIgnoreSpan holds only when all three checks pass: (true, false, true) gives true, and any
     * other mix gives false.
     */
    constructor(
        gapWidth: Int,
        isMultiParagraph: Boolean,
        isFirstParagraph: Boolean,
        isLastParagraph: Boolean
    ) : this(gapWidth, isMultiParagraph && !isFirstParagraph && isLastParagraph)

    override fun getValue(): Boolean {
        return true
    }

    /**
     * The margin is reserved on every line of the paragraph, not only the first, so wrapped lines
     * stay lined up under the text.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return if (isIgnoreSpan) 0 else gapWidth
    }

    override fun drawLeadingMargin(
        c: Canvas?, p: Paint?, x: Int, dir: Int,
        top: Int, baseline: Int, bottom: Int,
        text: CharSequence?, start: Int, end: Int,
        first: Boolean, layout: Layout?
    ) {
        // Only the paragraph's first line draws a bullet, and an ignored span draws nothing.
        if (!first || isIgnoreSpan || c == null || p == null) return
        val spanned = text as Spanned
        // A span that starts after this line's start does not begin the paragraph here, so no
        // bullet is drawn.
        if (spanned.getSpanStart(this) > start) return
        // The Paint is shared with the text drawing, so its style is saved here and put back after
        // the circle.
        val prevStyle = p.style
        p.style = Paint.Style.FILL
        // With textSize 36, gapWidth 40, x 0 and dir 1, the radius is 6 and the centre is at 20
        // across and 12 above the baseline. With dir -1 the centre is at -20.
        val radius = p.textSize / 6
        val centerX = x + dir * gapWidth / 2f
        val centerY = baseline - p.textSize / 3
        c.drawCircle(centerX, centerY, radius, p)
        p.style = prevStyle
    }

    /**
     * The copy keeps both fields, so a snapshot draws the same margin as the span it came from.
     */
    override fun createClone(): ParagraphSpan {
        return ListBulletSpan(gapWidth, isIgnoreSpan)
    }
}
