/*
 * Draws a checkbox icon in a paragraph's leading margin and remembers where it was drawn so that
 * taps can be hit-tested. The checked look comes from a TaskCheckSpan covering exactly the same
 * range, which drawLeadingMargin reads through isChecked on every paint; clickRect is then
 * refreshed from the drawable bounds for isClickValid. The context is held weakly, so once it is
 * collected no icon is drawn and clickRect keeps its last value. refresh simply forwards this span
 * to the optional onRefresh callback.
 */
package com.fenvaro.text.editor.v1.span

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.text.Layout
import android.text.Spanned
import android.util.TypedValue

import androidx.core.content.ContextCompat

import com.fenvaro.text.editor.R
import com.fenvaro.text.editor.v1.base.BaseListItemSpan
import com.fenvaro.text.editor.v1.base.BaseSpan

import java.lang.ref.WeakReference

class ListCheckSpan(context: Context?, val gapWidth: Int, val isIgnoreSpan: Boolean,var onRefresh: ((ListCheckSpan) -> Unit)? = null) :
    BaseListItemSpan(), BaseSpan, ParagraphSpan {

    private var contextRef = WeakReference<Context?>(context)
    private val clickRect = Rect()

    /**
     * isIgnoreSpan is true only for the last paragraph of a multi-paragraph range that is not also
     * its first.
     */
    constructor(
        context: Context?,
        gapWidth: Int,
        isMultiParagraph: Boolean,
        isFirstParagraph: Boolean,
        isLastParagraph: Boolean,
        onRefresh: ((ListCheckSpan) -> Unit)? = null
    ) : this(
        context, gapWidth, isMultiParagraph && !isFirstParagraph && isLastParagraph,
        onRefresh
    )

    override fun getValue(): Boolean {
        return true
    }

    /**
     * This is always the fixed companion width, whatever the values of first and isIgnoreSpan.
     */
    override fun getLeadingMargin(first: Boolean): Int {
        return leadingMargin
    }

    override fun drawLeadingMargin(
        c: Canvas?, p: Paint?, x: Int, dir: Int,
        top: Int, baseline: Int, bottom: Int,
        text: CharSequence?, start: Int, end: Int,
        first: Boolean, layout: Layout?
    ) {
        if (c != null && p != null && first) {
            val spanned = text as Spanned
            val spanStart = spanned.getSpanStart(this)
            val spanEnd = spanned.getSpanEnd(this)
            // The icon is painted only when the laid-out line lies wholly within this span's
            // range; together with first, this limits it to the span's first line.
            if (spanStart <= start && start <= spanEnd && spanStart <= end && end <= spanEnd) {
                val textHeight = p.fontMetrics.let { (it.bottom - it.top) * 0.8 }
                val textWidth = x + dir * indicatorMargin * 1f
                val drawable =
                    contextRef.get()?.let { ContextCompat.getDrawable(it, R.drawable.ic_rich_text_checkbox) }


                val start = textWidth.toInt()
                if (isChecked(text)) drawable?.state =
                    intArrayOf(android.R.attr.state_checked)
                else drawable?.state = IntArray(0)

                // start sits indicatorMargin from x toward the text. With dir 1 the box reaches
                // 0.8 of textHeight before start and 0.2 after it, and runs from 0.8 above the
                // baseline to 0.2 below, giving a square of side textHeight. For example, start 48
                // and textHeight 40 give left 16, right 56, top baseline-32 and bottom baseline+8.
                // Otherwise the horizontal ratios swap.
                val (widthRatio, heightRatio) = if (dir > 0) Pair(0.8, 0.2) else Pair(0.2, 0.8)

                drawable?.setBounds(
                    (start - widthRatio * textHeight).toInt().coerceAtLeast(0),
                    (baseline - 0.8 * textHeight).toInt(),
                    (start + heightRatio * textHeight).toInt(),
                    (baseline + 0.2 * textHeight).toInt()
                )

                drawable?.draw(c)
                drawable?.bounds?.let { clickRect.set(it) }
            }
        }
    }

    override fun createClone(): ParagraphSpan {
        return ListCheckSpan(contextRef.get(), gapWidth, isIgnoreSpan, onRefresh)
    }

    fun isChecked(text: CharSequence?): Boolean {
        val spanned = text as Spanned
        val spanStart = spanned.getSpanStart(this)
        val spanEnd = spanned.getSpanEnd(this)
        // Only a TaskCheckSpan with the same start and end counts; with none, the item reads as
        // unchecked.
        val spans = spanned.getSpans(spanStart, spanEnd, TaskCheckSpan::class.java)
            .filter {
                spanned.getSpanStart(it) == spanStart && spanned.getSpanEnd(it) == spanEnd
            }
        return spans.firstOrNull()?.isChecked ?: false
    }

    fun isClickValid(x: Int, y: Int): Boolean {
        return clickRect.contains(x, y)
    }

    fun refresh() {
        onRefresh?.invoke(this)
    }

    companion object {
        val indicatorMargin =
            TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16f, Resources.getSystem().displayMetrics)
                .toInt()

        /**
         * This is computed once from the system display metrics as 16dp plus 2dp twice plus 8dp,
         * with each part converted to pixels and truncated separately.
         */
        val leadingMargin =
            indicatorMargin + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 2f, Resources.getSystem().displayMetrics
            ).toInt() * 2 + TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 8f, Resources.getSystem().displayMetrics
            ).toInt()
    }
}
