package com.fenvaro.note.editor.view.data.bean

/**
 * Every field has a default, so an empty bean means no text, no spans of any kind and a
 * richTextVersion of 1. styleSpanBeanList holds the styles of a note carried over from the first
 * editor; they are applied like character spans when the text is read.
 */
data class RichTextBean(
    var text: String = "",
    var characterSpanList: MutableList<CharacterSpanBean> = mutableListOf(),
    var paragraphSpanList: MutableList<ParagraphSpanBean> = mutableListOf(),
    var attachmentSpanList: MutableList<AttachmentSpanBean> = mutableListOf(),
    var richTextVersion: Int = 1,
    var styleSpanBeanList: MutableList<StyleSpanBean> = mutableListOf(),
)
