package com.fenvaro.text.editor.v1.style

import com.fenvaro.text.editor.v1.RichTextStyle
import com.fenvaro.text.editor.v1.model.Paragraph
import com.fenvaro.text.editor.v1.span.ListCheckSpan
import com.fenvaro.text.editor.v1.style.core.ParagraphStyle
import com.fenvaro.text.editor.weight.RichEditorText

/**
 * Makes the selected paragraphs a task list; a paragraph keeps the refresh callback of its former
 * task span.
 */
class ListCheckStyle : ParagraphStyle(ListCheckSpan::class.java) {

    override val excludedStyles: List<ParagraphStyle>
        get() = listOf(RichTextStyle.LIST_NUMBER_STYLE, RichTextStyle.LIST_BULLET_STYLE)

    override fun createSpan(editor: RichEditorText, value: Any, paragraph: Paragraph, number: Int, from: Any?): Any =
        ListCheckSpan(
            editor.context, ListCheckSpan.leadingMargin,
            paragraph.isEmpty, paragraph.isFirst, paragraph.isLast,
            (from as? ListCheckSpan)?.onRefresh
        )
}
