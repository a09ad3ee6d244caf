/*
 * Reserves a blank leading margin of a given width for a paragraph and draws nothing in it. The
 * margin collapses to 0 when isIgnoreSpan is set, and clones copy both the width and that flag.
 */
package com.fenvaro.text.editor.v1.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan

import com.fenvaro.text.editor.v1.base.BaseSpan

internal class IndentationSpan(private val value: Int) : LeadingMarginSpan.Standard(value), BaseSpan, ParagraphSpan {
    private var indentation = value
    private var isIgnoreSpan = false

    constructor(indentation: Int, isIgnoreSpan: Boolean) : this(indentation) {
        this.indentation = indentation
        this.isIgnoreSpan = isIgnoreSpan
    }

    constructor(
        indentation: Int,
        isMultiParagraph: Boolean,
        isFirstParagraph: Boolean,
        isLastParagraph: Boolean
    ) : this(indentation) {
        this.indentation = indentation
        // The span is ignored only for the last paragraph of a multi-paragraph range that is not
        // also its first, so that paragraph gets no indentation.
        isIgnoreSpan = isMultiParagraph && !isFirstParagraph && isLastParagraph
    }

    /**
     * Returns the width given to the primary constructor, which is also passed on to
     * LeadingMarginSpan.Standard.
     */
    override fun getValue(): Int {
        return value
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return if (isIgnoreSpan) 0 else indentation
    }

    override fun drawLeadingMargin(
        c: Canvas?, p: Paint?, x: Int, dir: Int,
        top: Int, baseline: Int, bottom: Int,
        text: CharSequence?, start: Int, end: Int,
        first: Boolean, layout: Layout?
    ) {

    }

    override fun createClone(): ParagraphSpan {
        return IndentationSpan(indentation, isIgnoreSpan)
    }
}
