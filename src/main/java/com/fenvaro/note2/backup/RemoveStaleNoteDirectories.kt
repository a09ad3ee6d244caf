/*
 * Trashes Drive note folders whose name suffix after "_" names no current note, so the backup
 * keeps no folders for deleted notes. The folder named "Notes Trash" is always kept.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.backup.extension.getLastPartAfterByChar
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.tools.drive.core.model.DriveFile
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

//删除己经没有笔记的目录
internal suspend fun GoogleCloudBackup.removeStaleNoteDirectories(
    scope: CoroutineScope,
    notesDirectoryFiles: List<DriveFile>
) {
    // Trashed notes and note id 1 are left out, so their folders also count as stale.
    val notes = DatabaseManager.getInstance().noteDao.getAll().filter { !it.isTrash && it.noteId != 1L }
    val noteIds = notes.map { it.noteId.toString() }.toSet()
    val deleteDirectoryFiles = notesDirectoryFiles.filter {
        // For example, "note_42" is kept only while a live note 42 exists.
        it.name != "Notes Trash" &&
                getLastPartAfterByChar(it.name, "_") !in noteIds
    }

    // Each async is joined before the next one starts, so folders are trashed one at a time.
    deleteDirectoryFiles.forEach { item ->
        scope.async {
            trashDirectoryFile(item)
        }.apply {
            join()
        }
    }
}
