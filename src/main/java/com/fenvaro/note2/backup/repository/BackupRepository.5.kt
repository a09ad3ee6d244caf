/*
 * Restores notes from a document tree the user picked, and copies backup files and folders into
 * local note directories. It also wraps a cloud backup of a single note. restoreAutoBackupFile
 * works out the tree's layout from its name and its subfolder names. It then passes each note
 * folder to restoreNoteFromDirectory, which hands the work, together with this repository, to
 * restoreNoteFromDirectoryWork on the IO dispatcher. Progress and error messages go through an
 * optional callback that takes a description, a current value and a maximum. cancelCloudBackup
 * sets a flag that only the progress lambda in autoCloudBackupNote reads.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.backup.extension.hasUnderscoreAndNumbersAtEnd
import com.fenvaro.note2.backup.utils.CalculateProgressUtils
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupRepository(private val application: Application) {
    /**
     * Set only by cancelCloudBackup and read only inside the progress lambda of
     * autoCloudBackupNote.
     */
    private var isCancelBackupNote: Boolean = false

    suspend fun restoreAutoBackupFile(
        uri: Uri,
        progressResult: ((description: String, currentProgress: Int, maxProgress: Int) -> Unit)?
    ): Boolean = withContext(Dispatchers.IO) {
        // A URI that does not resolve to a tree ends the restore with false, before any progress
        // report.
        val documentFile =
            DocumentFile.fromTreeUri(application, uri) ?: return@withContext false

        // There are three layouts: the "Automatic Backups" folder, a tree of note folders, or a
        // tree that is itself one note.
        if (documentFile.name != "Automatic Backups") {
            // Folders whose names pass hasUnderscoreAndNumbersAtEnd mark the tree as a container
            // of note folders rather than a single note.
            val noWorkspaceFolders = documentFile.listFiles().filter { folder ->
                folder.isDirectory && folder.name?.hasUnderscoreAndNumbersAtEnd() == true
            }
            if (noWorkspaceFolders.isNotEmpty()) {
                // The maximum is the child count plus one, so four children give 5.
                CalculateProgressUtils.initDefault(maxProgress = documentFile.listFiles().size + 1)
                // Every child is restored, including files and folders whose names did not match.
                // The first failure reports the reselect message and stops the loop.
                documentFile.listFiles().forEachIndexed { index, folder ->
                    progressResult?.invoke(
                        "",
                        index,
                        documentFile.listFiles()[0].listFiles().size + 1
                    )
                    if (!restoreNoteFromDirectory(folder)) {
                        progressResult?.invoke(
                            application.getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip),
                            0,
                            0
                        )
                        return@withContext false
                    }
                }
            } else {
                // No matching subfolder was found, so the picked folder itself is restored as one
                // note.
                if (!restoreNoteFromDirectory(documentFile, progressResult)) {
                    progressResult?.invoke(
                        application.getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip),
                        0,
                        0
                    )
                    return@withContext false
                }
            }
        } else {
            // The automatic backup folder must hold exactly one subfolder with the note folders
            if (documentFile.listFiles().size != 1) {
                // A current value of -1 sets this layout message apart from the 0/0 sent for
                // restore errors.
                progressResult?.invoke(
                    application.getString(R.string.fenvaro_note_cloud_restore_notes_check_reselect_tip),
                    -1,
                    0
                )
                return@withContext false
            } else {
                val noteList = documentFile.listFiles()[0].listFiles()
                // Non-directory entries are skipped but still advance the progress. For three
                // notes it reports 1/4, 2/4 and 3/4.
                noteList.forEachIndexed { index, noteFile ->
                    progressResult?.invoke("", index + 1, documentFile.listFiles()[0].listFiles().size + 1)
                    if (noteFile.isDirectory) {
                        if (!restoreNoteFromDirectory(noteFile)) {
                            progressResult?.invoke(
                                application.getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip),
                                0,
                                0
                            )
                            return@withContext false
                        }
                    }
                }
            }
        }

        // The 100/100 report is sent only when every restore succeeded.
        progressResult?.invoke("", 100, 100)
        return@withContext true
    }

    suspend fun restoreNoteFromDirectory(
        documentFile: DocumentFile,
        progressResult: ((description: String, currentProgress: Int, maxProgress: Int) -> Unit)? = null
    ): Boolean = withContext(Dispatchers.IO) {
        val result = restoreNoteFromDirectoryWork(documentFile, this@BackupRepository)
        return@withContext result
    }

    /**
     * Returns null when the stream cannot be opened or the read throws; use closes the reader.
     */
    fun readDocumentFileText(documentFile: DocumentFile): String? {
        try {
            val inputStream = application.contentResolver.openInputStream(documentFile.uri)
            return inputStream?.bufferedReader()?.use { it.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            return null

        }
    }

    /**
     * Mirrors the document tree recursively under noteDir, using fallback names when a document
     * has no name.
     */
    fun copyDocumentFileToNoteDir(documentFile: DocumentFile, noteDir: File) {
        if (documentFile.isDirectory) {
            val newDir = File(noteDir, documentFile.name ?: "unknown_folder")
            if (!newDir.exists()) {
                // An existing directory is reused, so copied children merge into it.
                newDir.mkdir()
            }

            documentFile.listFiles().forEach { childFile ->
                copyDocumentFileToNoteDir(childFile, newDir)
            }
        } else if (documentFile.isFile) {
            val destFile = File(noteDir, documentFile.name ?: "unknown_file")
            try {
                val inputStream = application.contentResolver.openInputStream(documentFile.uri)
                val outputStream = destFile.outputStream()
                // FileOutputStream overwrites an existing file of the same name.
                inputStream?.use { input -> outputStream.use { output -> input.copyTo(output) } }
                "File copied to: ${destFile.absolutePath}"
            } catch (e: Exception) {
                // A failed file is only printed, and copying goes on with its siblings.
                e.printStackTrace()
            }
        }
    }

    /**
     * successResult runs only after cloudBackup returns normally. Only CancellationException leads
     * to failureResult; any other exception propagates to the caller.
     */
    suspend fun autoCloudBackupNote(noteId: Long, successResult: () -> Unit, failureResult: () -> Unit) {
        withContext(Dispatchers.IO) {
            try {
                cloudBackup(noteId, { description, currentProgress, maxProgress ->
                    "autoCloudBackupNote: description -> $description"
                    if (!isCancelBackupNote) {
                        // For example, 3 of 4 gives 75.0.
                        val percentage = (currentProgress / maxProgress.toFloat()) * 100
                        "autoCloudBackupNote: currentProgress -> $percentage"
                    }
                })
                successResult.invoke()
            } catch (e: CancellationException) {
                e.printStackTrace()
                "autoCloudBackupNote: CancellationException -> ${e.message}"
                failureResult.invoke()
            }

        }
    }

    /**
     * This only sets the flag; the code here does not stop cloudBackup itself.
     */
    fun cancelCloudBackup() {
        isCancelBackupNote = true
    }
}
