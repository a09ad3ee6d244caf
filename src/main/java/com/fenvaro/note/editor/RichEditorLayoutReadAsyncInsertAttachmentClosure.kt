/*
 * Re-inserts video and file attachments while saved content is read back. Each stored path is
 * resolved to a uri, and the layout's matching insert method is called at the given position with
 * the active flag false.
 */
package com.fenvaro.note.editor

import com.fenvaro.note.editor.view.file.util.getUriByPath
import com.fenvaro.note.editor.view.span.ImageSpan

class RichEditorLayoutReadAsyncInsertAttachmentClosure(private val layout: RichEditorLayout) :
    Function4<ImageSpan.ATTACHMENT, Long, String, Int, Unit> {

    override fun invoke(attachmentType: ImageSpan.ATTACHMENT, attachmentId: Long, path: String, selectionStart: Int) {
        when (attachmentType) {
            ImageSpan.ATTACHMENT.VIDEO -> {
                // A path that resolves to no uri is skipped silently; other attachment types are
                // ignored.
                getUriByPath(path)?.let {
                    layout.insertVideo(attachmentId, it, path, selectionStart, false)
                }
            }
            ImageSpan.ATTACHMENT.FILE -> {
                getUriByPath(path)?.let {
                    layout.insertFile(attachmentId, it, path, selectionStart, false)
                }
            }
            else -> Unit
        }
    }
}
