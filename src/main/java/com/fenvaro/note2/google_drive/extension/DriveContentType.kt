/*
 * Defines the Drive folder content type, whose MIME string is used to create and find folders.
 */
package com.fenvaro.note2.google_drive.extension

import org.apache.http.Consts
import org.apache.http.entity.ContentType

object DriveContentType {
    val DRIVE_FOLDER: ContentType = ContentType.create("application/vnd.google-apps.folder", Consts.ISO_8859_1)
}
