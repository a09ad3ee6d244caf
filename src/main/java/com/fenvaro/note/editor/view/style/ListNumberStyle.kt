/*
 * Numbers the selected paragraphs through ParagraphStyle, which keeps one ListNumberSpan per
 * paragraph and clears the bullet and checklist styles first.
 */
package com.fenvaro.note.editor.view.style

import android.text.Editable
import com.fenvaro.note.editor.view.data.Paragraph
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note.editor.view.helper.RichEditorHelper
import com.fenvaro.note.editor.view.span.ListNumberSpan
import com.fenvaro.note.editor.view.style.core.ParagraphStyle

/**
 * Makes the selected paragraphs a numbered list; each row of numbered paragraphs counts from 1.
 */
class ListNumberStyle : ParagraphStyle<Editable>(ListNumberSpan::class.java) {

    override val excludedStyles: List<ParagraphStyle<Editable>>
        get() = listOf(RichStyle.LIST_BULLET_STYLE, RichStyle.LIST_CHECK_STYLE)

    /**
     * In rewrite, number counts up along consecutive styled paragraphs and restarts after an
     * unstyled one: styled, plain, styled, styled gives 1, -, 1, 2.
     */
    override fun createSpan(value: Any, paragraph: Paragraph, number: Int, from: Any?): Any =
        ListNumberSpan(number, RichEditorHelper.leadingMargining, paragraph.isEmpty, paragraph.isFirst, paragraph.isLast)

    /**
     * The number is compared too, so renumbering after an insert replaces the spans.
     */
    override fun sameSpan(span: Any, wanted: Any): Boolean =
        super.sameSpan(span, wanted) && (span as ListNumberSpan).number == (wanted as ListNumberSpan).number
}
