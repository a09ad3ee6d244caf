/*
 * One saved note block: a type name with either rich text or attachment data, plus a version.
 */
package com.fenvaro.note.editor.data.bean

import com.fenvaro.note.editor.view.data.bean.RichTextBean

data class RichEditorBean(
    var type: String,
    var richTextBean: RichTextBean? = null,
    var attachment: RichEditorAttachmentBean? = null,
    var richEditorVersion: Int = 1,
)
