/*
 * Collects file URIs of image, video and sketch attachments that have a path, records where
 * imageUri sits among them, then opens the gallery on the main dispatcher.
 */
package com.fenvaro.note2.detail.ui.activity.detail

import android.net.Uri

import java.io.File

import kotlin.jvm.internal.Ref

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.openImageGallery(
    activity: NoteDetailActivity,
    imageUri: String?
) {
    // IntRef starts at 0, so an imageUri that matches no path opens the gallery at its first item.
    val position = Ref.IntRef()
    val galleryList = arrayListOf<Uri?>()
    val deferred = async {
        loadAttachments(activity)
    }
    val beans = deferred.await()
    beans.forEach {
        // Only image, video and sketch attachments are shown in the gallery
        if (it.attachmentType == "IMAGE" ||
            it.attachmentType == "VIDEO" ||
            it.attachmentType == "SKETCH"
        ) {
            val imgUri = it.filePath
            if (imgUri != null) {
                val uri = Uri.fromFile(File(imgUri))
                galleryList.add(uri)
                if (imageUri == imgUri) {
                    // For example, IMAGE a, AUDIO b and VIDEO c with imageUri c give the list [a,
                    // c] and index 1.
                    position.element = galleryList.indexOf(uri)
                }
            }
        }
    }

    CoroutineScope(Dispatchers.Main).launch {
        openGallery(
            activity, galleryList, position
        )
    }

}
