/*
 * Builds an attachment bean for each ImageSpan that overlaps one paragraph of a cloned spannable.
 * Each bean is appended to a list owned by the caller.
 */
package com.fenvaro.note.editor.view.helper

import com.fenvaro.note.editor.view.data.Paragraph
import com.fenvaro.note.editor.view.data.bean.AttachmentSpanBean
import com.fenvaro.note.editor.view.span.ImageSpan
import kotlinx.coroutines.CoroutineScope

class RichEditorHelperSaveAttachmentSpansClosure(
    private val spanned: ClonedSpannableString,
    private val paragraph: Paragraph,
    private val attachmentSpanList: MutableList<Any>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        spanned.getSpans(paragraph.start, paragraph.end, ImageSpan::class.java).forEach { span ->
            val spanStart = span?.let { spanned.getSpanStart(it) } ?: Int.MAX_VALUE
            val spanEnd = span?.let { spanned.getSpanEnd(it) } ?: Int.MAX_VALUE
            val spanType = RichEditorHelper.getImageSpanType(span)
            // Ranges are clipped to the paragraph, so a span 3..12 in paragraph 5..20 is saved as
            // 5..12.
            val currentSpanStart = maxOf(spanStart, paragraph.start)
            val currentSpanEnd = minOf(spanEnd, paragraph.end)

            spanType?.let { _ ->
                AttachmentSpanBean(span!!.attachmentId, span.filePath, span.fileName).apply {
                    name = spanType
                    this.spanStart = currentSpanStart
                    this.spanEnd = currentSpanEnd
                }.also {
                    log { "attachmentSpanBean -> $it, attachmentSpanBean.spanStart -> ${it.spanStart}" }
                    attachmentSpanList += it
                }
            }
        }
    }
}
