package com.fenvaro.note.editor.view.style.core

import android.text.Spannable
import android.text.Spanned
import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.base.BaseSpan
import com.fenvaro.note.editor.view.base.BaseStyle

/**
 * A style of characters, kept as spans of one class. Over a range the style is set on exactly that
 * range; at a caret it is set on an empty span that the next typed text fills, and removing it
 * there stops the span around the caret from growing.
 */
abstract class CharacterStyle(private val spanClass: Class<*>) : BaseStyle() {

    /**
     * The span for value, or null when value turns the style off.
     */
    protected abstract fun createSpan(value: Any): Any?

    /**
     * An on/off style counts only where it covers the whole selection; a style with values counts
     * where it covers any of it.
     */
    protected open val isToggle: Boolean = true

    override fun existsInSelection(editor: RichEditorView): Boolean {
        val text = editor.editableText
        val (start, end) = selectionRange(editor, -1, -1)
        if (start == end) return spansAt(text, start).isNotEmpty()
        val spans = spansIn(text, start, end)
        if (!isToggle) return spans.isNotEmpty()
        var covered = start
        for (span in spans.sortedBy { text.getSpanStart(it) }) {
            if (text.getSpanStart(span) <= covered) covered = maxOf(covered, text.getSpanEnd(span))
        }
        return covered >= end
    }

    protected fun values(editor: RichEditorView): List<Any> {
        val text = editor.editableText
        val (start, end) = selectionRange(editor, -1, -1)
        val spans = if (start == end) spansAt(text, start) else spansIn(text, start, end)
        return spans.map { (it as BaseSpan).value }.distinct()
    }

    override fun applyToSelection(
        editor: RichEditorView,
        value: Any?,
        selectionStart: Int,
        selectionEnd: Int,
        isActive: Boolean
    ) {
        val text = editor.editableText
        val (start, end) = selectionRange(editor, selectionStart, selectionEnd)
        removeFrom(text, start, end)
        val span = value?.let { createSpan(it) } ?: return
        text.setSpan(
            span, start, end,
            if (start == end) Spanned.SPAN_INCLUSIVE_INCLUSIVE else Spanned.SPAN_EXCLUSIVE_INCLUSIVE
        )
    }

    /**
     * Takes the style off start to end: spans reaching outside keep their outer parts. At a caret
     * only the span that text typed there would join is cut.
     */
    private fun removeFrom(text: Spannable, start: Int, end: Int) {
        for (span in text.getSpans(start, end, spanClass)) {
            val spanStart = text.getSpanStart(span)
            val spanEnd = text.getSpanEnd(span)
            val flags = text.getSpanFlags(span)
            if (start == end) {
                if (!covers(text, span, start)) continue
            } else if ((spanStart >= end || spanEnd <= start) && spanStart != spanEnd) {
                continue
            }
            val value = (span as BaseSpan).value
            text.removeSpan(span)
            if (spanStart < start) {
                createSpan(value)?.let { text.setSpan(it, spanStart, start, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE) }
            }
            if (spanEnd > end) {
                createSpan(value)?.let { text.setSpan(it, end, spanEnd, (flags and END_MASK) or START_EXCLUSIVE) }
            }
        }
    }

    private fun spansIn(text: Spanned, start: Int, end: Int): List<Any> =
        text.getSpans(start, end, spanClass).filter { text.getSpanStart(it) < end && text.getSpanEnd(it) > start }

    /**
     * The spans that text typed at the caret would fall in.
     */
    private fun spansAt(text: Spanned, caret: Int): List<Any> =
        text.getSpans(caret, caret, spanClass).filter { covers(text, it, caret) }

    private fun covers(text: Spanned, span: Any, caret: Int): Boolean {
        val spanStart = text.getSpanStart(span)
        val spanEnd = text.getSpanEnd(span)
        val flags = text.getSpanFlags(span)
        return (spanStart < caret && caret < spanEnd) ||
                (caret == spanEnd && (flags and END_MASK) == END_INCLUSIVE) ||
                (caret == spanStart && (flags and START_MASK) == START_INCLUSIVE)
    }

    private companion object {
        const val START_MASK = 0x30
        const val START_INCLUSIVE = 0x10
        const val START_EXCLUSIVE = 0x20
        const val END_MASK = 0x03
        const val END_INCLUSIVE = 0x02
    }
}
