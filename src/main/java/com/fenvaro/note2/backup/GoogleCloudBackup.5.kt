/*
 * Uploads one note's data to a Google Drive folder as a set of JSON files, then stores MD5
 * checksums of those JSON strings in a local backup-record table. createNoteBackupFiles reads the
 * note's editor file, category, labels, attachment metadata and doodle data from the local
 * databases. It serializes each one with Gson and passes each string to createNoteBackupJsonFile,
 * which performs the upload on the IO dispatcher. After the JSON files,
 * createNoteBackupDirectories queues creation of an "attachments" folder and hands it to a batch
 * executor whose callback carries on with the attachment files. The record is inserted only after
 * every step returns, so an exception anywhere leaves no record for that note.
 */
package com.fenvaro.note2.backup

import android.app.Application
import com.fenvaro.note.doodle.database.DoodleDatabaseManager
import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.database.entities.NoteCloudBackupRecordEntity
import com.fenvaro.note2.backup.extension.md5
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.tools.drive.core.model.DriveFile
import com.google.api.services.drive.Drive
import com.google.gson.Gson
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The only state is the Application, which is used to locate the note's editor file and to obtain
 * the Drive service; every call re-reads its data from the database singletons.
 */
class GoogleCloudBackup(
    val application: Application
) {

    /**
     * Main suspend function for creating backup files for a note.
     * 
     * @param note The note to backup
     * @param directory The target Google Drive directory
     * @param currentIndex Current note index for progress tracking
     * @param totalIndex Total notes count for progress tracking
     * @param progressResult Progress callback function
     */
    suspend fun createNoteBackupFiles(
        note: Note,
        directory: DriveFile,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((Int, Int, String) -> Unit)?
    ): Unit = withContext(Dispatchers.IO) {
        // 检查文件是否存在
        val file = File(NoteConfig.getNoteJsonFilePath(application, note.noteId))

        // A note without a local editor JSON file is skipped entirely: nothing is uploaded and no
        // record is written.
        if (!file.exists()) return@withContext

        // A signed-in account is required here, because the !! throws if loginAccount is null. The
        // record key joins the account name and the note id, so name "a" and note id 42 give
        // "a_42".
        val user = googleDrivePresenter.loginAccount!!
        val record = NoteCloudBackupRecordEntity(
            user.name + "_" + note.noteId
        )

        // Create note JSON backup
        val noteJson = Gson().toJson(note)
        // note.json holds the Gson form of the whole Note bean. Each upload call suspends until it
        // returns, so the files are sent one after another in the order written here.
        createNoteBackupJsonFile(
            note,
            directory,
            "note.json",
            noteJson,
            currentIndex,
            totalIndex,
            progressResult
        )
        // The checksum is set only after the upload returns and is computed from the exact string
        // that was sent, so a failed upload throws before this field is filled.
        record.noteJsonMd5Checksum = noteJson.md5

        // Create editor content backup
        val editorJson = file.readText()
        // Unlike the fixed names of the other files, the editor content keeps a per-note name, so
        // note 42 is uploaded as "42.json" with the file's text unchanged.
        createNoteBackupJsonFile(
            note,
            directory,
            "${note.noteId}.json",
            editorJson,
            currentIndex,
            totalIndex,
            progressResult
        )
        record.editorJsonMd5Checksum = editorJson.md5

        // Create category backup
        DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
            ?.let { category ->
                val categoryJson = Gson().toJson(category)
                // category.json is uploaded only when the note's category id resolves to a row;
                // otherwise the category checksum keeps the entity's default value.
                createNoteBackupJsonFile(
                    note,
                    directory,
                    "category.json",
                    categoryJson,
                    currentIndex,
                    totalIndex,
                    progressResult
                )
                record.categoryJsonMd5Checksum = categoryJson.md5
            }

        // Create labels backup
        val labelNotes = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
        // Label links whose label row is missing are skipped silently while the list is built.
        if (labelNotes.isNotEmpty()) {
            val labels = mutableListOf<LabelEntity>()
            labelNotes.forEach { labelNote ->
                DatabaseManager.getInstance().labelDao.getLabelById(labelNote.labelId)
                    ?.let { label ->
                        labels.add(label)
                    }
            }

            // If links exist but none of them resolve, the list is empty and Gson still produces
            // "[]", which is uploaded and given a checksum.
            val labelsJson = Gson().toJson(labels)
            createNoteBackupJsonFile(
                note,
                directory,
                "labels.json",
                labelsJson,
                currentIndex,
                totalIndex,
                progressResult
            )
            record.labelsJsonMd5Checksum = labelsJson.md5
        }

        // Create attachments backup
        var attach = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
        // Attachments whose local file no longer exists are dropped before serialization, so
        // attachments.json and the later file uploads describe the same filtered list.
        attach = attach.filter {
            FileUtils.isFileExist(it.path)
        }
        if (attach.isNotEmpty()) {
            val attachJson = Gson().toJson(attach)
            createNoteBackupJsonFile(
                note,
                directory,
                "attachments.json",
                attachJson,
                currentIndex,
                totalIndex,
                progressResult
            )
            record.attachmentsJsonMd5Checksum = attachJson.md5
        }

        // Create doodle backup
        val lines = DoodleDatabaseManager.getInstance().lineDao.getLineByDoodleId(note.noteId)
        // All three doodle files depend on this one check. When the note has no line entities,
        // none of the doodle files are uploaded and all three doodle checksums stay unset.
        if (lines.isNotEmpty()) {
            val linesJson = Gson().toJson(lines)
            createNoteBackupJsonFile(
                note,
                directory,
                "lines.json",
                linesJson,
                currentIndex,
                totalIndex,
                progressResult
            )
            record.doodleLineEntitiesJsonMd5Checksum = linesJson.md5

            // Line data from the doodle repository is serialized separately from the raw line
            // entities above, and each gets its own file and checksum.
            val doodleLines = DoodleRepository.getDoodleAllLines(note.noteId)
            val doodleLinesJson = Gson().toJson(doodleLines)
            createNoteBackupJsonFile(
                note,
                directory,
                "doodleLines.json",
                doodleLinesJson,
                currentIndex,
                totalIndex,
                progressResult
            )
            record.doodleLinesJsonMd5Checksum = doodleLinesJson.md5

            // The pen data for the same doodle is uploaded as a third file that shares the same
            // empty-lines gate.
            val doodleLinePens = DoodleRepository.getDoodleAllLinePens(note.noteId)
            val doodleLinePensJson = Gson().toJson(doodleLinePens)
            createNoteBackupJsonFile(
                note,
                directory,
                "doodleLinePens.json",
                doodleLinePensJson,
                currentIndex,
                totalIndex,
                progressResult
            )
            record.doodleLinePensJsonMd5Checksum = doodleLinePensJson.md5
        }

        // Create attachment directories and files
        if (attach.isNotEmpty()) {
            // Passing null makes the callee create a new attachments folder. Because this call
            // comes before the insert, the record is written only after the attachment step
            // returns.
            createNoteBackupDirectories(note, attach, directory, null, currentIndex, totalIndex, progressResult)
        }

        // Save backup record to database
        NoteBackupDatabaseManager.getInstance().noteCloudBackupRecordDao.insert(record)
    }

    /**
     * Suspend function for creating note backup JSON files.
     * 
     * @param note The note being backed up
     * @param directory The target Google Drive directory
     * @param fileName The name of the JSON file to create
     * @param json The JSON content to write
     * @param currentIndex Current note index for progress tracking
     * @param totalIndex Total notes count for progress tracking
     * @param progressResult Progress callback function
     */
    suspend fun createNoteBackupJsonFile(
        note: Note,
        directory: DriveFile,
        fileName: String,
        json: String,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((Int, Int, String) -> Unit)?
    ): DriveFile {
        // The upload helper's DriveFile is returned to the caller. createNoteBackupFiles ignores
        // that value and relies only on the call returning without an exception.
        return withContext(Dispatchers.IO) {
            uploadNoteBackupJsonFile(
                json,
                this@GoogleCloudBackup,
                directory,
                fileName,
                progressResult,
                note,
                currentIndex,
                totalIndex
            )
        }
    }

    /**
     * Suspend function for creating note backup directories and files.
     * Uses executeBatchRequestsWithRetry for directory creation.
     * 
     * @param note The note being backed up
     * @param attachments List of attachments to backup
     * @param directory The target Google Drive directory
     * @param attachmentsDirectory Parent attachments directory (null to create new)
     * @param currentIndex Current note index for progress tracking
     * @param totalIndex Total notes count for progress tracking
     * @param progressResult Progress callback function
     */
    suspend fun createNoteBackupDirectories(
        note: Note,
        attachments: List<AttachmentEntity>,
        directory: DriveFile,
        attachmentsDirectory: DriveFile? = null,
        currentIndex: Int,
        totalIndex: Int,
        progressResult: ((Int, Int, String) -> Unit)? = null
    ) {
        // Step 1: Get Drive service
        val driveService = googleDrivePresenter.getDriveService(application)
            ?: throw CancellationException("")

        // Step 2: Prepare batch create directories request
        val directories = HashMap<String, Drive.Files.Create?>()

        // Step 3: Create Attachments directory if needed
        var attachmentsDirectoryValue = attachmentsDirectory
        // The folder is requested only when no parent folder was passed in and there is something
        // to put in it. Otherwise the map stays empty and the batch is given no requests.
        if (attachmentsDirectoryValue == null && attachments.isNotEmpty()) {
            // The MIME type is the standard Google Drive folder type, which makes Drive create a
            // folder instead of a file.
            val dirMetadata = com.google.api.services.drive.model.File().apply {
                name = "attachments"
                parents = listOf(directory.id)
                mimeType = "application/vnd.google-apps.folder"
            }

            // The request is only built here and is not executed. It is stored under the folder
            // name "attachments" so that the batch executor runs it together with any other
            // entries in the map.
            val request = driveService.files().create(dirMetadata)
            directories[dirMetadata.name] = request
        }

        // Step 4: Batch execute the requests with retry
        googleDrivePresenter.executeBatchRequestsWithRetry(
            application, directories, 0,
            { cancelled ->
                createNoteBackupDirectoryBatch(progressResult, note, this@GoogleCloudBackup, currentIndex, totalIndex, attachments, driveService)
            },
            { }
        )
    }


}
