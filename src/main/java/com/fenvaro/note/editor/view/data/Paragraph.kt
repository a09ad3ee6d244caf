package com.fenvaro.note.editor.view.data

/**
 * One paragraph of the editor text: start to end, the end just after its line break. Only the
 * last paragraph has no break, and it is empty when the text ends with one.
 */
class Paragraph(val start: Int, val end: Int, val isFirst: Boolean, val isLast: Boolean) {

    val isEmpty: Boolean get() = start == end

    /**
     * A caret selects the paragraph it stands in; a caret at the very end counts only for the last
     * paragraph. A range selects the paragraphs it shares at least one character with.
     */
    fun isSelected(from: Int, to: Int): Boolean {
        return if (from == to) {
            (from >= start && to < end) || (from >= start && to <= end && isLast)
        } else {
            maxOf(start, from) < minOf(end, to)
        }
    }

    override fun equals(other: Any?): Boolean =
        other is Paragraph && start == other.start && end == other.end

    override fun hashCode(): Int = 31 * start + end

    override fun toString(): String = "Paragraph(start=$start, end=$end)"
}
