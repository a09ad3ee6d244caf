/*
 * Adds the graffiti image at path to the open note: it decodes the file to a bitmap, posts it as a
 * drawable with span attributes to addAttachmentLiveData, then stores the matching attachment row.
 */
package com.fenvaro.note2.detail.ui.activity

import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.util.DisplayMetrics
import com.fenvaro.note.editor.view.file.util.getFileName
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.text.editor.v2.style.SpanAttributes

suspend fun insertGraffitiAttachment(path: String, model: NoteEditorViewModel) {
    val options = BitmapFactory.Options()
    // Marks the decoded bitmap as 160 dpi, so the BitmapDrawable built with the app resources
    // sizes it for the screen density.
    options.inDensity = DisplayMetrics.DENSITY_DEFAULT
    val bitmap = BitmapFactory.decodeFile(path, options)
    // This millisecond timestamp is both the span's attachmentId and the row's key, which ties the
    // span to its database entry.
    val attachmentId = System.currentTimeMillis()
    val fileName = getFileName(path)
    val spanAttributes = SpanAttributes()
    spanAttributes.setValue("attachmentId", attachmentId.toString())
    spanAttributes.setValue("attachmentFilePath", path)
    spanAttributes.setValue("attachmentFileName", fileName)
    spanAttributes.setValue("attachmentType", "GRAFFITI".lowercase())
    model.addAttachmentLiveData.postValue(
        Pair(
            BitmapDrawable(
                model.getApplication<android.app.Application>().resources, bitmap
            ), spanAttributes
        )
    )
    // currentNote must be set, and the row's fileType repeats the span's attachmentType string.
    DatabaseManager.instance.attachmentDao.insert(
        AttachmentEntity(
            id = attachmentId,
            noteId = model.currentNote!!.noteId,
            path = path,
            name = fileName,
            mineType = "GRAFFITI".lowercase()
        )
    )
}
