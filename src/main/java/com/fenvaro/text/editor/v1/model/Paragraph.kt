/*
 * Models one paragraph as a text range with first and last flags, and tests whether a caret or
 * selection touches it; both isSelected overloads apply the same rules. Equality and hashing use
 * only start and end, so the flags never affect lookups in sets or maps.
 */
package com.fenvaro.text.editor.v1.model

import com.fenvaro.text.editor.v1.base.BaseSelection

class Paragraph(val start: Int, val end: Int) : BaseSelection(start, end) {
    var isFirst = false
    var isLast = false

    constructor(start: Int, end: Int, isFirst: Boolean, isLast: Boolean) : this(start, end) {
        this.isFirst = isFirst
        this.isLast = isLast
    }

    fun isSelected(selection: Selection?): Boolean {
        if (selection == null) return false
        return if (selection.isEmpty) {
            val selected = selection.start >= selectionStart && selection.end < selectionEnd
            // A caret at the exact end offset counts only for the last paragraph: for a paragraph
            // 0..10, a caret at 10 matches only if isLast is set.
            val lastPara =
                selection.start >= selectionStart && selection.end <= selectionEnd && isLast
            selected || lastPara
        } else {
            // A non-empty selection counts when the clamped intersection holds at least one
            // character: paragraph 0..10 and selection 10..15 give 10 < 10, which is false.
            val selectionStart = selectionStart.coerceAtLeast(selection.start)
            val selectionEnd = selectionEnd.coerceAtMost(selection.end)
            selectionStart < selectionEnd
        }
    }

    fun isSelected(from: Int, to: Int): Boolean {
        return if (from == to) {
            val selected = from >= selectionStart && to < selectionEnd
            val lastPara =
                from >= selectionStart && to <= selectionEnd && isLast
            selected || lastPara
        } else {
            val selectionStart = selectionStart.coerceAtLeast(from)
            val selectionEnd = selectionEnd.coerceAtMost(to)
            selectionStart < selectionEnd
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Paragraph) return false

        if (start != other.start) return false
        if (end != other.end) return false

        return true
    }

    override fun hashCode(): Int {
        var result = start
        result = 31 * result + end
        return result
    }

    override fun toString(): String {
        return "Paragraph(start=$start, end=$end)"
    }
}
