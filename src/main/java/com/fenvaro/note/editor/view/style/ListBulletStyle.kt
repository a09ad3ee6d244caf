/*
 * Makes bullet items through ParagraphStyle, which keeps one ListBulletSpan per paragraph.
 */
package com.fenvaro.note.editor.view.style

import android.text.Editable
import com.fenvaro.note.editor.view.data.Paragraph
import com.fenvaro.note.editor.view.data.enums.RichStyle
import com.fenvaro.note.editor.view.helper.RichEditorHelper
import com.fenvaro.note.editor.view.span.ListBulletSpan
import com.fenvaro.note.editor.view.style.core.ParagraphStyle

/**
 * Makes the selected paragraphs a bulleted list.
 */
class ListBulletStyle : ParagraphStyle<Editable>(ListBulletSpan::class.java) {

    /**
     * Before bullets are set, false is applied to these styles over the same range.
     */
    override val excludedStyles: List<ParagraphStyle<Editable>>
        get() = listOf(RichStyle.LIST_NUMBER_STYLE, RichStyle.LIST_CHECK_STYLE)

    /**
     * The span is ignored when the paragraph is empty, last and not first, so it draws no bullet
     * and takes no margin.
     */
    override fun createSpan(value: Any, paragraph: Paragraph, number: Int, from: Any?): Any =
        ListBulletSpan(RichEditorHelper.leadingMargining, paragraph.isEmpty, paragraph.isFirst, paragraph.isLast)
}
