/*
 * Gson model of an attachment linked to a note by noteId; the serialized keys equal the property
 * names, including "mineType", and only path may be null.
 */
package com.fenvaro.notes.detail.preview.model

import com.google.gson.annotations.SerializedName

data class PreviewAttachment(
    @SerializedName(value = "id")
    var id: Long = 0L,
    @SerializedName(value = "noteId")
    var noteId: Long = 0L,

    @SerializedName(value = "path")
    var path: String? = "",

    @SerializedName(value = "name")
    var name: String = "",

    @SerializedName(value = "mineType")
    var mineType: String = "",
)
