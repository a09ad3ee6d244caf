/*
 * Snapshots the editor text, splits it into paragraphs with RELayout and, for each paragraph, runs
 * the paragraph, character and attachment save closures in turn on the same scope, each appending
 * to its own list. Null text gives an empty snapshot, which still yields one empty paragraph.
 */
package com.fenvaro.note.editor.view.helper

import com.fenvaro.note.editor.view.RichEditorView
import com.fenvaro.note.editor.view.data.bean.AttachmentSpanBean
import com.fenvaro.note.editor.view.data.bean.CharacterSpanBean
import com.fenvaro.note.editor.view.data.bean.ParagraphSpanBean
import kotlinx.coroutines.CoroutineScope

/**
 * Reads the spans of a snapshot of the editor text paragraph by paragraph: character runs,
 * paragraph styles and attachments, in that order of the returned triple.
 */
class RichEditorHelperSaveClosure(
    private val view: RichEditorView,
) : suspend (CoroutineScope) -> Triple<MutableList<CharacterSpanBean>, MutableList<ParagraphSpanBean>, MutableList<AttachmentSpanBean>> {
    override suspend fun invoke(scope: CoroutineScope): Triple<MutableList<CharacterSpanBean>, MutableList<ParagraphSpanBean>, MutableList<AttachmentSpanBean>> {
        val spanned = ClonedSpannableString(view.text ?: "")
        // The lists are typed Any, so the result keeps only the beans of the expected type from
        // each list and drops anything else.
        val characterSpanList = mutableListOf<Any>()
        val paragraphSpanList = mutableListOf<Any>()
        val attachmentSpanList = mutableListOf<Any>()
        // Paragraphs are visited in text order, so the beans in each list follow their position in
        // the text.
        for (paragraph in RELayout(spanned).paragraphs) {
            RichEditorHelperSaveParagraphSpansClosure(spanned, paragraph, paragraphSpanList).invoke(scope)
            RichEditorHelperSaveCharacterSpansClosure(spanned, paragraph, characterSpanList).invoke(scope)
            RichEditorHelperSaveAttachmentSpansClosure(spanned, paragraph, attachmentSpanList).invoke(scope)
        }
        return Triple(
            characterSpanList.filterIsInstance<CharacterSpanBean>().toMutableList(),
            paragraphSpanList.filterIsInstance<ParagraphSpanBean>().toMutableList(),
            attachmentSpanList.filterIsInstance<AttachmentSpanBean>().toMutableList()
        )
    }
}
