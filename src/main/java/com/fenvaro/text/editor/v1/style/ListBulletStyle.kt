/*
 * Puts a ListBulletSpan on each selected paragraph. It uses ListCheckSpan's leading margin so that
 * every list kind indents by the same width.
 */
package com.fenvaro.text.editor.v1.style

import com.fenvaro.text.editor.v1.RichTextStyle
import com.fenvaro.text.editor.v1.model.Paragraph
import com.fenvaro.text.editor.v1.span.ListBulletSpan
import com.fenvaro.text.editor.v1.span.ListCheckSpan
import com.fenvaro.text.editor.v1.style.core.ParagraphStyle
import com.fenvaro.text.editor.weight.RichEditorText

/**
 * Makes the selected paragraphs a bulleted list.
 */
class ListBulletStyle : ParagraphStyle(ListBulletSpan::class.java) {

    /**
     * Whenever the merged value is non-null, ParagraphStyle first applies false with these styles.
     * This takes numbered and task lists off the same range.
     */
    override val excludedStyles: List<ParagraphStyle>
        get() = listOf(RichTextStyle.LIST_NUMBER_STYLE, RichTextStyle.LIST_CHECK_STYLE)

    /**
     * The value is not read; the span depends only on the paragraph's flags.
     */
    override fun createSpan(editor: RichEditorText, value: Any, paragraph: Paragraph, number: Int, from: Any?): Any =
        ListBulletSpan(ListCheckSpan.leadingMargin, paragraph.isEmpty, paragraph.isFirst, paragraph.isLast)
}
