package com.fenvaro.text.editor.v1.style.core

import android.text.Spannable
import android.text.Spanned
import com.fenvaro.text.editor.v1.base.BaseSpan
import com.fenvaro.text.editor.v1.base.BaseStyle
import com.fenvaro.text.editor.v1.model.Paragraph
import com.fenvaro.text.editor.v1.utils.EditorLayout
import com.fenvaro.text.editor.weight.RichEditorText

/**
 * A style of whole paragraphs, kept as one span of spanClass on each styled paragraph.
 */
abstract class ParagraphStyle(private val spanClass: Class<*>) : BaseStyle() {

    /**
     * The span for value on paragraph; number is its place in a row of styled paragraphs and from
     * the span the paragraph had before, if any.
     */
    protected abstract fun createSpan(
        editor: RichEditorText, value: Any, paragraph: Paragraph, number: Int, from: Any?
    ): Any

    /**
     * The value a paragraph gets when active is applied over its old value; null takes the style
     * off.
     */
    protected open fun mergeValue(old: Any?, active: Any?): Any? = active?.takeIf { it != false }

    /**
     * Styles a paragraph cannot carry together with this one; applying this one takes them off.
     */
    protected open val excludedStyles: List<ParagraphStyle>
        get() = emptyList()

    override fun existsInSelection(editor: RichEditorText): Boolean =
        existsInSelection(editor, editor.selectionStart, editor.selectionEnd)

    fun existsInSelection(editor: RichEditorText, start: Int, end: Int): Boolean {
        val text = editor.editableText
        val paragraphs = selectedParagraphs(editor, start, end)
        return paragraphs.isNotEmpty() && paragraphs.all { spansOf(text, it).isNotEmpty() }
    }

    protected fun values(editor: RichEditorText, start: Int, end: Int): List<Any> {
        val text = editor.editableText
        return selectedParagraphs(editor, start, end).mapNotNull { paragraph ->
            (spansOf(text, paragraph).firstOrNull() as? BaseSpan)?.getValue()
        }.distinct()
    }

    /**
     * Applies active to the paragraphs of start to end, or of the editor's selection when they
     * are -1.
     */
    fun applyToSelection(editor: RichEditorText, active: Any?, start: Int = -1, end: Int = -1) {
        val from = if (start < 0) editor.selectionStart else start
        val to = if (start < 0 || end < 0) editor.selectionEnd else end
        if (mergeValue(null, active) != null) {
            excludedStyles.forEach { it.applyToSelection(editor, false, from, to) }
        }
        val text = editor.editableText
        val paragraphs = EditorLayout(text).paragraphs
        val olds = paragraphs.map { spansOf(text, it).firstOrNull() }
        val values = paragraphs.mapIndexed { i, paragraph ->
            val old = (olds[i] as? BaseSpan)?.getValue()
            if (paragraph.isSelected(minOf(from, to), maxOf(from, to))) mergeValue(old, active) else old
        }
        rewrite(editor, paragraphs, values, olds)
    }

    /**
     * Puts the spans back on the paragraph bounds after the text changed, each paragraph keeping
     * the value of its first span (its last one unless takeFirst); setStart and setEnd limit this
     * to the paragraphs of that range.
     */
    fun applyToSelection(editor: RichEditorText, setStart: Int?, setEnd: Int?, takeFirst: Boolean) {
        val text = editor.editableText
        var paragraphs: List<Paragraph> = EditorLayout(text).paragraphs
        if (setStart != null && setEnd != null) {
            val all = paragraphs
            val firstSelected = all.indexOfFirst { it.isSelected(setStart, setEnd) }
            var begin = firstSelected
            while (begin > 0 && spansOf(text, all[begin - 1]).isNotEmpty()) begin--
            paragraphs = all.filterIndexed { i, it ->
                it.isSelected(setStart, setEnd) || (begin in 0..i && i < firstSelected)
            }
        }
        val olds = paragraphs.map { paragraph ->
            spansOf(text, paragraph).let { if (takeFirst) it.firstOrNull() else it.lastOrNull() }
        }
        rewrite(editor, paragraphs, olds.map { (it as? BaseSpan)?.getValue() }, olds)
    }

    private fun rewrite(editor: RichEditorText, paragraphs: List<Paragraph>, values: List<Any?>, olds: List<Any?>) {
        val text = editor.editableText
        val first = paragraphs.firstOrNull()?.start ?: return
        val last = paragraphs.last().end
        text.getSpans(first, last, spanClass).filter { span ->
            paragraphs.any { overlaps(text, span, it) }
        }.forEach { text.removeSpan(it) }
        var number = 0
        paragraphs.forEachIndexed { i, paragraph ->
            val value = values[i]
            if (value == null) {
                number = 0
            } else {
                text.setSpan(
                    createSpan(editor, value, paragraph, ++number, olds[i]),
                    paragraph.start, paragraph.end,
                    if (paragraph.isLast) Spanned.SPAN_INCLUSIVE_INCLUSIVE else Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
    }

    private fun selectedParagraphs(editor: RichEditorText, start: Int, end: Int): List<Paragraph> =
        EditorLayout(editor.editableText).paragraphs.filter { it.isSelected(minOf(start, end), maxOf(start, end)) }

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
}
