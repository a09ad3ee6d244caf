/*
 * Decodes the bytes collected in the note output stream as UTF-8 text when run as a coroutine
 * block.
 */
package com.fenvaro.note2.backup.repository

import kotlinx.coroutines.CoroutineScope
import java.io.ByteArrayOutputStream
import java.io.OutputStream

class BackupRepositoryCloudRestoreNotesNoteJsonClosure(
    private val noteFileOutputStream: OutputStream?
) : suspend (CoroutineScope) -> String {
    override suspend fun invoke(scope: CoroutineScope): String {
        // The stream must be a ByteArrayOutputStream, because a null or other stream type makes
        // this cast throw.
        return (noteFileOutputStream as ByteArrayOutputStream).toString("UTF-8")
    }
}
