/*
 * Launches the gallery screen with the note title text, the collected URIs and the starting index
 * held in the IntRef.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import android.net.Uri

import com.fenvaro.note.gallery.ui.activity.GalleryActivity

import kotlin.jvm.internal.Ref

internal suspend fun openGallery(
    activity: NoteDetailActivity,
    galleryList: ArrayList<Uri?>,
    position: Ref.IntRef
) {
    GalleryActivity.startActivity(
        activity,
        activity.dataBinding.titleEt.text.toString(),
        galleryList,
        position.element
    )
}
