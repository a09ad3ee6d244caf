/*
 * Gives a paragraph a leading margin of indentation pixels, which the layout reserves while
 * nothing is drawn in it; isIgnoreSpan drops the margin to zero. The two-argument and
 * four-argument constructors delegate to the single-value one and then set the flag, and
 * createClone copies indentation and the flag into a new span.
 */
package com.fenvaro.note.editor.view.span

import android.graphics.Canvas
import android.graphics.Paint
import android.text.Layout
import android.text.style.LeadingMarginSpan
import com.fenvaro.note.editor.view.base.BaseSpan

class IndentationSpan : LeadingMarginSpan.Standard, BaseSpan, ParagraphSpan {
    override var value: Int = 0
    @JvmField
    var indentation = 0;

    @JvmField
    var isIgnoreSpan = false

    constructor(value: Int) : super(value) {
        this.value = value
        this.indentation = value
    }

    constructor(indentation: Int, isIgnoreSpan: Boolean) : this(indentation) {
        this.indentation = indentation
        this.isIgnoreSpan = isIgnoreSpan
    }

    constructor(indentation: Int, isStart: Boolean, isMiddle: Boolean, isEnd: Boolean) : this(indentation) {
        this.indentation = indentation
        // Only the start-and-end-without-middle case sets the flag: (20, true, false, true) gives
        // margin 0, while (20, true, true, true) keeps 20.
        this.isIgnoreSpan = isStart && !isMiddle && isEnd
    }

    override fun getLeadingMargin(first: Boolean): Int {
        return if (isIgnoreSpan) 0 else indentation
    }

    override fun createClone(): ParagraphSpan {
        return IndentationSpan(indentation, isIgnoreSpan);
    }


    // Only reserves the margin; nothing is drawn in it.
    override fun drawLeadingMargin(
        c: Canvas?,
        p: Paint?,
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
}
