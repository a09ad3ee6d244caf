/*
 * Draws a checkbox icon in the leading margin of a checklist paragraph and toggles it when tapped.
 * drawLeadingMargin picks the checked or unchecked icon from isCheck and draws it on the
 * paragraph's first line. It also stores the icon's bounds in drawableRectF. onClick tests a tap's
 * x against those bounds and calls toggleChecklist, which flips isCheck and attaches the span
 * again. updateDrawState strikes through and fades the text of checked items.
 */
package com.fenvaro.note.editor.view.span

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.text.Layout
import android.text.Spanned
import android.text.TextPaint
import android.text.style.LeadingMarginSpan
import androidx.core.content.ContextCompat
import com.fenvaro.note.editor.view.R
import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.base.BaseListItemSpan
import com.fenvaro.note.editor.view.base.BaseSpan
import com.fenvaro.note.editor.view.config.RichEditorConfig
import com.fenvaro.note.editor.view.extension.getDp

open class ListCheckSpan(
    var isCheck: Boolean,
    var gapWidth: Int,
    override var isIgnoreSpan: Boolean
) : BaseListItemSpan(), BaseSpan, LeadingMarginSpan, ParagraphSpan,
    ListClickableSpan {
    var drawable: Drawable? = null
    /**
     * Written on each first-line draw and read by onClick, so hit testing uses the most recently
     * drawn icon position.
     */
    val drawableRectF = RectF()
    var drawableSize = 20f.getDp()
    override var value: Boolean = true

    /**
     * isIgnoreSpan is true only when enableListSpan and hasNextItem are true and nextItem is
     * false; for example (true, false, true) gives an ignored span with zero margin.
     */
    constructor(isCheck: Boolean, gapWidth: Int, enableListSpan: Boolean, nextItem: Boolean, hasNextItem: Boolean) : this(isCheck, gapWidth, enableListSpan && !nextItem && hasNextItem)

    override fun getLeadingMargin(first: Boolean): Int {
        if (isIgnoreSpan) return 0
        // The margin is the icon size plus 3, but never less than gapWidth: size 60 with gapWidth
        // 40 gives 63, and with gapWidth 80 gives 80.
        return (drawableSize + 3).coerceAtLeast(gapWidth)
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
        if (canvas == null || paint == null) return

        // Only the first line of a wrapped paragraph gets the icon.
        if (!first) return

        // The text must be a Spanned; a null or plain CharSequence makes this cast throw.
        val spanned = text as Spanned
        val spanStart = spanned.getSpanStart(this)
        val spanEnd = spanned.getSpanEnd(this)
        // Lines whose start or end fall outside the span's own range draw nothing.
        if (spanStart > start || start > spanEnd) return
        if (spanStart > end || end > spanEnd) return

        paint.style = Paint.Style.FILL
        // The icon is a square whose side is 80% of the font's full height from top to bottom
        // metric.
        val lineHeight = (paint.fontMetrics.bottom - paint.fontMetrics.top) * 0.8
        // Position of the character in screen reference
        var bulletX: Float = x + drawableSize * dir * 1f

        val drawable = if (isCheck) {
            RichEditorConfig.context.get()?.let { ContextCompat.getDrawable(it, R.drawable.icon_checked) }
        } else {
            RichEditorConfig.context.get()?.let { ContextCompat.getDrawable(it, R.drawable.icon_no_checked) }
        }

        // Split the icon width around the bullet position depending on the text direction
        val (heightProportionTop, heightProportionBottom) = if (dir > 0) {
            0.8 to 0.2
        } else {
            0.2 to 0.8
        }

        // For left-to-right text with x 0, icon size 60 and lineHeight 50, bulletX is 60, giving
        // left 20, right 70, top baseline minus 40 and bottom baseline plus 10; the left edge is
        // clamped to 0.
        drawable?.setBounds(
            bulletX.toInt().minus(heightProportionTop.times(lineHeight)).toInt().coerceAtLeast(0),
            baseline.toDouble().minus(0.8.times(lineHeight)).toInt(),
            bulletX.toInt().plus(heightProportionBottom.times(lineHeight)).toInt(),
            baseline.toDouble().plus(0.2.times(lineHeight)).toInt()
        )

        // Until the first draw this rectangle is all zero, so onClick matches only x equal to 0.
        drawable?.let {
            drawableRectF.set(
                it.bounds.left.toFloat(),
                it.bounds.top.toFloat(),
                it.bounds.right.toFloat(),
                it.bounds.bottom.toFloat()
            )
        }

        drawable?.draw(canvas)
    }

    override fun createClone(): ParagraphSpan {
        return ListCheckSpan(isCheck, gapWidth, isIgnoreSpan)
    }

    /**
     * Only x is compared against the stored icon bounds; a hit toggles the item and returns true.
     */
    fun onClick(editorView: RichEditorView, x: Float): Boolean {
        return if (x in drawableRectF.left..drawableRectF.right) {
            toggleChecklist(editorView)
            true
        } else
            false
    }

    fun toggleChecklist(editorView: RichEditorView) {
        try {
            val spanStart = editorView.editableText.getSpanStart(this)
            val spanEnd = editorView.editableText.getSpanEnd(this)

            // The state is flipped before the span is attached again, so the next draw picks the
            // other icon.
            isCheck = !isCheck
            val spanFlags = editorView.editableText.getSpanFlags(this)

            // Removing the span and setting it again over the same range with the same flags makes
            // the editable report a span change for the paragraph.
            editorView.editableText.removeSpan(this)

            drawable = if (isCheck) {
                ContextCompat.getDrawable(editorView.context, R.drawable.icon_checked)
            } else {
                ContextCompat.getDrawable(editorView.context, R.drawable.icon_no_checked)
            }

            editorView.editableText.setSpan(this, spanStart, spanEnd, spanFlags)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun updateDrawState(ds: TextPaint?) {
        // Checked items are drawn with strikethrough at alpha 100 of 255; unchecked items reset
        // both.
        if (isCheck) {
            ds?.isStrikeThruText = true
            ds?.alpha = 100
        } else {
            ds?.isStrikeThruText = false
            ds?.alpha = 255
        }
    }

}
