/*
 * Mutable holder pairing a type string with either exported editor content or an attachment bean,
 * both optional.
 */
package com.fenvaro.note.editor.data

import com.fenvaro.note.editor.data.bean.RichEditorAttachmentBean
import com.fenvaro.text.editor.export.EditorContent

data class RichEditorContent(var type: String, var editorContent: EditorContent? = null, var attachment: RichEditorAttachmentBean? = null)
