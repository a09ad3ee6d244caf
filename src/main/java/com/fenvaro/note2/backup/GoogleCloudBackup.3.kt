/*
 * Checks whether a restorable notes backup exists in Google Drive and reports the outcome through
 * a two-flag callback. A query by name finds the two candidate folders, and successive directory
 * listings then descend through the backup tree. Each listing is cached in cloudFileList, and each
 * folder entered is appended to currentSelectedCloudDirectoryList in path order. Both collections
 * are cleared at the start of every check, so they describe only the latest run.
 */
package com.fenvaro.note2.backup

import android.app.Application
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import java.util.concurrent.CancellationException

class GoogleCloudBackup(
    private val application: Application,
) {
    /**
     * Maps each listed folder to its children and fills in as the walk descends; the notes
     * folder's own listing is stored only after a full two-level descent.
     */
    private val cloudFileList = HashMap<DriveFile, List<DriveFile>>()
    /**
     * Breadcrumb of folders on the current path, root first: the notes folder, the backup folder,
     * then up to two single-child levels.
     */
    private val currentSelectedCloudDirectoryList = ArrayList<DriveFile>()

    /**
     * Looks for the "Notes" folder and its "Automatic Backups" subfolder in the cloud, walks down
     * single-child backup folders and reports (hasBackup, noNotesFiles) to [function].
     */
    suspend fun checkNotesRestore(function: ((Boolean, Boolean) -> Unit)?) {
        cloudFileList.clear()
        currentSelectedCloudDirectoryList.clear()
        val files = cloudDriveManager.getFiles(
            application,
            names = arrayListOf("Notes", "Automatic Backups"),
            mimeType = "application/vnd.google-apps.folder",
            isTrash = false
        ) {
            // The error handler turns any query error into a CancellationException, so the caller
            // gets an exception instead of a false result.
            throw CancellationException("cloudBackup: getAllFiles error -> $it")
        } ?: throw CancellationException(
            application.getString(R.string.fenvaro_note_cloud_backup_tips_initialize_backuping_failure)
        )
        val notesDirectory =
            files.find { it.name == "Notes" }
        if (notesDirectory == null || notesDirectory.isTrashed == true) {
            function?.invoke(false, false)
            return
        }
        val backupDirectory =
            files.find { it.name == "Automatic Backups" }
        if (backupDirectory == null || backupDirectory.isTrashed == true) {
            function?.invoke(false, false)
            return
        }
        // The backup folder counts only when its first parent is the notes folder found above; a
        // same-named folder elsewhere yields (false, false).
        val parentDriveFile = backupDirectory.parents[0]
        if (parentDriveFile != notesDirectory.id) {
            function?.invoke(false, false)
            return
        }
        currentSelectedCloudDirectoryList.add(notesDirectory)
        // Listing failures from here on are caught and printed, and the method returns without
        // ever calling function.
        val backupDriveFiles = try {
            loadDirectoryFiles(backupDirectory)
        } catch (e: CancellationException) {
            e.printStackTrace()
            return
        }
        if (backupDriveFiles.isEmpty()) {
            function?.invoke(false, false)
            return
        }
        cloudFileList[backupDirectory] = backupDriveFiles
        currentSelectedCloudDirectoryList.add(backupDirectory)
        // Exactly one child sends the walk one level deeper; two or more children already count as
        // a backup and report (true, false).
        if (backupDriveFiles.size == 1) {
            val fistDirectory = backupDriveFiles[0]
            val fistDriveFile = try {
                loadDirectoryFiles(fistDirectory)
            } catch (e: CancellationException) {
                e.printStackTrace()
                return
            }
            if (fistDriveFile.isEmpty()) {
                function?.invoke(false, false)
                return
            }
            cloudFileList[fistDirectory] = fistDriveFile
            currentSelectedCloudDirectoryList.add(fistDirectory)
            if (fistDriveFile.size == 1) {
                val secondDirectory = fistDriveFile[0]
                val secondDriveFile = try {
                    loadDirectoryFiles(secondDirectory)
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    return
                }
                if (secondDriveFile.isEmpty()) {
                    function?.invoke(false, false)
                    return
                }
                cloudFileList[secondDirectory] = secondDriveFile
                currentSelectedCloudDirectoryList.add(secondDirectory)
                // After two single-child levels, the notes folder itself is listed to look for
                // note files.
                val noteDriveFile = try {
                    loadDirectoryFiles(notesDirectory)
                } catch (e: CancellationException) {
                    e.printStackTrace()
                    return
                }
                cloudFileList[notesDirectory] = noteDriveFile
                // The second flag is true when no non-directory entry ends in .Notes; for example,
                // a listing holding only folders and a.txt gives (true, true).
                function?.invoke(true, noteDriveFile.filter {
                    !GoogleDriveUtils.fileIsDirectory(it) && it.name.endsWith(".Notes")
                }.isEmpty())
                return
            }
            function?.invoke(true, false)
            return
        }
        function?.invoke(true, false)
    }
}
