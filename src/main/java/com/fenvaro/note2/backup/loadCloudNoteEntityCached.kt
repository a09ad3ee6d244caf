/*
 * Loads a note folder's note.json as a NoteEntity, preferring the locally cached JSON when the
 * recorded cloud file equals the current one, else downloading via loadCloudNoteEntity.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.tools.drive.core.model.DriveFile
import java.util.concurrent.CancellationException

suspend fun GoogleCloudBackup.loadCloudNoteEntityCached(
    notesDirectory: DriveFile?,
    readCache: Boolean
): NoteEntity? {
    val directory = notesDirectory ?: throw CancellationException("loadCloudNoteInfo directory is null")
    // Without readCache or a remembered entry, the file is looked up and remembered; if absent,
    // null is returned.
    val driveNoteJsonFile = if (readCache && driveNoteJsonFileList.containsKey(directory.id)) {
        driveNoteJsonFileList[directory.id]
    } else {
        (loadNotesDirectoryJsonFile(directory, "note.json") ?: return null).also {
            driveNoteJsonFileList.put(directory.id, it)
        }
    }
    // Reached only when a null was remembered; removing it lets the next call look it up again.
    if (driveNoteJsonFile == null) {
        driveNoteJsonFileList.remove(directory.id)
        throw CancellationException("driveNoteJsonFile is null")
    }
    return if (driveNoteJsonFile != getSharedPreferencesCacheCloudFile(driveNoteJsonFile.id)) {
        loadCloudNoteEntity(directory, driveNoteJsonFile)
    } else {
        // 缓存
        val cacheFile = getNotesDirectoryJsonCacheFile(
            directory.id,
            "note.json",
        )
        return if (cacheFile != null) {
            gson.fromJson(cacheFile, NoteEntityTypeToken().type)
        } else {
            loadCloudNoteEntity(directory, driveNoteJsonFile)
        }
    }
}
