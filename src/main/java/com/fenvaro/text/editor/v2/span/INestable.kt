package com.fenvaro.text.editor.v2.span

import android.text.Spanned

/**
 * A span that sits at a nesting level; a span inside another one is one level deeper.
 */
interface INestable {
    var nestingLevel: Int

    companion object {
        /**
         * The level a span placed at index gets: one deeper than the deepest nestable span that
         * contains index.
         */
        fun getNestingLevelAt(spanned: Spanned, index: Int): Int {
            val spans = spanned.getSpans(index, index, INestable::class.java)
            return spans.filter { spanned.getSpanStart(it) < index && index < spanned.getSpanEnd(it) }
                .maxOfOrNull { it.nestingLevel + 1 } ?: 0
        }
    }
}
