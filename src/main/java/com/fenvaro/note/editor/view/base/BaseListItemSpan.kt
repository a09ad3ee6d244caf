package com.fenvaro.note.editor.view.base

import android.content.res.Resources
import android.text.Spanned
import android.text.TextPaint
import android.text.style.AbsoluteSizeSpan
import android.text.style.CharacterStyle
import android.text.style.LeadingMarginSpan
import android.text.style.UpdateLayout

/**
 * Base for list item spans: they add a leading margin, draw their marker in it and leave the text
 * paint unchanged. An ignored span takes no margin and draws nothing.
 */
abstract class BaseListItemSpan : CharacterStyle(), LeadingMarginSpan, UpdateLayout {

    abstract var isIgnoreSpan: Boolean

    override fun updateDrawState(ds: TextPaint?) {
    }

    /**
     * The marker follows the size of the item's first character: the absolute size span covering
     * it, or the given size when there is none.
     */
    protected fun determineTextSize(spanned: Spanned, start: Int, end: Int, defaultTextSize: Float): Float {
        val sizeSpan = spanned.getSpans(start, end, AbsoluteSizeSpan::class.java).lastOrNull {
            spanned.getSpanStart(it) <= start && start < spanned.getSpanEnd(it)
        } ?: return defaultTextSize
        return if (sizeSpan.dip) sizeSpan.size * Resources.getSystem().displayMetrics.density else sizeSpan.size.toFloat()
    }
}
