/*
 * Decides whether a Drive entry is a folder by comparing its MIME type with the Google Drive
 * folder type; a null type never matches.
 */
package com.fenvaro.tools.drive.google.utils

import com.fenvaro.tools.drive.core.model.DriveFile

object GoogleDriveUtils {
    fun fileIsDirectory(driveFile: DriveFile): Boolean {
        return fileIsDirectory(driveFile.mimeType)
    }

    fun fileIsDirectory(mimeType: String?): Boolean {
        return mimeType == "application/vnd.google-apps.folder"
    }
}
