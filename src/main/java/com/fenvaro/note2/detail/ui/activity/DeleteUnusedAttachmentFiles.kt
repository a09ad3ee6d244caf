/*
 * Passes each file in a folder to deleteAttachmentFileIfUnused, joining each one before
 * starting the next, and returns at once if listFiles yields null.
 */
package com.fenvaro.note2.detail.ui.activity

import java.io.File

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

suspend fun deleteUnusedAttachmentFiles(scope: CoroutineScope, target: File) {
    val anotherFilesInFolder = target.listFiles() ?: return

    anotherFilesInFolder.forEach {
        scope.async {
            deleteAttachmentFileIfUnused(it)
        }.join()
    }

}
