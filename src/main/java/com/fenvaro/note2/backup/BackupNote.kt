/*
 * Wraps the backup of a single note as a callable that passes the note and its notes directory to
 * autoLocalBackupNoteDataFile.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.bean.Note
import kotlinx.coroutines.CoroutineScope
import java.io.File

class BackupNote(
    private val backup: LocalBackup,
    private val note: Note,
    private val notesDirectoryFile: File
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        backup.autoLocalBackupNoteDataFile(note, notesDirectoryFile)
    }
}
