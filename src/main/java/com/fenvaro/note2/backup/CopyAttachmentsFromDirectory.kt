/*
 * Copies each file in an "attachment" child of a document tree into the app's files/attachment
 * directory, and creates that directory when it is missing.
 */
package com.fenvaro.note2.backup

import androidx.documentfile.provider.DocumentFile
import java.io.File

/**
 * Returns one Unit for each child of fileDir; only a child directory named "attachment" causes any
 * copying.
 */
internal inline fun copyAttachmentsFromDirectory(fileDir: DocumentFile, backup: LocalBackup): List<Unit> {
    return fileDir.listFiles().map { dir ->
        if (dir.isDirectory && dir.name == "attachment") {
            dir.listFiles().forEach { file ->
                val attachmentDir =
                    File(backup.application.filesDir, "attachment")
                if (!attachmentDir.exists()) {
                    attachmentDir.mkdirs()
                }
                backup.copyDocumentFileToNoteDir(
                    file,
                    File(
                        backup.application.filesDir.absolutePath + File.separator + "attachment"
                    )
                )
            }
        }
    }
}
