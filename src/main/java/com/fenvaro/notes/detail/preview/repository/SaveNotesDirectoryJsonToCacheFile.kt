/*
 * Writes note JSON text into the account-scoped preview cache that getNotesDirectoryJsonCacheFile
 * reads, creating the note directory first when needed. If no Google account is signed in, it
 * signs the user out and cancels.
 */
package com.fenvaro.notes.detail.preview.repository

import com.google.android.gms.auth.api.signin.GoogleSignIn
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun saveNotesDirectoryJsonToCacheFile(noteDirectoryId: String, jsonFileName: String,json:String) = withContext(Dispatchers.IO) {
    GoogleSignIn.getLastSignedInAccount(NotesDetailPreviewRepository.application)?.account
        ?.let {
            // This path must mirror the one built in getNotesDirectoryJsonCacheFile, or cached
            // files would never be found on read.
            val userInfoCacheDirDirectory =
                File(NotesDetailPreviewRepository.application.cacheDir, "GoogleDriveNotes")
            val driveCacheDirectoryFile =
                File(userInfoCacheDirDirectory, it.name)
            val cloudPreviewDirectoryFile =
                File(driveCacheDirectoryFile, "CloudPreview")
            val cloudPreviewNoteDirectoryFile =
                File(cloudPreviewDirectoryFile, noteDirectoryId)
            if (!cloudPreviewNoteDirectoryFile.exists()){
                cloudPreviewNoteDirectoryFile.mkdirs()
            }
            // writeText replaces any earlier content, so a repeated download overwrites the cached
            // copy, encoded as UTF-8.
            File(cloudPreviewNoteDirectoryFile,jsonFileName).writeText(json)
        } ?: let {
        // No signed-in account: sign out and abort
        NotesDetailPreviewRepository.loginOutGoogleAccount()
        throw CancellationException("账号信息不存在或已过期.....")
    }
}
