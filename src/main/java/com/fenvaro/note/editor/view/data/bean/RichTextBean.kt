package com.fenvaro.note.editor.view.data.bean

/**
 * Every field has a default, so an empty bean means no text, no spans of any kind and a
 * richTextVersion of 1.
 */
data class RichTextBean(
    var text: String = "",
    var characterSpanList: MutableList<CharacterSpanBean> = mutableListOf(),
    var paragraphSpanList: MutableList<ParagraphSpanBean> = mutableListOf(),
    var attachmentSpanList: MutableList<AttachmentSpanBean> = mutableListOf(),
    var richTextVersion: Int = 1,
)
