/*
 * Runs deleteUnusedAttachmentFiles only when the given file is a directory; plain files are skipped.
 */
package com.fenvaro.note2.detail.ui.activity

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal suspend fun CoroutineScope.deleteUnusedAttachmentFilesIfDirectory(file: File) {
    if (file.isDirectory) {
        async { deleteUnusedAttachmentFiles(this, file) }.join()
    }
}
