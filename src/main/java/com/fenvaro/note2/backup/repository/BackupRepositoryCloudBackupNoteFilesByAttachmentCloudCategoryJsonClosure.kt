/*
 * Suspend block that returns the text written into a category JSON output stream, decoded as
 * UTF-8.
 */
package com.fenvaro.note2.backup.repository

import java.io.ByteArrayOutputStream
import java.io.OutputStream
import kotlinx.coroutines.CoroutineScope

class BackupRepositoryCloudBackupNoteFilesByAttachmentCloudCategoryJsonClosure(
    private val categoryJsonFileOutputStream: OutputStream?
) : suspend (CoroutineScope) -> String {

    /**
     * A null stream, or any OutputStream that is not a ByteArrayOutputStream, makes the cast
     * throw.
     */
    override suspend fun invoke(scope: CoroutineScope): String =
        (categoryJsonFileOutputStream as ByteArrayOutputStream).toString("UTF-8")
}
