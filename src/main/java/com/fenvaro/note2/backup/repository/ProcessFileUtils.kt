/*
 * Reads the JSON files that a cloud restore downloads into memory back into the note's data: the
 * download leaves each file's text in a ByteArrayOutputStream.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.google.gson.Gson
import java.io.ByteArrayOutputStream
import java.io.OutputStream

object ProcessFileUtils {

    /**
     * Decodes the buffered bytes as UTF-8 only when the stream is a ByteArrayOutputStream; a null
     * stream or any other OutputStream yields null instead of text.
     */
    private fun OutputStream?.readText(): String? =
        (this as? ByteArrayOutputStream)?.toString("UTF-8")

    /**
     * Returns the JSON text without parsing it.
     */
    fun readNoteJson(outputStream: OutputStream?): String? = outputStream.readText()

    /**
     * Each reader makes a new Gson and parses against the Type that its token object supplies.
     * Gson returns null for null text, so a stream that readText rejects gives null rather than an
     * exception.
     */
    fun readLabelJson(outputStream: OutputStream?): List<LabelEntity>? =
        Gson().fromJson(outputStream.readText(), LabelEntityListTypeToken().type)

    fun readAttachmentJson(outputStream: OutputStream?): List<AttachmentEntity>? =
        Gson().fromJson(outputStream.readText(), AttachmentEntityListTypeToken().type)

    /**
     * Expects one JSON object, not an array, unlike the label, attachment and line readers.
     */
    fun readCategoryJson(outputStream: OutputStream?): CategoryEntity? =
        Gson().fromJson(outputStream.readText(), CategoryEntityTypeToken().type)

    fun readLineEntityJson(outputStream: OutputStream?): List<LineEntity>? =
        Gson().fromJson(outputStream.readText(), LineEntityListTypeToken().type)

    fun readColorItemSourceJson(outputStream: OutputStream?): ColorItemSource? =
        Gson().fromJson(outputStream.readText(), ColorItemSourceTypeToken().type)
}
