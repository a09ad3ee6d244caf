/*
 * Holds one app-wide listener, set by init, that receives share-media and open-video requests as
 * Uris; it stays null until init runs.
 */
package com.fenvaro.note.gallery.config

import android.net.Uri

object GalleryConfig {
    @JvmStatic
    var onConfigListener: OnConfigListener? = null
        private set

    fun init(listener: OnConfigListener) {
        onConfigListener = listener
    }

    interface OnConfigListener {
        fun onShareMedia(uri: Uri)
        fun onOpenVideo(uri: Uri)
    }
}
