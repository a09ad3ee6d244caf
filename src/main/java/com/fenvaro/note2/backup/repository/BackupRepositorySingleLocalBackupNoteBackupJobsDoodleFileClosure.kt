/*
 * Wraps one note's doodle backup as a suspend (CoroutineScope) -> Unit job; each call to invoke
 * passes the note and directory from the constructor to the repository.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.bean.Note
import kotlinx.coroutines.CoroutineScope
import java.io.File

class BackupRepositorySingleLocalBackupNoteBackupJobsDoodleFileClosure(
    private val repository: BackupRepository,
    private val note: Note,
    private val notesDirectoryFile: File
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        repository.autoLocalBackupNoteDoodleFile(note, notesDirectoryFile)
    }
}
