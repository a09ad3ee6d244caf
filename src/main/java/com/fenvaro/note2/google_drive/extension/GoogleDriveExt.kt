/*
 * Extends the Drive client with suspending calls that find or create a folder. Each request runs
 * its blocking execute on the IO dispatcher. fetchOrCreateAppFolder lists folders through
 * getAppFolder and returns the first id, creating a folder named folderName only when that list is
 * empty.
 */
package com.fenvaro.note2.google_drive.extension

import com.google.api.services.drive.Drive
import com.google.api.services.drive.DriveRequest
import com.google.api.services.drive.model.File
import com.google.api.services.drive.model.FileList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun <T> DriveRequest<T>.executeWithCoroutines(): T = withContext(
    Dispatchers.IO) {
    execute()
}

suspend fun Drive.fetchOrCreateAppFolder(folderName: String): String {
    val q = this.getAppFolder()
    // The request asks only for the id field, which is the only field read from the created
    // folder.
    return if (q.files.isNotEmpty()) q.getFirst().id else this.files().create(File().apply {
        name = folderName
        mimeType = DriveContentType.DRIVE_FOLDER.mimeType
    }).setFields("id").executeWithCoroutines().id
}

suspend fun Drive.getAppFolder(): FileList {
    val list = this.files().list()
        .setSpaces("drive")
        .setQ("mimeType = '${DriveContentType.DRIVE_FOLDER.mimeType}'")
    return list.executeWithCoroutines()
}

/**
 * Throws on an empty list, so callers check files first, as fetchOrCreateAppFolder does.
 */
fun FileList.getFirst(): File = this.files[0]
