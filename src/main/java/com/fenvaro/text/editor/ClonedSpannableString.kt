package com.fenvaro.text.editor

import android.text.SpanWatcher
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import com.fenvaro.text.editor.v1.span.ParagraphSpan

/**
 * A snapshot of the editor text for undo and redo whose paragraph spans are clones, so later
 * changes to the editor's spans leave the snapshot as it was. Watchers on the text are not copied.
 */
class ClonedSpannableString(source: CharSequence) : SpannableString(source.toString()) {
    init {
        if (source is Spanned) {
            for (span in source.getSpans(0, source.length, Any::class.java)) {
                if (span is SpanWatcher || span is TextWatcher) continue
                val copy = if (span is ParagraphSpan) span.createClone() else span
                setSpan(copy, source.getSpanStart(span), source.getSpanEnd(span), source.getSpanFlags(span))
            }
        }
    }
}
