package com.fenvaro.notes.detail.preview.repository

import com.fenvaro.notes.detail.preview.config.NotesDetailPreviewConfig
import com.fenvaro.notes.detail.preview.model.PreviewAttachment
import com.fenvaro.notes.detail.preview.model.PreviewCategory
import com.fenvaro.notes.detail.preview.model.PreviewDoodleLine
import com.fenvaro.notes.detail.preview.model.PreviewDoodleLinePen
import com.fenvaro.notes.detail.preview.model.PreviewLineEntity
import com.fenvaro.notes.detail.preview.model.PreviewNote
import com.fenvaro.notes.detail.preview.model.PreviewNoteLabelCrossRef
import com.fenvaro.notes.detail.preview.utils.FileUtils
import com.fenvaro.tools.drive.core.CloudDriveManager
import com.fenvaro.tools.drive.core.extension.getMd5
import com.fenvaro.tools.drive.core.extension.loadDirectoryFiles
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.GoogleDrivePresenter
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.common.Scopes
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.security.MessageDigest
import java.util.concurrent.CancellationException

/**
 * A singleton shared by all callers, so the lazily built Drive presenter, manager and Gson
 * instance are created once and reused across every preview load.
 */
internal object NotesDetailPreviewRepository {

    /**
     * Read once, when the object is first touched, so NotesDetailPreviewConfig.application must be
     * set before any method here is called.
     */
    private val application = NotesDetailPreviewConfig.application
    /**
     * Limited to the DRIVE_FILE scope, so the Drive client sees only the files this app created or
     * opened.
     */
    private val googleDrivePresenter by lazy {
        GoogleDrivePresenter.Builder().apply {
            setDriveScopes(Scopes.DRIVE_FILE)
            setApplicationName(NotesDetailPreviewConfig.appName)
        }.build()
    }
    private val cloudDriveManager by lazy {
        CloudDriveManager.Builder().setCloudDrive(googleDrivePresenter).build()
    }
    private val gson: Gson by lazy { Gson() }

    /**
     * Signs the Google account out. The attachment methods also call it before they throw when no
     * account is signed in.
     */
    suspend fun loginOutGoogleAccount(): Boolean {
        return cloudDriveManager.loginOut(application)
    }

    suspend fun loadCloudNoteDirectory(folderId: String): List<DriveFile>? {
        // Drive partial-response field list: md5Checksum is requested because every load method
        // compares it with the cached copy to decide whether to download again.
        val fields = "files(id, name, mimeType, md5Checksum)"
        return cloudDriveManager.loadDirectoryFiles(application, fields, folderId)
    }

    /**
     * Unlike the other loaders, the download here happens inline, so a failed download propagates
     * as CancellationException, while bad JSON gives null.
     */
    suspend fun loadCloudNoteJsonFile(directoryId: String, notesJsonFile: DriveFile): PreviewNote? {
        var content: String? = null
        val cacheFile = getNotesDirectoryJsonCacheFile(directoryId, notesJsonFile.name)
        if (cacheFile != null) {
            val md5 = getMd5(cacheFile)
            if (md5 == notesJsonFile.md5Checksum) {
                content = cacheFile
            }
        }
        if (content == null) {
            content = downloadCloudNoteJsonFile(directoryId, notesJsonFile)
        }

        return try {
            gson.fromJson(content, PreviewNote::class.java)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Same cache-then-download rule as the note loader, except that a stale or missing cache goes
     * through downloadPreviewCategory, which does its own parsing.
     */
    suspend fun loadCloudPreviewCategoryJsonFile(
        directoryId: String,
        categoryJsonFile: DriveFile
    ): PreviewCategory? {
        var content: String? = null
        val cacheFile = getNotesDirectoryJsonCacheFile(directoryId, categoryJsonFile.name)
        if (cacheFile != null) {
            val md5 = getMd5(cacheFile)
            if (md5 == categoryJsonFile.md5Checksum) {
                content = cacheFile
            }
        }
        if (content == null) {
            return downloadPreviewCategory(directoryId, categoryJsonFile)
        }

        return try {
            gson.fromJson(content, PreviewCategory::class.java)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Always downloads the file, replacing any cached copy, then parses it as a single
     * PreviewCategory.
     */
    private suspend fun downloadPreviewCategory(
        directoryId: String,
        categoryJsonFile: DriveFile
    ): PreviewCategory? {
        val content = downloadCloudNoteJsonFile(directoryId, categoryJsonFile)
        return try {
            gson.fromJson(content, PreviewCategory::class.java)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Returns the label cross-references as a mutable list whose elements may be null when the
     * JSON array holds null entries.
     */
    suspend fun loadCloudPreviewLabelsJsonFile(
        directoryId: String,
        labelsJsonFile: DriveFile
    ): MutableList<PreviewNoteLabelCrossRef?>? {
        var content: String? = null
        val cacheFile = getNotesDirectoryJsonCacheFile(directoryId, labelsJsonFile.name)
        // Both conditions are needed: a missing cache gives null, and a cache whose hash differs
        // from Drive counts as stale.
        if (cacheFile != null && getMd5(cacheFile) == labelsJsonFile.md5Checksum) {
            content = cacheFile
        }
        if (content == null) {
            return downloadPreviewLabels(directoryId, labelsJsonFile)
        }

        return try {
            // A TypeToken keeps the generic element type, so Gson builds PreviewNoteLabelCrossRef
            // objects instead of untyped maps.
            gson.fromJson(content, object : TypeToken<MutableList<PreviewNoteLabelCrossRef?>>() {}.type)
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun downloadPreviewLabels(
        directoryId: String,
        labelsJsonFile: DriveFile
    ): MutableList<PreviewNoteLabelCrossRef?>? {
        val content = downloadCloudNoteJsonFile(directoryId, labelsJsonFile)
        return try {
            gson.fromJson(content, object : TypeToken<MutableList<PreviewNoteLabelCrossRef?>>() {}.type)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Returns the editor JSON as raw text, without parsing it, taking the cached text when its
     * hash matches and otherwise a fresh download.
     */
    suspend fun loadCloudNoteEditorJsonFile(directoryId: String, editorJsonFile: DriveFile): String? {
        val cacheFile = getNotesDirectoryJsonCacheFile(directoryId, editorJsonFile.name)
        if (cacheFile != null) {
            val md5 = getMd5(cacheFile)
            return if (md5 == editorJsonFile.md5Checksum) {
                cacheFile
            } else {
                downloadCloudNoteJsonFile(directoryId, editorJsonFile)
            }
        }
        return downloadCloudNoteJsonFile(directoryId, editorJsonFile)
    }

    /**
     * Every branch ends in the same Gson parse. They differ only in where the text comes from: a
     * matching cache, a download over a stale cache, or a download when nothing is cached.
     */
    suspend fun loadCloudNoteAttachmentJsonFile(
        directoryId: String,
        attachmentsJsonFile: DriveFile
    ): MutableList<PreviewAttachment?>? {
        var content: String? = null
        val cacheFile =getNotesDirectoryJsonCacheFile(directoryId, attachmentsJsonFile.name)
        if (cacheFile != null) {
            val md5 = getMd5(cacheFile)
            if (md5
                == attachmentsJsonFile.md5Checksum) {
                return try {
                    content = cacheFile
                    gson.fromJson(content, object : TypeToken<MutableList<PreviewAttachment?>>() {}.type)
                } catch (_: Exception) {
                    null
                }
            } else {
                content = downloadCloudNoteJsonFile(directoryId, attachmentsJsonFile)
                return try {
                    gson.fromJson(content, object : TypeToken<MutableList<PreviewAttachment?>>() {}.type)
                } catch (_: Exception) {
                    null
                }
            }
        }
        content = downloadCloudNoteJsonFile(directoryId, attachmentsJsonFile)
        return try {
            gson.fromJson(content, object : TypeToken<MutableList<PreviewAttachment?>>() {}.type)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * The declared return type is a read-only List, while the download path builds a MutableList.
     * Both are handed back unchanged.
     */
    suspend fun loadCloudPreviewLineEntitiesJsonFile(
        directoryId: String, lineEntitiesJsonFile: DriveFile
    ): List<PreviewLineEntity?>? {
        val cacheFile = getNotesDirectoryJsonCacheFile(directoryId, lineEntitiesJsonFile.name)

        var content: String? = null
        if (cacheFile != null && getMd5(cacheFile) == lineEntitiesJsonFile.md5Checksum) {
            content = cacheFile
        }
        if (content == null) {
            return downloadPreviewLineEntities(directoryId, lineEntitiesJsonFile)
        }

        return try {
            gson.fromJson(content, object : TypeToken<List<PreviewLineEntity?>>() {}.type)
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun downloadPreviewLineEntities(
        directoryId: String, lineEntitiesJsonFile: DriveFile
    ): MutableList<PreviewLineEntity?>? {
        val content = downloadCloudNoteJsonFile(directoryId, lineEntitiesJsonFile)
        return try {
            gson.fromJson(content, object : TypeToken<MutableList<PreviewLineEntity?>>() {}.type)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Doodle strokes use the same rule: a cached copy is used only when its hash matches Drive,
     * and otherwise a download replaces it.
     */
    suspend fun loadCloudPreviewDoodleLinesJsonFile(
        directoryId: String, doodleLinesJsonFile: DriveFile
    ): List<PreviewDoodleLine?>? {
        var content: String? = null
        val cacheFile = getNotesDirectoryJsonCacheFile(directoryId, doodleLinesJsonFile.name)
        if (cacheFile != null && getMd5(cacheFile) == doodleLinesJsonFile.md5Checksum) {
            content = cacheFile
        }
        if (content == null) {
            return downloadPreviewDoodleLines(directoryId, doodleLinesJsonFile)
        }

        return try {
            gson.fromJson<List<PreviewDoodleLine?>>(content, object : TypeToken<List<PreviewDoodleLine?>>() {}.type)
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun downloadPreviewDoodleLines(
        directoryId: String, doodleLinesJsonFile: DriveFile
    ): List<PreviewDoodleLine?>? {
        val content = downloadCloudNoteJsonFile(directoryId, doodleLinesJsonFile)
        return try {
            gson.fromJson(content, object : TypeToken<List<PreviewDoodleLine?>>() {}.type)
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Pen settings for the doodle lines follow the same cache-or-download path as the strokes.
     */
    suspend fun loadCloudPreviewDoodleLinePensJsonFile(
        directoryId: String, doodleLinePensJsonFile: DriveFile
    ): List<PreviewDoodleLinePen?>? {
        var content: String? = null
        val cacheFile = getNotesDirectoryJsonCacheFile(directoryId, doodleLinePensJsonFile.name)
        if (cacheFile != null && getMd5(cacheFile) == doodleLinePensJsonFile.md5Checksum) {
            content = cacheFile
        }
        if (content == null) {
            return downloadPreviewDoodleLinePens(directoryId, doodleLinePensJsonFile)
        }

        return try {
            gson.fromJson(content, object : TypeToken<List<PreviewDoodleLinePen?>>() {}.type)
        } catch (_: Exception) {
            null
        }
    }

    private suspend fun downloadPreviewDoodleLinePens(
        directoryId: String, doodleLinePensJsonFile: DriveFile
    ): MutableList<PreviewDoodleLinePen?>? {
        val content = downloadCloudNoteJsonFile(directoryId, doodleLinePensJsonFile)
        return try {
            gson.fromJson<MutableList<PreviewDoodleLinePen?>?>(
                content, object : TypeToken<MutableList<PreviewDoodleLinePen?>>() {}.type
            )
        } catch (_: Exception) {
            null
        }
    }

    /**
     * Runs on Dispatchers.IO because it writes and then reads a local file. The downloaded bytes
     * overwrite any stale cache entry, so the next load with an unchanged Drive hash skips the
     * network.
     */
    private suspend fun downloadCloudNoteJsonFile(
        directoryId: String, notesJsonFile: DriveFile
    ): String {
        return withContext(Dispatchers.IO) {
            // The downloaded JSON is kept in the cache so later loads can skip the download
            val previewDir = File(application.cacheDir, "CloudPreview")
            // A Drive file name that would resolve outside the CloudPreview folder, for example
            // "../../x", is rejected before anything is written.
            val cacheFile = childFileWithin(previewDir, directoryId, notesJsonFile.name)
                ?: throw CancellationException("Invalid file name: ${notesJsonFile.name}")
            val cacheDir = File(previewDir, directoryId)
            // The per-directory folder must exist before downloadFile opens its output file there.
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            // The error callback rethrows the message as CancellationException, which
            // kotlinx.coroutines treats as cancellation rather than as a crash of the parent
            // scope.
            cloudDriveManager.downloadFile(application, notesJsonFile.id, cacheFile) {
                throw CancellationException(it)
            }
            cacheFile.readText()
        }
    }

    /**
     * Writes content to the same cache path that the load methods read, and does nothing when the
     * path check rejects the name.
     */
    private suspend fun saveNotesDirectoryJsonToCacheFile(
        folderId: String, fileName: String, content: String
    ) {
        return withContext(Dispatchers.IO) {
            val previewDir = File(application.cacheDir, "CloudPreview")
            val cacheFile = childFileWithin(previewDir, folderId, fileName) ?: return@withContext
            val cacheDir = File(previewDir, folderId)
            if (!cacheDir.exists()) {
                cacheDir.mkdirs()
            }
            cacheFile.writeText(content)
        }
    }

    /**
     * Returns the cached text, or null when the file does not exist yet or the folder and file
     * names would escape the CloudPreview folder.
     */
    private suspend fun getNotesDirectoryJsonCacheFile(folderId: String, fileName: String): String? {
        return withContext(Dispatchers.IO) {
            val cacheFile = childFileWithin(File(application.cacheDir, "CloudPreview"), folderId, fileName)
                ?: return@withContext null
            if (cacheFile.exists()) cacheFile.readText() else null
        }
    }

    /**
     * Appends each name to base, then keeps the result only if its canonical path lies strictly
     * inside base. With base /c/CloudPreview and names "d", "../../x", the path resolves to /c/x,
     * which does not start with "/c/CloudPreview/", so the method returns null. The trailing
     * separator also rejects names that resolve to base itself or to a sibling such as
     * /c/CloudPreviewX.
     */
    private fun childFileWithin(base: File, vararg names: String): File? {
        val file = names.fold(base) { dir, name -> File(dir, name) }
        val basePath = base.canonicalPath + File.separator
        return if (file.canonicalPath.startsWith(basePath)) file else null
    }

    /**
     * Looks up the attachment on Drive by its folder and file name under the note's Drive folder,
     * downloads it only when the local copy is missing or has a different MD5, and returns a copy
     * of the attachment whose path points to the local file.
     */
    suspend fun downloadAttachment(
        noteId: String, noteDirFile: DriveFile, attachment: PreviewAttachment
    ): PreviewAttachment? {
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(application)
        // Without a signed-in account nothing can be fetched, so the else branch signs out and
        // throws.
        if (googleSignInAccount?.account != null) {
            val path = attachment.path ?: return null

            // The folder and file names taken from the stored attachment path are used to find the
            // file on Drive and to build its local location.
            val dirPath = FileUtils.getDirPath(path)
            val folderName = FileUtils.getFolderName(dirPath)
            val fileName = FileUtils.getFileName(path)

            // Retrieve the directory content
            val noteDirFiles = try {
                val fields = "files(id, name, mimeType)"
                val folderId = noteDirFile.id
                cloudDriveManager.loadDirectoryFiles(application, fields, folderId)
            } catch (e: CancellationException) {
                e.printStackTrace()
                return null
            }

            // Matches by name and the standard Drive folder MIME type, so a plain file that shares
            // the folder's name is skipped.
            val folder = noteDirFiles?.firstOrNull { it.name == folderName && it.mimeType == "application/vnd.google-apps.folder" } ?: return null
            val folderId = folder.id
            val fields = "files(id, name, md5Checksum)"
            val errorListener = { errorMsg: String ->
                throw CancellationException("cloudBackup: getAllFiles error -> $errorMsg")
            }
            // Searches only inside the matched folder for files named fileName. Any error reported
            // by the listener becomes a CancellationException.
            val attachmentDriveFiles = cloudDriveManager.getFiles(
                application,
                fields,
                query = fileName,
                parentId = folderId,
                trashed = false,
                onError = errorListener
            )
            // A null listing counts as a failure, while an empty one just means the attachment is
            // not on Drive.
            if (attachmentDriveFiles == null) throw CancellationException("Error!")
            if (attachmentDriveFiles.isEmpty()) return null
            // If several Drive files share the name, the first one returned is used.
            val attachmentDriveFile = attachmentDriveFiles.first()
            val attachmentFile = getAttachmentFile(noteId, folderName, fileName)

           val result = if (attachmentFile.exists()) {
               // Hashes the whole local file in memory and formats each byte as two lowercase hex
               // digits, so 16 digest bytes give a 32-character string in the same form as Drive's
               // md5Checksum.
               val tmpAttachmentMd5 = MessageDigest.getInstance("MD5")
                   .digest(attachmentFile.readBytes()).joinToString("") {
                       String.format("%02x", it)
                   }

               if (attachmentDriveFile.md5Checksum != tmpAttachmentMd5) {
                   // The remote file differs from the local copy
                   cloudDriveManager.downloadFile(application, attachmentDriveFile.id, attachmentFile) {
                       throw CancellationException(it)
                   }
               } else {
                   // The local copy already matches Drive, so it is returned without a download
                   // and without the null-result check below.
                   return PreviewAttachment(
                       id = attachment.id,
                       noteId = attachment.noteId,
                       path = attachmentFile.absolutePath,
                       name = attachment.name,
                       mineType = attachment.mineType
                   )
               }
            } else {
               cloudDriveManager.downloadFile(application, attachmentDriveFile.id, attachmentFile) {
                   throw CancellationException(it)
               }
           }

            // Holds the value from downloadFile in either download branch. Null is taken as a
            // failed write and turned into cancellation.
            if (result == null) {
                throw CancellationException("Download failed for files outputStream, cancelling all jobs.")
            }

            return PreviewAttachment(
                id = attachment.id,
                noteId = attachment.noteId,
                path = attachmentFile.absolutePath,
                name = attachment.name,
                mineType = attachment.mineType
            )
        } else {
            loginOutGoogleAccount()
            throw CancellationException("\u8d26\u53f7\u4fe1\u606f\u4e0d\u5b58\u5728\u6216\u5df2\u8fc7\u671f.....")
        }
    }

    /**
     * Builds cacheDir/GoogleDriveNotes/<account
     * name>/CloudPreview/<noteId>/attachments/<folderName>/<fileName>, keeping each account's and
     * each note's attachments apart.
     */
    suspend fun getAttachmentFile(
        noteId: String, folderName: String, fileName: String
    ): File {
        val googleSignInAccount = GoogleSignIn.getLastSignedInAccount(application)
        val account = googleSignInAccount?.account
        return if (account != null) {
            val cachePreviewDir = File(application.cacheDir, "GoogleDriveNotes")
            val accountDir = File(cachePreviewDir, account.name)
            val previewDir = File(accountDir, "CloudPreview")
            val noteDir = File(previewDir, noteId)
            val attachmentDir = File(noteDir, "attachments")
            val folder = File(attachmentDir, folderName)
            // Only folderName and fileName are checked against the attachments folder, because
            // they come from the stored attachment path. The folder is created only after that
            // check passes.
            val attachmentFile = childFileWithin(attachmentDir, folderName, fileName)
                ?: throw CancellationException("Invalid attachment path: $folderName/$fileName")
            if (!folder.exists()) {
                folder.mkdirs()
            }

            attachmentFile
        } else {
            // Same signed-out handling as downloadAttachment: sign out, then abort with a
            // CancellationException.
            loginOutGoogleAccount()
            throw CancellationException("\u8d26\u53f7\u4fe1\u606f\u4e0d\u5b58\u5728\u6216\u5df2\u8fc7\u671f.....")
        }
    }

}
