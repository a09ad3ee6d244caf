/*
 * Reads a note JSON file from the account-scoped preview cache. It returns null when that file was
 * never cached. If no Google account is signed in, it signs the user out and cancels instead.
 */
package com.fenvaro.notes.detail.preview.repository

import com.google.android.gms.auth.api.signin.GoogleSignIn
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun getNotesDirectoryJsonCacheFile(noteDirectoryId: String, jsonFileName: String):String? = withContext(Dispatchers.IO) {
    GoogleSignIn.getLastSignedInAccount(NotesDetailPreviewRepository.application)?.account
        ?.let {
            // The path is cacheDir/GoogleDriveNotes/<account
            // name>/CloudPreview/<noteDirectoryId>/<jsonFileName>. It must match the layout that
            // saveNotesDirectoryJsonToCacheFile writes to.
            val userInfoCacheDirDirectory =
                File(NotesDetailPreviewRepository.application.cacheDir, "GoogleDriveNotes")
            val driveCacheDirectoryFile =
                File(userInfoCacheDirDirectory, it.name)
            val cloudPreviewDirectoryFile =
                File(driveCacheDirectoryFile, "CloudPreview")
            val cloudPreviewNoteDirectoryFile =
                File(cloudPreviewDirectoryFile, noteDirectoryId)
            val jsonFile=File(cloudPreviewNoteDirectoryFile,jsonFileName)
            // A missing file is not an error here; it simply yields null.
            if (jsonFile.exists()){
                return@withContext jsonFile.readText()
            }else{
                return@withContext null
            }
        } ?: let {
        // No signed-in account: sign out and abort
        NotesDetailPreviewRepository.loginOutGoogleAccount()
        throw CancellationException("账号信息不存在或已过期.....")
    }
}
