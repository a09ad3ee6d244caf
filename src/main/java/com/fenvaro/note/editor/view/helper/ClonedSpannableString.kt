package com.fenvaro.note.editor.view.helper

import android.text.SpanWatcher
import android.text.SpannableString
import android.text.Spanned
import android.text.TextWatcher
import com.fenvaro.note.editor.view.span.ParagraphSpan

/**
 * A snapshot of the editor text whose paragraph spans are clones, so later changes to the
 * editor's spans (a checklist item checked, a list renumbered) leave the snapshot as it was.
 * Watchers set on the text are not copied.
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
