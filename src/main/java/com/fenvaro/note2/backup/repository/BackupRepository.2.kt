/*
 * Wraps a cloud drive manager and a Google Drive presenter to sign out of, query and check a
 * Google account, to detect a cloud backup and to run a local restore. Both are held in nullable
 * fields, so each call yields false or null while its field is null. The suspend drive calls run
 * on Dispatchers.IO. Backup detection walks a folder tree level by level, from a Notes folder to
 * its children, then to an Automatic Backups folder, its dated subfolders, their entries and those
 * entries' children.
 */
package com.fenvaro.note2.backup.repository

import android.accounts.Account
import android.app.Activity
import android.app.Application
import android.net.Uri
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.google.GoogleDrivePresenter
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BackupRepository(private val application: Application) {

    private var cloudDriveManager: CloudDriveManager? = null
    private var googleDrivePresenter: GoogleDrivePresenter? = null

    /**
     * Yields false instead of throwing when no manager is set.
     */
    suspend fun loginOutGoogleAccount(activity: Activity) =
        cloudDriveManager?.loginOut(activity) ?: false

    fun getGoogleAccount(): Account? {
        return googleDrivePresenter?.loginAccount
    }

    /**
     * Moves the sign-state check onto Dispatchers.IO, which makes it safe to call from the main
     * thread.
     */
    suspend fun checkGoogleState(activity: Activity) = withContext(Dispatchers.IO) {
        cloudDriveManager?.checkSignState(activity) ?: false
    }

    fun isAccountLogin(): Boolean = googleDrivePresenter?.isLogin ?: false

    // Looks for a root "Notes" folder holding either ".Notes" backup files or
    // non-empty automatic backup folders.
    suspend fun checkCloudBackupExist()
    : Boolean = withContext(Dispatchers.IO) {
        val driveFiles: List<GoogleDriveFile> = cloudDriveManager?.getFiles(
            context = application, query = "Notes", trashed = false,
        )?.filterIsInstance<GoogleDriveFile>() ?: return@withContext false
        if (driveFiles.isEmpty())
            return@withContext false
        // Only the first directory named in the query result is checked, even if several match.
        val notesDir = driveFiles.find { it.isDirectory }
            ?: return@withContext false
        // This rejects a folder with no parents. It also rejects one whose first parent resolves
        // through getFile to a file, which is why a non-null parent makes the method return false.
        if (notesDir.parents.isEmpty())
            return@withContext false
        val parent = cloudDriveManager?.getFile(
            context = application,
            file = notesDir.parents[0]
        )
        if (parent != null)
            return@withContext false
        val backupFiles: List<GoogleDriveFile> = cloudDriveManager?.getFiles(
            context = application, parents = notesDir.id, trashed = false
        )?.filterIsInstance<GoogleDriveFile>() ?: return@withContext false
        val backupFile: List<GoogleDriveFile> = backupFiles.filter {
            it.name.endsWith(".Notes")
        }
        // One .Notes file is enough, and then the automatic backup tree is never listed.
        if (backupFile.isNotEmpty())
            return@withContext true
        val autoDir =
            backupFiles.find { it.isDirectory && it.name == "Automatic Backups" }
                ?: return@withContext false
        val dateFolders: List<GoogleDriveFile> =
            cloudDriveManager?.getFiles(
                context = application,
                parents = autoDir.id,
                trashed = false
            )?.filterIsInstance<GoogleDriveFile>() ?: return@withContext false
        // A null listing at any depth ends the whole search with false, even if a later folder
        // would have held files.
        dateFolders.forEach { dateFolder ->
            val autoFiles: List<GoogleDriveFile> = cloudDriveManager?.getFiles(
                context = application, parents = dateFolder.id, trashed = false
            )?.filterIsInstance<GoogleDriveFile>()
                ?: return@withContext false
            autoFiles.forEach { file ->
                val fileList = cloudDriveManager?.getFiles(
                    context = application, parents = file.id, trashed = false
                )?.filterIsInstance<GoogleDriveFile>()
                    ?: return@withContext false
                // The first entry with at least one child ends the search with true.
                if (fileList.isNotEmpty())
                    return@withContext true
            }
        }
        return@withContext false
    }

    suspend fun localRestore(
        pwd: String,
        restoreUri: Uri? = null,
        progress: ((current: Int, total: Int, file: String?) -> Unit)? = null
    ): Any = withContext(Dispatchers.IO) {
        // Passes this repository and the progress callback through unchanged. The result comes
        // back typed as Any.
        return@withContext localRestoreWork(
            pwd = pwd,
            backupRepository = this@BackupRepository,
            progress = progress,
            restoreUri = restoreUri
        )
    }

}
