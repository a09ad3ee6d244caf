package com.fenvaro.note.editor.view.style.core

import android.text.Editable
import android.text.Spannable
import android.text.Spanned
import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.base.BaseListItemSpan
import com.fenvaro.note.editor.view.base.BaseSpan
import com.fenvaro.note.editor.view.base.BaseStyle
import com.fenvaro.note.editor.view.data.Paragraph
import com.fenvaro.note.editor.view.helper.RELayout
import com.fenvaro.note.editor.view.span.IndentationSpan

/**
 * A style of whole paragraphs, kept as one span of one class per paragraph of the editable E. The
 * span of the last paragraph grows with the text typed at the end; an empty last paragraph after
 * others keeps the span of the paragraph before it but ignores it until text is typed there.
 */
abstract class ParagraphStyle<E : Editable>(private val spanClass: Class<*>) : BaseStyle() {

    /**
     * The span for value on paragraph, number being its place in a row of styled paragraphs and
     * from the span it had before, if any.
     */
    protected abstract fun createSpan(value: Any, paragraph: Paragraph, number: Int, from: Any?): Any

    /**
     * The value a paragraph gets when value is applied to it over its old one; null takes the
     * style off.
     */
    protected open fun mergeValue(old: Any?, value: Any?): Any? = value?.takeIf { it != false }

    /**
     * Whether span already is what createSpan made as wanted.
     */
    protected open fun sameSpan(span: Any, wanted: Any): Boolean =
        (span as BaseSpan).value == (wanted as BaseSpan).value && isIgnored(span) == isIgnored(wanted)

    /**
     * Styles a paragraph cannot carry together with this one; applying this one takes them off.
     */
    protected open val excludedStyles: List<ParagraphStyle<Editable>>
        get() = emptyList()

    override fun existsInSelection(editor: RichEditorView): Boolean {
        val text = editor.editableText
        val paragraphs = selectedParagraphs(editor)
        return paragraphs.isNotEmpty() && paragraphs.all { spansOf(text, it).isNotEmpty() }
    }

    protected fun values(editor: RichEditorView): List<Any> {
        val text = editor.editableText
        return selectedParagraphs(editor).mapNotNull { paragraph ->
            spansOf(text, paragraph).firstOrNull()?.let { (it as BaseSpan).value }
        }.distinct()
    }

    override fun applyToSelection(
        editor: RichEditorView,
        value: Any?,
        selectionStart: Int,
        selectionEnd: Int,
        isActive: Boolean
    ) {
        val (start, end) = selectionRange(editor, selectionStart, selectionEnd)
        if (mergeValue(null, value) != null) {
            excludedStyles.forEach { it.applyToSelection(editor, false, start, end, isActive) }
        }
        val text = editor.editableText
        val paragraphs = RELayout(text).paragraphs
        val froms = paragraphs.map { spansOf(text, it).firstOrNull() }
        val values = paragraphs.mapIndexed { i, paragraph ->
            val old = froms[i]?.let { (it as BaseSpan).value }
            if (paragraph.isSelected(start, end)) mergeValue(old, value) else old
        }
        rewrite(text, paragraphs, values, froms)
    }

    /**
     * Puts the spans back on paragraph bounds after the text changed, each paragraph keeping the
     * value of its first (or last) span; setStart and setEnd limit this to the paragraphs of that
     * range.
     */
    fun applyToSelection(editor: RichEditorView, takeFirst: Boolean, setStart: Int?, setEnd: Int?) {
        val text = editor.editableText
        var paragraphs: List<Paragraph> = RELayout(text).paragraphs
        if (setStart != null && setEnd != null) {
            val selected = paragraphs.filter { it.isSelected(setStart, setEnd) }
            val firstSelected = paragraphs.indexOfFirst { it.isSelected(setStart, setEnd) }
            var first = firstSelected
            while (first > 0 && spansOf(text, paragraphs[first - 1]).isNotEmpty()) first--
            paragraphs = if (first < 0) selected else paragraphs.subList(first, firstSelected) + selected
        }
        val froms = paragraphs.map { spansOf(text, it).let { spans -> if (takeFirst) spans.firstOrNull() else spans.lastOrNull() } }
        rewrite(text, paragraphs, froms.map { from -> from?.let { (it as BaseSpan).value } }, froms)
    }

    private fun rewrite(text: Spannable, paragraphs: List<Paragraph>, values: List<Any?>, froms: List<Any?>) {
        var number = 0
        val wanted = paragraphs.mapIndexed { i, paragraph ->
            val value = values[i]
            if (value == null) {
                number = 0
                null
            } else {
                createSpan(value, paragraph, ++number, froms[i])
            }
        }
        val first = paragraphs.firstOrNull()?.start ?: return
        val last = paragraphs.last().end
        val existing = text.getSpans(first, last, spanClass).filter { span ->
            paragraphs.any { overlaps(text, span, it) }
        }
        val unchanged = existing.size == wanted.count { it != null } && paragraphs.indices.all { i ->
            val span = wanted[i] ?: return@all true
            existing.any {
                text.getSpanStart(it) == paragraphs[i].start && text.getSpanEnd(it) == paragraphs[i].end && sameSpan(it, span)
            }
        }
        if (unchanged) return
        existing.forEach { text.removeSpan(it) }
        paragraphs.forEachIndexed { i, paragraph ->
            wanted[i]?.let {
                text.setSpan(
                    it, paragraph.start, paragraph.end,
                    if (paragraph.isLast) Spanned.SPAN_INCLUSIVE_INCLUSIVE else Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    private fun selectedParagraphs(editor: RichEditorView): List<Paragraph> {
        val (start, end) = selectionRange(editor, -1, -1)
        return editor.rELayout.paragraphs.filter { it.isSelected(start, end) }
    }

    private fun spansOf(text: Spanned, paragraph: Paragraph): List<Any> =
        text.getSpans(paragraph.start, paragraph.end, spanClass).filter { overlaps(text, it, paragraph) }

    /**
     * A span belongs to a paragraph it shares a character with; an empty paragraph takes a span
     * that reaches it.
     */
    private fun overlaps(text: Spanned, span: Any, paragraph: Paragraph): Boolean {
        val spanStart = text.getSpanStart(span)
        val spanEnd = text.getSpanEnd(span)
        return if (paragraph.isEmpty) {
            spanStart <= paragraph.start && spanEnd >= paragraph.end
        } else {
            spanStart < paragraph.end && spanEnd > paragraph.start
        }
    }

    private fun isIgnored(span: Any): Boolean =
        (span as? BaseListItemSpan)?.isIgnoreSpan ?: (span as? IndentationSpan)?.isIgnoreSpan ?: false
}
