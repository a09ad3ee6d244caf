/*
 * Runs one backup pass to Google Drive for either a single note or all notes, and reports progress
 * text through progressResult. It first lists the Drive folders. It then resolves the chain Notes,
 * Automatic Backups, device name and device UUID one level at a time, with each lookup taking the
 * previous folder's id as its parent, so these steps must keep their order. Under the device
 * folder it finds or creates Notes Trash and lists both folders. Between steps it checks
 * backup.isCancelBackupNote, and when the flag is set it calls cancelResult and returns.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A noteId of 1 is never backed up. A noteId of 0 backs up every note, and any other value backs
 * up only that note.
 */
suspend fun CoroutineScope.cloudBackupRun(
    backup: GoogleCloudBackup,
    noteId: Long,
    progressResult: ((message: String, curSize: Int, maxSize: Int) -> Unit)?,
    cancelResult: (() -> Unit)?,
) {
    if (noteId == 1L) return
    // Clearing the flag at the start keeps a cancel from an earlier run from stopping this one. A
    // cancel that arrives later is seen at the next check.
    backup.isCancelBackupNote = false
    progressResult?.invoke(
        backup.application.getString(R.string.fenvaro_note_cloud_backup_tips_initialize_backuping),
        0,
        0
    )

    val driveManager = backup.cloudDriveManager
    // A single query fetches the non-trashed folders matching any of the four path names, and
    // result is reused by every checkBackupDirectory call below. Both the error callback and a
    // null result abort the run by throwing CancellationException.
    val result =
        driveManager.getFiles(
            backup.application,
            names = arrayListOf(
                "Notes",
                "Automatic Backups",
                backup.getDeviceName(),
                backup.backupDeviceUUID,
            ),
            mimeType = "application/vnd.google-apps.folder",
            isTrashed = false
        ) { message ->
            throw CancellationException("cloudBackup: getAllFiles error -> $message")
        } ?: throw CancellationException(
            backup.application.getString(R.string.fenvaro_note_cloud_backup_tips_initialize_backuping_failure)
        )

    if (backup.isCancelBackupNote) {
        cancelResult?.invoke()
        return
    }
    //笔记父级目录
    val notesFolder = try {
        backup.checkBackupDirectory(
            getAllFiles = result,
            directoryName = "Notes",
            progress = progressResult
        )
    } catch (e: CancellationException) {
        // This rethrows with the message text only. A null message becomes the string "null"
        // through toString.
        throw CancellationException(e.message.toString())
    }

    if (backup.isCancelBackupNote) {
        cancelResult?.invoke()
        return
    }
    //笔记自动备份目录
    val automaticFile = try {
        // The parent id comes from notesFolder, so this lookup must run after the Notes lookup.
        // The same holds for each level below.
        backup.checkBackupDirectory(
            getAllFiles = result,
            directoryName = "Automatic Backups",
            compatibleParentId = notesFolder.id,
            compatibleParentName = "Notes",
            progress = progressResult
        )
    } catch (e: CancellationException) {
        throw CancellationException(e.message.toString())
    }

    if (backup.isCancelBackupNote) {
        cancelResult?.invoke()
        return
    }
    //设备名目录
    val fullName = backup.getDeviceName()
    val monthFile = try {
        backup.checkBackupDirectory(
            getAllFiles = result,
            directoryName = fullName,
            compatibleParentId = automaticFile.id,
            compatibleParentName = "Automatic Backups",
            progress = progressResult
        )
    } catch (e: CancellationException) {
        throw CancellationException(e.message.toString())
    }

    if (backup.isCancelBackupNote) {
        cancelResult?.invoke()
        return
    }
    //rootDirectoryFile->当前每台设备的根目录
    val rootDirectoryFile = try {
        backup.checkBackupDirectory(
            getAllFiles = result,
            directoryName = backup.backupDeviceUUID,
            compatibleParentId = monthFile.id,
            compatibleParentName = backup.getDeviceName(),
            progress = progressResult
        )
    } catch (e: CancellationException) {
        throw CancellationException(e.message.toString())
    }

    if (backup.isCancelBackupNote) {
        cancelResult?.invoke()
        return
    }

    val backupDirectoryFiles = try {
        backup.loadDirectoryFiles(rootDirectoryFile)
    } catch (e: CancellationException) {
        e.printStackTrace()
        throw CancellationException(e.message.toString())
    }

    if (backup.isCancelBackupNote) {
        cancelResult?.invoke()
        return
    }
    //回收站备份目录，不存在则创建
    val deletedBackupDirectoryFile = backupDirectoryFiles.firstOrNull {
        // Only a directory with exactly this name counts. If none is found, a new Notes Trash
        // folder is created under the device UUID folder.
        GoogleDriveUtils.fileIsDirectory(it) && it.name == "Notes Trash"
    }?.also {
        if (!backup.isCancelBackupNote) {
            progressResult?.invoke(
                String.format(
                    backup.application.getString(R.string.fenvaro_note_cloud_backup_folder_created_des),
                    it.name
                ),
                0,
                0
            )
        }
    } ?: backup.createNotesBackupDirectory(
        "Notes Trash",
        "Notes Backup Trash",
        rootDirectoryFile.id,
        progress = progressResult
    )

    // The trash listing is loaded before the next cancel check, so it runs even if a cancel
    // arrived during folder creation.
    val deletedBackupDirectoryFiles = backup.loadDirectoryFiles(deletedBackupDirectoryFile)

    if (backup.isCancelBackupNote) {
        cancelResult?.invoke()
        return
    }

    if (!backup.isCancelBackupNote) {
        //满足指定备份文件目录
        progressResult?.invoke(
            backup.application.getString(R.string.fenvaro_note_cloud_backup_notes_initialize_backup_folder_success),
            0,
            0
        )
        //打印文件路径
        progressResult?.invoke(
            backup.application
                .getString(R.string.fenvaro_note_cloud_backup_notes_backup_folder_path_is)
                .format(
                    "/Notes/Automatic Backups/${monthFile.name}/${rootDirectoryFile.name}"
                ),
            0,
            0
        )

        progressResult?.invoke(
            backup.application.getString(R.string.fenvaro_note_cloud_backup_notes_start_backing_des),
            0,
            0
        )
    }
    // These local helpers start child coroutines in the receiver scope. Because launch returns at
    // once, the trash and notes file passes run alongside the per-note loop, and nothing here
    // waits for them.
    fun launchBackupNotesFiles() {
        launch {
            backup.removeStaleNoteDirectories(this, backupDirectoryFiles)
        }
    }
    fun launchBackupDeletedFiles() {
        launch {
            backup.trashNoExitsNoteDirectories(deletedBackupDirectoryFiles)
        }
    }
    //仅备份指定笔记
    if (noteId != 0L) {
        // If no note has this id, the function returns without sending the final success message.
        // The step arguments are evaluated before findNoteBackupDirectory is called, and progress
        // is reported as item 0 of 1.
        DatabaseManager.getInstance().getNoteDao().getNoteByNoteId(noteId)?.let { curMainNote ->
            backup.findNoteBackupDirectory(
                curMainNote = curMainNote,
                startCurItem = 0,
                endtItemSize = 1,
                backupDirectoryFile = rootDirectoryFile,
                deletedBackupDirectoryFile = deletedBackupDirectoryFile,
                backupDirectoryFiles = backupDirectoryFiles,
                deletedBackupDirectoryFiles = deletedBackupDirectoryFiles,
                progressResult = progressResult,
                createCallback = createNoteBackupFilesStepBlock(backup, curMainNote, progressResult),
                updateCallback = updateNoteBackupFilesStepBlock(backup, curMainNote, progressResult),
            )
        } ?: return
    } else {
        // Both file passes start before the note list is read, so they overlap with the loop
        // below.
        launchBackupDeletedFiles()
        launchBackupNotesFiles()
        val allNotes = DatabaseManager.getInstance().getNoteDao().getAll()
        val removeOther = allNotes.filter {
            it.noteId != 1L
        }
        // Progress counts from 1 and keeps one extra slot. With 3 notes the calls get 1/4, 2/4 and
        // 3/4, and the 100/100 message covers the end.
        for ((index, curNote) in removeOther.withIndex()) {
            // Cancellation is checked once per note, before that note starts, so the note already
            // in progress is not interrupted here.
            if (backup.isCancelBackupNote) {
                cancelResult?.invoke()
                return
            }
            backup.findNoteBackupDirectory(
                curMainNote = curNote,
                startCurItem = index + 1,
                endtItemSize = removeOther.size + 1,
                backupDirectoryFile = rootDirectoryFile,
                deletedBackupDirectoryFile = deletedBackupDirectoryFile,
                backupDirectoryFiles = backupDirectoryFiles,
                deletedBackupDirectoryFiles = deletedBackupDirectoryFiles,
                progressResult = progressResult,
                createCallback = runCreateNoteBackupFilesBlock(backup, curNote, progressResult),
                updateCallback = runUpdateNoteBackupFilesBlock(backup, curNote, progressResult),
            )
        }
    }
    // The success message is sent only when no cancel was seen, and both branches end with it.
    if (!backup.isCancelBackupNote) {
        progressResult?.invoke(
            backup.application.getString(R.string.fenvaro_note_cloud_backup_notes_backup_success_des),
            100,
            100
        )
    }
}

// Folder steps handed to findNoteBackupDirectory: a new folder gets every backup file, an
// existing one is brought up to date.
private fun createNoteBackupFilesStepBlock(
    backup: GoogleCloudBackup,
    note: Note,
    progressResult: ((String, Int, Int) -> Unit)?
): suspend (DriveFile, Int, Int) -> Unit = { directory, currentIndex, totalIndex ->
    backup.createNoteBackupFilesStep(note, directory, currentIndex, totalIndex, progressResult)
}

private fun updateNoteBackupFilesStepBlock(
    backup: GoogleCloudBackup,
    note: Note,
    progressResult: ((String, Int, Int) -> Unit)?
): suspend (DriveFile, Int, Int) -> Unit = { directory, currentIndex, totalIndex ->
    backup.updateNoteBackupFilesStep(note, directory, currentIndex, totalIndex, progressResult)
}

private fun runCreateNoteBackupFilesBlock(
    backup: GoogleCloudBackup,
    note: Note,
    progressResult: ((String, Int, Int) -> Unit)?
): suspend (DriveFile, Int, Int) -> Unit = { directory, currentIndex, totalIndex ->
    backup.runCreateNoteBackupFiles(note, directory, currentIndex, totalIndex, progressResult)
}

private fun runUpdateNoteBackupFilesBlock(
    backup: GoogleCloudBackup,
    note: Note,
    progressResult: ((String, Int, Int) -> Unit)?
): suspend (DriveFile, Int, Int) -> Unit = { directory, currentIndex, totalIndex ->
    backup.runUpdateNoteBackupFiles(note, directory, currentIndex, totalIndex, progressResult)
}
