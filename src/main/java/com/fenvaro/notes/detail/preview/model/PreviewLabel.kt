/*
 * Gson model pairing a label id with its name, under keys "id" and "name".
 */
package com.fenvaro.notes.detail.preview.model

import com.google.gson.annotations.SerializedName

data class PreviewLabel(
    @SerializedName(value = "id")
    val id: Long,
    @SerializedName(value = "name")
    val name: String,
)
