/*
 * Each invocation appends one RichEditorAttachmentBean, with the INNER insert type, built from the
 * given id, type, path and MIME type, to the caller-owned list supplied at construction.
 */
package com.fenvaro.note.editor

import com.fenvaro.note.editor.data.bean.RichEditorAttachmentBean
import com.fenvaro.note.editor.data.enums.RichEditorAttachmentInsertType

class RichEditorLayoutGetAttachmentClosure(private val attachments: MutableList<RichEditorAttachmentBean>) :
    Function4<String, Long, String?, String?, Unit> {

    override fun invoke(
        attachmentType: String,
        attachmentId: Long,
        filePath: String?,
        mimeType: String?
    ) {
        // No check for duplicate ids: invoking twice with the same id adds two entries.
        attachments.add(
            RichEditorAttachmentBean(
                RichEditorAttachmentInsertType.INNER.name,
                attachmentId,
                attachmentType,
                filePath,
                mimeType
            )
        )
    }
}
