/*
 * Checks whether a note's stored cloud backup still matches local data, and moves backup files on
 * the drive. Each suspend method switches to Dispatchers.IO. Any drive failure is rethrown as a
 * CancellationException, so a failed upload, update or delete ends the calling coroutine instead
 * of returning a value. The sync check compares MD5 checksums of Gson serializations of each part
 * of the note with the checksums kept in the backup record for the current account and note.
 */
package com.fenvaro.note2.backup

import android.app.Application
import android.os.Build
import com.fenvaro.note.doodle.database.DoodleDatabaseManager
import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.extension.getMd5
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.tools.drive.core.model.DriveFile
import com.google.api.client.http.ByteArrayContent
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// This file is an excerpt of GoogleCloudBackup. It holds the part that uploads and deletes
// backup note files on the cloud drive and checks whether a note's backup is still in sync.
// Members used here but declared elsewhere in the class:
//   val gson: Gson
//   val googleDrivePresenter: GoogleDrivePresenter
//   val cloudDriveManager: CloudDriveManager
//   val isAccountLogin: Boolean
class GoogleCloudBackup private constructor(private val application: Application) {

    /**
     * Overwrites the content of an existing drive file, found by its id, with the given JSON. The
     * DriveFile returned by the drive manager is passed back to the caller.
     */
    suspend fun updateBackupNoteJsonFile(jsonFile: DriveFile, json: String): DriveFile {
        return withContext(Dispatchers.IO) {
            cloudDriveManager.updateFile(
                application,
                jsonFile.id,
                content = ByteArrayContent.fromString("application/json", json)
            ) {
                // The error callback's message is rethrown, so the call stops before the null
                // check below is reached.
                throw CancellationException(it)
            } ?: throw CancellationException("更新 ${jsonFile.name} 文件内容失败")
        }

    }

    /**
     * Deletes one drive file. Progress is reported only after the delete succeeds, as the note id
     * followed by the localized success text with the file name inserted. The index and total are
     * passed through unchanged.
     */
    suspend fun deleteBackupNoteFile(
        note: Note,
        file: DriveFile,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((String, Int, Int) -> Unit)?
    ) {
        withContext(Dispatchers.IO) {
            val result = cloudDriveManager
                .deleteFile(application, file.id) {
                    throw CancellationException(it)
                }
            // A false result with no error callback still counts as failure, so progress is never
            // reported for a file that was not deleted.
            if (!result) throw CancellationException("删除 ${file.name} 文件失败")
            progressResult?.let {
                it(
                    "${note.noteId}: ${
                        String.format(
                            application.getString(R.string.fenvaro_note_cloud_backup_delete_file_success_des),
                            file.name
                        )
                    }", currentIndex, totalIndex
                )
            }
        }

    }

    /**
     * Runs the upload helper on the IO dispatcher. Its arguments are passed in a different order,
     * and its nullable result is returned as is.
     */
    suspend fun cloudUploadAttachmentFiles(
        note: Note,
        attachments: List<AttachmentEntity>,
        attachmentFolder: DriveFile?,
        index: Int,
        total: Int,
        updateProgress: ((String, Int, Int) -> Unit)?
    ): List<AttachmentEntity>? {
        return withContext(Dispatchers.IO) {
            cloudUploadAttachmentFiles2(
                attachments,
                attachmentFolder,
                note,
                index,
                total,
                updateProgress
            )
        }
    }

    /**
     * Runs the delete helper on the IO dispatcher. Its arguments are passed in a different order.
     */
    suspend fun cloudDeleteFile(
        localFileNames: List<AttachmentEntity>,
        noteBackupFileId: String,
        note: Note,
        index: Int,
        total: Int,
        updateProgress: ((String, Int, Int) -> Unit)?
    ) {
        withContext(Dispatchers.IO) {
            cloudDeleteFile2(
                localFileNames, updateProgress, note, noteBackupFileId, index, total
            )
        }
    }

    /**
     * Set to true by cancelCloudBackup. None of the methods shown here set it back to false.
     */
    private var isCancelBackupNote: Boolean = false
    fun cancelCloudBackup() {
        isCancelBackupNote = true
    }

    /**
     * A manufacturer X and a model Y give "X Y".
     */
    fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        return "$manufacturer $model"
    }

    /**
     * Returns null when no account is logged in. Returns false at the first missing item or
     * checksum mismatch. Returns true only when every stored checksum matches.
     */
    suspend fun checkNoteDataSyncStatus(
        noteId: Long,
        note: Note?,
        categoryEntity: CategoryEntity?,
        editorJson: String?
    ): Boolean? {
        return withContext(Dispatchers.IO) {
            if (!isAccountLogin) return@withContext null
            // The record key is the account name, "_" and the note id, for example "a_42". The
            // non-null assertion relies on a login implying a loaded account.
            val userName = googleDrivePresenter.loginAccount!!.name + "_" + noteId
            val noteLocalJsonFile = File(NoteConfig.getNoteJsonFilePath(application, noteId))
            // Without the local editor JSON file, the note counts as out of sync even if a record
            // exists.
            if (!noteLocalJsonFile.exists()) return@withContext false
            val noteCloudBackupRecordEntity =
                NoteBackupDatabaseManager.getInstance().noteCloudBackupRecordDao.getByNoteBackupId(
                    userName
                )
            if (noteCloudBackupRecordEntity == null) return@withContext false
            // A note supplied by the caller saves the database read. A missing note means out of
            // sync.
            val note0 = note ?: DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)
            ?: return@withContext false
            // The checksum is taken over the Gson output, so any change to a serialized field
            // changes it.
            if (gson.toJson(note0).getMd5() != noteCloudBackupRecordEntity.noteJsonMd5Checksum)
                return@withContext false
            // A supplied editorJson is used instead of the file's content.
            val editorJson0 = editorJson ?: noteLocalJsonFile.readText()
            if (editorJson0.getMd5() != noteCloudBackupRecordEntity.editorJsonMd5Checksum)
                return@withContext false
            // With no category on either side, null equals null and the check passes.
            val categoryJson: String? = if (categoryEntity != null) {
                gson.toJson(categoryEntity).getMd5()
            } else {
                val categoryById = DatabaseManager.getInstance().categoryDao.getCategoryById(
                    note0.categoryId
                )
                if (categoryById != null) {
                    gson.toJson(categoryById).getMd5()
                } else null
            }
            if (categoryJson != noteCloudBackupRecordEntity.categoryJsonMd5Checksum)
                return@withContext false
            val noteLabels = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(noteId)
            // Labels whose lookup returns null are skipped. If all are missing, the empty list is
            // still hashed, while a note with no label links yields null.
            val labelsJson = if (noteLabels.isNotEmpty()) ArrayList<LabelEntity>().apply {
                noteLabels.forEach { labelNotes ->
                    DatabaseManager.getInstance().labelDao.getLabelById(
                        labelNotes.labelId
                    )?.let {
                        add(
                            it
                        )
                    }
                }
            }.let {
                gson.toJson(it).getMd5()
            } else null
            if (labelsJson != noteCloudBackupRecordEntity.labelsJsonMd5Checksum)
                return@withContext false
            val attachments = DatabaseManager.getInstance().attachmentDao
                .getAttachmentsByNoteId(noteId).filter { FileUtils.isFileExist(it.path) }
            val attachmentsJson =
                if (attachments.isNotEmpty()) gson.toJson(attachments).getMd5() else null
            if (attachmentsJson != noteCloudBackupRecordEntity.attachmentsJsonMd5Checksum)
                return@withContext false
            val doodleLineEntities = DoodleDatabaseManager.getInstance().lineDao.getLineByDoodleId(
                noteId
            )
            val doodleLineEntitiesJson =
                if (doodleLineEntities.isNotEmpty()) gson.toJson(doodleLineEntities)
                    .getMd5() else null
            if (doodleLineEntitiesJson != noteCloudBackupRecordEntity.doodleLineEntitiesJsonMd5Checksum)
                return@withContext false
            // When there are no doodle lines, the note is in sync and the repository load below is
            // skipped.
            if (doodleLineEntities.isNullOrEmpty()) return@withContext true
            val doodleLineBeans = DoodleRepository.getDoodleAllLines(noteId)
            val doodleLineBeansJson =
                gson.toJson(doodleLineBeans).getMd5()
            // The full line data from DoodleRepository has its own checksum, separate from the
            // line entities checked above.
            return@withContext doodleLineBeansJson == noteCloudBackupRecordEntity.doodleLinesJsonMd5Checksum
        }
    }

}
