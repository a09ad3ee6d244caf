/*
 * Parcelable gallery entry carried in intent extras; the activity checks type against "video" and
 * "graffiti".
 */
package com.fenvaro.text.gallery.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class GalleryItem(
    val id: Long,
    val filePath: String,
    val type : String
) : Parcelable
