/*
 * Suspend block that decodes the bytes collected in a JSON file stream as UTF-8; the stream must
 * be a non-null ByteArrayOutputStream.
 */
package com.fenvaro.note2.backup.repository

import java.io.ByteArrayOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope

class BackupRepositoryCloudBackupNoteFilesByJsonFileCloudCategoryJsonClosure(
    private val jsonFileOutputStream: OutputStream?
) : suspend (CoroutineScope) -> String {

    override suspend fun invoke(scope: CoroutineScope): String =
        (jsonFileOutputStream as ByteArrayOutputStream).toString("UTF-8")
}
