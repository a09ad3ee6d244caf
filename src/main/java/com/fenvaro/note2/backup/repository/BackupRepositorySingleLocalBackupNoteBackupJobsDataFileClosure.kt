/*
 * Wraps the automatic local backup of one note's data file into the given notes directory as a
 * suspend function value, leaving the passed scope unused.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.bean.Note
import java.io.File
import kotlinx.coroutines.CoroutineScope

class BackupRepositorySingleLocalBackupNoteBackupJobsDataFileClosure(
    private val backupRepository: BackupRepository,
    private val note: Note,
    private val notesDirectoryFile: File
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        // 自动备份数据到本地
        backupRepository.autoLocalBackupNoteDataFile(note, notesDirectoryFile)
    }
}
