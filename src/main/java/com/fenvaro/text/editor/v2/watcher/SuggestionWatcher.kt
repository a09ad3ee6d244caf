/*
 * Works across the three TextWatcher callbacks of one edit, in order: before the change it records
 * the covering spans, during it the new text's range, and after it it resets each recorded span;
 * the state is cleared at the start and end of each edit.
 */
package com.fenvaro.text.editor.v2.watcher

import android.text.Editable
import android.text.Spanned
import android.text.TextWatcher
import com.fenvaro.text.editor.v2.span.ICharacterSpan
import com.fenvaro.text.editor.weight.RichEditorText
import java.lang.ref.WeakReference

/**
 * A keyboard suggestion replaces a whole word at once, which drops the character spans that ended
 * inside it. The spans that covered the replaced word are remembered and stretched over the new
 * word.
 */
class SuggestionWatcher(editor: RichEditorText) : TextWatcher {

    private val editorRef = WeakReference(editor)
    private val covering = mutableListOf<ICharacterSpan>()
    private var replaceStart = -1
    private var replaceEnd = -1

    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        covering.clear()
        replaceStart = -1
        // Only replacements on spanned text count, meaning characters are both removed and added;
        // a pure insertion or deletion leaves covering empty, so afterTextChanged does nothing.
        if (count > 0 && after > 0 && s is Spanned) {
            s.getSpans(start, start + count, ICharacterSpan::class.java).forEach {
                // A span must reach over both ends of the replaced range; e.g. replacing 4..7
                // keeps a span 2..9 but not one over 5..9.
                if (s.getSpanStart(it) <= start && s.getSpanEnd(it) >= start + count) covering.add(it)
            }
        }
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        if (covering.isNotEmpty()) {
            replaceStart = start
            replaceEnd = start + count
        }
    }

    override fun afterTextChanged(s: Editable) {
        val editor = editorRef.get() ?: return
        if (replaceStart < 0 || editor.isReading) return
        covering.forEach { span ->
            val spanStart = s.getSpanStart(span)
            val spanEnd = s.getSpanEnd(span)
            // A span the replacement detached (start -1) is put back exactly over the new text;
            // one still attached but ending before the new text's end is stretched to it, keeping
            // its flags.
            if (spanStart < 0) {
                s.setSpan(span, replaceStart, replaceEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            } else if (spanEnd < replaceEnd) {
                s.setSpan(span, minOf(spanStart, replaceStart), replaceEnd, s.getSpanFlags(span))
            }
        }
        covering.clear()
        replaceStart = -1
    }
}
