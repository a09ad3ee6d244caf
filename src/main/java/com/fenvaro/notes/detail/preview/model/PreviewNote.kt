/*
 * Gson model of a backed-up note.json, with just the fields the preview shows; the serialized keys
 * equal the property names of the note bean.
 */
package com.fenvaro.notes.detail.preview.model

import com.google.gson.annotations.SerializedName

data class PreviewNote(
    @SerializedName(value = "noteId")
    var noteId: Long = 0L,
    @SerializedName(value = "creationTime")
    var creationTime: Long = 0L,
    @SerializedName(value = "lastUpdatedTime")
    var lastUpdatedTime: Long = 0L,
    @SerializedName(value = "title")
    var title: String = "",
    @SerializedName(value = "content")
    var content: String = "",
    @SerializedName(value = "colorItemId")
    var colorItemId: Long = 0L,
)
