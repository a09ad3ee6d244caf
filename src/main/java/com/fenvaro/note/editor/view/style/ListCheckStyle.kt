/*
 * Turns the selected paragraphs into checklist items through ParagraphStyle, which keeps one
 * ListCheckSpan per paragraph and clears the number and bullet styles first.
 */
package com.fenvaro.note.editor.view.style

import android.text.Editable
import com.fenvaro.note.editor.view.data.Paragraph
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note.editor.view.helper.RichEditorHelper
import com.fenvaro.note.editor.view.span.ListCheckSpan
import com.fenvaro.note.editor.view.style.core.ParagraphStyle

/**
 * Makes the selected paragraphs checklist items; an item keeps its checked state while the
 * paragraphs are rearranged.
 */
class ListCheckStyle : ParagraphStyle<Editable>(ListCheckSpan::class.java) {

    override val excludedStyles: List<ParagraphStyle<Editable>>
        get() = listOf(RichStyle.LIST_NUMBER_STYLE, RichStyle.LIST_BULLET_STYLE)

    /**
     * The checked state is copied from the paragraph's previous ListCheckSpan. A paragraph without
     * one starts unchecked.
     */
    override fun createSpan(value: Any, paragraph: Paragraph, number: Int, from: Any?): Any =
        ListCheckSpan(
            (from as? ListCheckSpan)?.isCheck ?: false,
            RichEditorHelper.leadingMargining,
            paragraph.isEmpty,
            paragraph.isFirst,
            paragraph.isLast
        )

    /**
     * The checked state also counts, so a span that differs only in its check is treated as
     * changed and rewritten.
     */
    override fun sameSpan(span: Any, wanted: Any): Boolean =
        super.sameSpan(span, wanted) && (span as ListCheckSpan).isCheck == (wanted as ListCheckSpan).isCheck
}
