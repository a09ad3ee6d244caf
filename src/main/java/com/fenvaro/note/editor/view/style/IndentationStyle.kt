package com.fenvaro.note.editor.view.style

import android.text.Editable
import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.data.Paragraph
import com.fenvaro.note.editor.view.helper.RichEditorHelper
import com.fenvaro.note.editor.view.span.IndentationSpan
import com.fenvaro.note.editor.view.style.core.ParagraphStyle

/**
 * Moves the selected paragraphs' leading margin right (isRight) or left by the value given in
 * pixels, between no margin and LEADING_MARGIN_MAX.
 */
class IndentationStyle(private val isRight: Boolean) : ParagraphStyle<Editable>(IndentationSpan::class.java) {

    override fun mergeValue(old: Any?, value: Any?): Any? {
        val step = value as? Int ?: return null
        val indentation = (old as? Int ?: 0) + if (isRight) step else -step
        return indentation.coerceAtMost(LEADING_MARGIN_MAX).takeIf { it > 0 }
    }

    override fun createSpan(value: Any, paragraph: Paragraph, number: Int, from: Any?): Any =
        IndentationSpan(value as Int, paragraph.isEmpty, paragraph.isFirst, paragraph.isLast)

    fun valuesInSelection(editor: RichEditorView): List<Int> = values(editor).filterIsInstance<Int>()

    companion object {
        /**
         * Four steps of the menu's indentation.
         */
        val LEADING_MARGIN_MAX: Int
            get() = RichEditorHelper.leadingMargining * 4
    }
}
