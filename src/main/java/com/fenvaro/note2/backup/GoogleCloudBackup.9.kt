/*
 * Restores a single note from one cloud folder into the app's databases and files directory. It
 * first clears the notes, attachment and doodle cache folders and lists the folder's direct
 * children. It then parses note.json and starts one concurrent download job per listed file. After
 * all jobs finish, it writes the note row and merges the category, labels, attachments and doodle
 * lines with what is already stored, copying each cache folder into filesDir. An MD5 checksum of
 * each restored part is collected into a NoteCloudBackupRecordEntity, which is inserted last,
 * after the note's old success and failure backup entries are removed.
 */
package com.fenvaro.note2.backup

import android.app.Application
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.note.doodle.database.DoodleDatabaseManager
import com.fenvaro.note.doodle.database.entities.LineEntity
import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.database.entities.NoteCloudBackupRecordEntity
import com.fenvaro.note2.backup.extension.getMd5
import com.fenvaro.note2.backup.repository.BackupsRepository
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext

/**
 * Keeps the cancel flag as instance state, so cancelCloudRestoreNotes must be called on the same
 * instance that is running restoreNote for the cancel to take effect.
 */
class GoogleCloudBackup(private val application: Application) {

    /**
     * Set by cancelCloudRestoreNotes and read by restoreNote at a single point, right after the
     * folder listing; a cancel requested after that point does not stop the run.
     */
    private var isCancelRestoreNote: Boolean = false
    /**
     * Handed back to the caller by cancelCloudRestoreNotes.
     */
    private var currentCloudRestoreState: CloudRestoreState? = null

    /**
     * Runs on Dispatchers.IO. It returns false when the listing fails, when cancel is requested,
     * or when the download jobs are cancelled, and null when there is no note.json. The progress
     * callback always receives 0 for both progress and max, so only its message text carries
     * information.
     */
    suspend fun restoreNote(
        noteDirectory: DriveFile,
        progressResult: ((result: String, progress: Int, max: Int) -> Unit)? = null,
        cancelResult: (() -> Unit)? = null,
    ) = withContext(Dispatchers.IO) {
        // All three cache folders are wiped first because whole folders are later copied into
        // filesDir; leftovers from an earlier restore would otherwise be copied along with this
        // note.
        val cacheDirPath = File(application.cacheDir.absolutePath, "notes")
        org.apache.commons.io.FileUtils.deleteDirectory(cacheDirPath)
        val cacheAttachmentDirPath =
            File(application.cacheDir.absolutePath, "attachment")
        org.apache.commons.io.FileUtils.deleteDirectory(cacheAttachmentDirPath)
        val cacheDoodleDirPath =
            File(application.cacheDir.absolutePath, "doodle")
        org.apache.commons.io.FileUtils.deleteDirectory(cacheDoodleDirPath)
        // Only the notes cache is recreated here; the attachment and doodle caches exist later
        // only if a download job creates them, which the exists check in the doodle branch depends
        // on.
        if (!cacheDirPath.exists()) {
            cacheDirPath.mkdirs()
        }

        // The listing is non-recursive, so only direct children of the folder are seen; a null
        // listing ends the restore with false before anything is written.
        val files = cloudDriveManager.getFiles(
            application,
            folderId = noteDirectory.id,
            isRecursive = false
        ) ?: return@withContext false

        progressResult?.invoke(
            String.format(
                application.getString(R.string.fenvaro_note_file_data_retrieved_success_desc),
                noteDirectory.name
            ),
            0,
            0
        )

        // This is the only place the cancel flag is checked; past it, the restore runs to the end
        // or fails.
        if (isCancelRestoreNote) {
            cancelResult?.invoke()
            return@withContext false
        }

        // These locals start as null and are handed to every download job; each later merge step
        // is skipped when its value is null or empty.
        var note: Note? = null
        var category: CategoryEntity? = null
        var labels: List<LabelEntity>? = null
        var attachments: List<AttachmentEntity>? = null
        var lines: List<LineEntity>? = null
        var doodleAllLines: List<Line>? = null
        var doodleAllLinesPen: List<LinePen>? = null

        // If several files are named note.json, only the first one is parsed.
        val noteFiles = files.filter {
            it.name == "note.json"
        }
        if (noteFiles.isNotEmpty()) {
            val noteFile = noteFiles[0]
            val noteFileOutputStream =
                cloudDriveManager.downloadFile(application, noteFile.id)
            if (noteFileOutputStream == null) {
                // cancel cancels the withContext scope, so the next suspension point in this
                // coroutine throws a CancellationException instead of continuing the restore.
                cancel("Download failed for noteFileOutputStream, cancelling all jobs.")
            }
            val noteJson = withContext(Dispatchers.IO) {
                noteFileOutputStream?.toString()
            }
            // The note is built from the downloaded stream's toString output; when that text is
            // null, Gson returns null and the restore ends at the null check below.
            note = Gson().fromJson(
                noteJson,
                object : TypeToken<Note>() {
                }.type
            )
        }

        // Both doodle JSON files are looked up among non-directory entries only, and each is null
        // when absent; the same references are passed to every job.
        val doodleLinesFile = files.firstOrNull {
            !GoogleDriveUtils.fileIsDirectory(it) && it.name == "doodleLines.json"
        }

        val doodleLinePensFile = files.firstOrNull {
            !GoogleDriveUtils.fileIsDirectory(it) && it.name == "doodleLinePens.json"
        }

        // Returning here means no database row has been touched yet when the folder holds no note.
        if (note == null) return@withContext null

        note?.let {
            // The record key joins the signed-in account name and the note id with an underscore;
            // the !! throws if no account is logged in.
            val noteCloudBackupRecordEntity =
                NoteCloudBackupRecordEntity(loginAccountId = "${googleDrivePresenter.loginAccount!!.name}_${it.noteId}")
            // One async job is started per listed file, note.json included, all as children of
            // this withContext scope on the IO dispatcher.
            val jobs = files.map { driveFile ->
                async {
                    downloadNoteItem(
                        progressResult,
                        noteDirectory,
                        cloudDriveManager,
                        driveFile,
                        cacheAttachmentDirPath,
                        doodleLinesFile,
                        doodleLinePensFile,
                        cacheDoodleDirPath,
                        category,
                        labels,
                        attachments,
                        lines,
                        doodleAllLines,
                        doodleAllLinesPen,
                        it,
                        cacheDirPath,
                        noteCloudBackupRecordEntity
                    )
                }

            }

            try {
                // awaitAll fails on the first failing job. Only cancellation is turned into false
                // here; any other exception propagates out of restoreNote.
                jobs.awaitAll()
            } catch (e: CancellationException) {
                println("Cancelled due to: ${e.message}")
                return@withContext false
            }

            progressResult?.invoke(
                "${it.noteId}: ${
                    application.getString(R.string.fenvaro_note_begin_note_restore_desc)
                }",
                0,
                0
            )
            // The note row is inserted before the category step so that updateCategoryIdByNoteId
            // has a row to update.
            DatabaseManager.getInstance().noteDao.insert(NoteEntity(it))

            // Copying the notes cache places it at filesDir/notes, replacing matching files that
            // are already there.
            if (!cacheDirPath.exists()) return@withContext false
            org.apache.commons.io.FileUtils.copyDirectoryToDirectory(cacheDirPath, application.filesDir)
            // 笔记数据校验
            val noteJson = Gson().toJson(it)
            // The checksum is taken over the note re-serialized by Gson, not over the downloaded
            // bytes.
            noteCloudBackupRecordEntity.noteJsonMd5Checksum = getMd5(noteJson)

            // Categories are matched by name. An unknown name inserts the backed-up entity as-is,
            // while a known name repoints the note to the existing category id, so no duplicate
            // category is created.
            category?.let { categoryEntity ->
                val categoryEntityByName =
                    DatabaseManager.getInstance().categoryDao.getCategoryByName(categoryEntity.name)
                if (categoryEntityByName == null) {
                    DatabaseManager.getInstance().categoryDao.insert(categoryEntity)
                } else {
                    DatabaseManager.getInstance().noteDao
                        .updateCategoryIdByNoteId(it.noteId, categoryEntityByName.id)
                }
                // 分类数据校验
                val categoryJson = Gson().toJson(categoryEntity)
                noteCloudBackupRecordEntity.categoryJsonMd5Checksum = getMd5(categoryJson)
            }
            labels?.let { labels ->
                if (labels.isNotEmpty()) {
                    val databaseManager = DatabaseManager.getInstance()
                    // Labels are also matched by name, and a note-label link is added only when
                    // one does not exist yet, so re-running a restore does not duplicate links.
                    labels.forEachIndexed { index, label ->
                        val label2 = databaseManager.labelDao.getLabelByName(label.name)
                        if (label2 == null) {
                            databaseManager.labelDao.insert(label)
                            if (!databaseManager.labelNotesDao
                                    .isNoteLabelExist(label.id, it.noteId)
                            ) {
                                // The link id is the current time plus the label index. For
                                // example, at time 5000, indexes 0, 1 and 2 give ids 5000, 5001
                                // and 5002, so links created within the same millisecond stay
                                // distinct.
                                databaseManager.labelNotesDao.insert(
                                    LabelNotesEntity(
                                        System.currentTimeMillis() + index,
                                        label.id,
                                        it.noteId
                                    )
                                )
                            }
                        } else {
                            // An existing label is reused by linking the note to that label's
                            // stored id instead of the backed-up one.
                            if (!databaseManager.labelNotesDao.isNoteLabelExist(label2.id, it.noteId)) {
                                databaseManager.labelNotesDao.insert(
                                    LabelNotesEntity(
                                        System.currentTimeMillis() + index,
                                        label2.id,
                                        it.noteId
                                    )
                                )
                            }
                        }
                    }

                    // 标签数据校验
                    val labelsJson = Gson().toJson(labels)
                    noteCloudBackupRecordEntity.labelsJsonMd5Checksum = getMd5(labelsJson)
                }
            }
            attachments?.let { attachments ->
                if (attachments.isNotEmpty()) {
                    val databaseManager = DatabaseManager.getInstance()
                    val databaseAttachments = databaseManager
                        .attachmentDao.getAttachmentsByNoteId(it.noteId)
                    // Stored attachments of this note that are not in the restored list, compared
                    // with AttachmentEntity equality, are removed from the database together with
                    // their files.
                    val deleteAttachments =
                        databaseAttachments.filter { attachment -> !attachments.contains(attachment) }

                    if (deleteAttachments.isNotEmpty()) {
                        deleteAttachments.forEach { dAttachment ->
                            DatabaseManager.getInstance().attachmentDao.delete(dAttachment)
                            FileUtils.deleteFile(dAttachment.path)
                        }
                    }
                    // The restored attachment rows are inserted, and the whole attachment cache is
                    // copied to filesDir/attachment, which is where the loop below looks for
                    // staged copies.
                    databaseManager.attachmentDao.insert(*attachments.toTypedArray())
                    org.apache.commons.io.FileUtils.copyDirectoryToDirectory(cacheAttachmentDirPath, application.filesDir)

                    // 检测笔记资源文件是否需要继续恢复
                    var missingAttachments = false
                    // Only attachments whose path lies under filesDir/notes are moved. Each staged
                    // copy is found by the folder name and file name taken from the recorded path,
                    // then copied to that recorded path.
                    attachments.forEach { attachment ->
                        attachment.path?.let { path ->
                            if (path.startsWith(
                                    application.filesDir.toString() + File.separator + "notes"
                                )
                            ) {
                                val folderName = FileUtils.getFolderName(
                                    FileUtils.getDirPath(path)
                                )
                                val fileName = FileUtils.getFileName(path)
                                val attachmentPath =
                                    application.filesDir.absolutePath + File.separator + "attachment" + File.separator + folderName + File.separator + fileName
                                val attachmentFile = File(attachmentPath)
                                if (attachmentFile.exists()) {
                                    val attachmentParentDirPath = File(FileUtils.getDirPath(path))
                                    if (!attachmentParentDirPath.exists()) {
                                        attachmentParentDirPath.mkdirs()
                                    }
                                    // The copy does not keep the source file's date; the parent
                                    // folder is created first because copyFile needs it to exist.
                                    org.apache.commons.io.FileUtils.copyFile(attachmentFile, File(path), false)
                                    // 延时 200ms 后再删除缓存文件
                                    delay(200)
                                    // deleteQuietly does not throw if the staged copy cannot be
                                    // removed.
                                    org.apache.commons.io.FileUtils.deleteQuietly(attachmentFile)
                                } else {
                                    // A missing staged copy is reported per file, and the loop
                                    // continues with the remaining attachments.
                                    missingAttachments = true
                                    progressResult?.invoke(
                                        "${it.noteId}: ${toResString(R.string.fenvaro_note_missing_attachments)} -> ${attachmentFile.absolutePath}",
                                        0,
                                        0
                                    )
                                }
                            }
                        }
                    }

                    if (missingAttachments) {
                        // 笔记出现丢失资源，存在资源未成功恢复的情况
                        progressResult?.invoke(
                            "${it.noteId}: ${toResString(R.string.fenvaro_note_note_restore_missing_attachment_desc)}",
                            0,
                            0
                        )
                    }

                    // 资源数据校验
                    val attachmentsJson = Gson().toJson(attachments)
                    noteCloudBackupRecordEntity.attachmentsJsonMd5Checksum = getMd5(attachmentsJson)
                }
            }

            lines?.let { lines ->
                if (lines.isNotEmpty()) {
                    val doodleDatabaseManager = DoodleDatabaseManager.getInstance()
                    // The note's stored line rows are deleted before inserting the backed-up ones,
                    // so old and restored rows are never mixed.
                    doodleDatabaseManager.lineDao.deleteByDoodleId(it.noteId)
                    doodleDatabaseManager.lineDao.insert(*lines.toTypedArray())
                    // Line and pen data are saved through DoodleRepository only when both lists
                    // are non-empty; otherwise the restore falls back to copying the doodle cache
                    // files.
                    if (!doodleAllLines.isNullOrEmpty() && !doodleAllLinesPen.isNullOrEmpty()) {
                        doodleAllLines?.forEach { line ->
                            DoodleRepository.saveLine(it.noteId, line.lineId, line)
                        }
                        doodleAllLinesPen?.forEach { pen ->
                            DoodleRepository.saveLinePen(it.noteId, pen.penId, pen)
                        }
                    } else {
                        // The note's four doodle files are deleted before the cache folder is
                        // copied, so an old file cannot remain when the cache lacks its
                        // counterpart.
                        if (cacheDoodleDirPath.exists()) {
                            FileUtils.deleteFile(
                                File(
                                    "${application.filesDir.absolutePath}${File.separator}doodle${File.separator}doodle-${it.noteId}-lines"
                                )
                            )
                            FileUtils.deleteFile(
                                File(
                                    "${application.filesDir.absolutePath}${File.separator}doodle${File.separator}doodle-${it.noteId}-lines.crc"
                                )
                            )
                            FileUtils.deleteFile(
                                File(
                                    "${application.filesDir.absolutePath}${File.separator}doodle${File.separator}doodle-${it.noteId}-linePens"
                                )
                            )
                            FileUtils.deleteFile(
                                File(
                                    "${application.filesDir.absolutePath}${File.separator}doodle${File.separator}doodle-${it.noteId}-linePens.crc"
                                )
                            )
                            org.apache.commons.io.FileUtils.copyDirectoryToDirectory(
                                cacheDoodleDirPath,
                                application.filesDir
                            )
                        }
                    }

                    // 绘画迭代数据校验
                    val linesJson = Gson().toJson(lines)
                    noteCloudBackupRecordEntity.doodleLineEntitiesJsonMd5Checksum =
                        getMd5(linesJson)
                    // This checksum covers what DoodleRepository returns for the note after the
                    // save or the copy, not the downloaded JSON.
                    DoodleRepository.getDoodleAllLines(it.noteId).also { doodleAllLines ->
                        val noteShapeLinesJson = gson.toJson(doodleAllLines)
                        noteCloudBackupRecordEntity.doodleLinesJsonMd5Checksum =
                            getMd5(noteShapeLinesJson)
                    }
                }
            }

            // The caches are cleared, and the note's old success and failure backup entries are
            // removed before the new checksum record is inserted.
            org.apache.commons.io.FileUtils.deleteDirectory(cacheDirPath)
            org.apache.commons.io.FileUtils.deleteDirectory(cacheAttachmentDirPath)
            org.apache.commons.io.FileUtils.deleteDirectory(cacheDoodleDirPath)
            BackupsRepository.deleteCloudBackupSuccessEntity(it.noteId)
            BackupsRepository.deleteCloudBackupFailureEntity(it.noteId)
            NoteBackupDatabaseManager.getInstance().noteCloudBackupRecordDao
                .insert(noteCloudBackupRecordEntity)
            progressResult?.invoke(
                "${it.noteId}: ${
                    application.getString(R.string.fenvaro_note_note_restore_success_desc)
                }",
                0,
                0
            )
        }
    }

    /**
     * 取消云端笔记的恢复操作
     */
    fun cancelCloudRestoreNotes(): CloudRestoreState? {
        // Only sets the flag; a running restoreNote sees it only if it has not yet passed its
        // single cancel check.
        isCancelRestoreNote = true
        return currentCloudRestoreState
    }

    /**
     * 笔记从云端恢复状态
     */
    enum class CloudRestoreState {
        // 无状态
        NONE,

        // 文件下载状态
        DOWNLOAD,

        // 文件恢复状态
        RESTORE_FILE,
    }
}
