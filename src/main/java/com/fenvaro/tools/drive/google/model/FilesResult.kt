/*
 * One listing result holds a directory's files and a page token; the directory itself is kept
 * private.
 */
package com.fenvaro.tools.drive.google.model

import com.fenvaro.tools.drive.core.model.DriveFile

data class FilesResult(
    private val directory: DriveFile,
    val files: List<DriveFile>,
    val pageToken: String?
)
