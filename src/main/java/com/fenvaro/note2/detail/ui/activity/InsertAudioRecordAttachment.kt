/*
 * Adds the audio recording at path to the open note: it builds span attributes for the editor,
 * posts them to addAttachmentLiveData with no drawable, then stores a matching attachment row.
 */
package com.fenvaro.note2.detail.ui.activity

import com.fenvaro.note.editor.view.file.util.getFileName
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.text.editor.v2.style.SpanAttributes

suspend fun insertAudioRecordAttachment(path: String, model: NoteEditorViewModel) {
    // The current time in milliseconds is the attachment id for both the span and the database
    // row, which links the two.
    val attachmentId = System.currentTimeMillis()
    val fileName = getFileName(path)
    val spanAttributes = SpanAttributes()
    spanAttributes.setValue("attachmentId", attachmentId.toString())
    spanAttributes.setValue("attachmentFilePath", path)
    spanAttributes.setValue("attachmentFileName", fileName)
    spanAttributes.setValue("attachmentType", "AUDIO_RECORD".lowercase())
    model.addAttachmentLiveData.postValue(Pair(null, spanAttributes))
    // currentNote must be set; if it is null, this throws after the span has already been posted.
    DatabaseManager.instance.attachmentDao.insert(
        AttachmentEntity(
            id = attachmentId,
            noteId = model.currentNote!!.noteId,
            path = path,
            name = fileName,
            mineType = "AUDIO_RECORD".lowercase()
        )
    )
}
