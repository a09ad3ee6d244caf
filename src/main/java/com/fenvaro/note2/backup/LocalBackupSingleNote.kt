/*
 * Backs up one note into a per-device folder under the backup directory, named from the note's
 * cleaned title and its id. The five LocalBackup writers then run concurrently in the caller's
 * scope.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.bean.Note
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

suspend fun CoroutineScope.singleLocalBackupNote(
    localBackup: LocalBackup,
    backupDirectory: String,
    note: Note
): List<*> {
    var path = File(backupDirectory, localBackup.backupDeviceUUID)
    if (!path.exists()) {
        path.mkdirs()
    }

    // For title "a/b" and noteId 42 the folder is named "a_b_42".
    val folder = File(
        path,
        folderNamePart(note.title) + "_" + note.noteId
    )
    val files = path.listFiles()
    if (files?.isNotEmpty() == true) {
        val listFiles = path.listFiles()
        val listOldFiles = mutableListOf<File>()
        // reuse an earlier folder of this note, whose title may have changed since
        listFiles!!.filter { it.isDirectory && it.name.endsWith("_" + note.noteId) }
            .forEach {
                listOldFiles.add(it)
            }
        if (listOldFiles.isNotEmpty()) {
            // Only the first match is renamed. The result of renameTo is not checked, so if the
            // rename fails, the mkdirs below makes a new folder.
            listOldFiles[0].renameTo(folder)
        }
    }
    if (!folder.exists()) {
        folder.mkdirs()
    }
    // single backup note
    val single = listOf(
        // auto backup note file
        async { localBackup.autoLocalBackupNoteDataFile(note, folder) },
        // auto backup note category file
        async { localBackup.autoLocalBackupNoteCategoryFile(note, folder) },
        // auto backup note labels file
        async { localBackup.autoLocalBackupNoteLabelsFile(note, folder) },
        // auto backup note attachments file
        async { localBackup.autoLocalBackupNoteAttachmentsFile(note, folder) },
        // auto backup note doodle file
        async { localBackup.autoLocalBackupNoteDoodleFile(note, folder) }
    )
    // Results keep the launch order: note, category, labels, attachments, doodle.
    return single.awaitAll()
}

/**
 * A null title becomes the text "null" through toString.
 */
private fun folderNamePart(title: String?): String =
    title.toString().replace('/', '_').replace('\\', '_').replace('\u0000', '_')
