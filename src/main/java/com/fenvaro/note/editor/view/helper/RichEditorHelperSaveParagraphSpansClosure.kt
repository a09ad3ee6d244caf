/*
 * Passes each paragraph style overlapping one paragraph of a cloned spannable to
 * RichEditorHelper.convertParagraphText. That call saves each style, clipped to the paragraph,
 * into the caller's list.
 */
package com.fenvaro.note.editor.view.helper

import android.text.style.ParagraphStyle
import com.fenvaro.note.editor.view.data.Paragraph
import kotlinx.coroutines.CoroutineScope

class RichEditorHelperSaveParagraphSpansClosure(
    private val spanned: ClonedSpannableString,
    private val paragraph: Paragraph,
    private val paragraphSpanList: MutableList<Any>,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Order follows what getSpans returns; no sorting is done here.
        val paragraphSpans = spanned.getSpans(paragraph.start, paragraph.end, ParagraphStyle::class.java)
        RichEditorHelper.convertParagraphText(spanned,
            paragraph.start,
            paragraph.end,
            paragraphSpans,
            paragraphSpanList)
    }
}
