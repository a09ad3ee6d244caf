/*
 * Gson model pairing a category id with its name, under keys "id" and "name".
 */
package com.fenvaro.notes.detail.preview.model

import com.google.gson.annotations.SerializedName

data class PreviewCategory(
    @SerializedName(value = "id")
    val id: Long,
    @SerializedName(value = "name")
    val name: String,
)
