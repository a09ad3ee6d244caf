/*
 * Holds the share, save and open-video hooks that EditorGalleryActivity's onShare, onSaveImage and
 * onClickOpenVideo call by default. Each hook takes the file path of the current gallery item.
 */
package com.fenvaro.text.gallery.config

object EditorGalleryConfig {

    /**
     * Callback method used when sharing an image
     * @param filePath  The file path of the image
     */
    internal fun shareImage(filePath: String) {}

    /**
     * Method for saving an image callback
     * @param filePath  The file path of the image
     */
    internal fun saveImage(filePath: String) {}

    /**
     * Callback method for opening a video
     * @param filePath  The file path of the video
     */
    internal fun clickOpenVideo(filePath: String) {}
}
