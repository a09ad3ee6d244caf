/*
 * Downloads one Drive item that belongs to a backed-up note and handles it according to its name.
 * A folder's children are fetched in parallel into the local attachment or doodle directory. A
 * single file is read into memory as UTF-8 text and either parsed with Gson into one of the shared
 * Ref holders or written to disk as the note body. The Ref.ObjectRef fields are outputs that the
 * caller reads once the job ends, so several jobs for the same note can each fill a different
 * holder. On a failure the job cancels the scope it was given, so sibling jobs running in that
 * scope stop as well.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.backup.database.entities.NoteCloudBackupRecordEntity
import com.fenvaro.note2.backup.extension.getLastPartAfterByChar
import com.fenvaro.note2.backup.extension.getMd5
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.ByteArrayOutputStream
import java.io.File
import java.util.concurrent.CancellationException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

/**
 * Holds everything one download needs: the Drive item, the local target directories, the result
 * holders and the backup record whose checksum field is updated.
 */
class NoteDownloadJob(
    private val progressResult: ((String, Int, Int) -> Unit)?,
    private val noteDirectory: DriveFile,
    private val backup: GoogleCloudBackup,
    private val noteFile: DriveFile,
    private val attachmentsDirectory: File,
    private val doodleLinesJsonDriveFile: DriveFile?,
    private val doodleLinePensJsonDriveFile: DriveFile?,
    private val doodleDirectory: File,
    private val categoryEntity: Ref.ObjectRef<CategoryEntity?>,
    private val labelEntities: Ref.ObjectRef<List<LabelEntity>?>,
    private val attachmentEntities: Ref.ObjectRef<List<AttachmentEntity>?>,
    private val doodleLineEntities: Ref.ObjectRef<List<LineEntity>?>,
    private val doodleAllLinesList: Ref.ObjectRef<List<Line>?>,
    private val doodleAllLinePensList: Ref.ObjectRef<List<LinePen>?>,
    private val note: Note,
    private val notesDirectory: File,
    private val noteCloudBackupRecordEntity: NoteCloudBackupRecordEntity,
) {
    /**
     * Returns true when the item was handled, or false after a listing or file download returned
     * null and the scope was cancelled. Every progress message is prefixed with the part of the
     * note folder name after its last underscore, and both numeric arguments are always passed as
     * zero.
     */
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        progressResult?.invoke(
            "${noteDirectory.name.getLastPartAfterByChar("_")}: ${
                backup.application.getString(R.string.fenvaro_note_file_starts_downloading_desc).format(noteFile.name)
            }",
            0, 0
        )

        // A folder is only listed and its children fetched, while a plain file is downloaded and
        // dispatched by its name.
        if (GoogleDriveUtils.fileIsDirectory(noteFile)) {
            val directoryFiles = backup.cloudDriveManager.getFiles(
                context = backup.application,
                parentId = noteFile.id,
                trashed = false
            ) ?: run {
                // Cancelling the shared scope also stops the other jobs of this restore, and the
                // early false return lets the caller tell this outcome apart from success.
                scope.cancel("Download failed for directoryFiles, cancelling all jobs.")
                return false
            }

            // A folder with any name other than these two is listed but nothing in it is
            // downloaded.
            when (noteFile.name) {
                "attachments" -> {
                    attachmentsDirectory.mkdirs()
                    // Each child runs as its own coroutine in the caller's scope, and awaitAll
                    // suspends until every one has finished, rethrowing the first failure.
                    val downloadTasks = directoryFiles.map { directoryFile ->
                        scope.async {
                            return@async backup.downloadDirectoryFiles(
                                scope = scope,
                                directoryFile = directoryFile,
                                attachmentsDirectoryFile = attachmentsDirectory,
                                progressResult = progressResult,
                                noteDirectory = noteDirectory,
                            )
                        }
                    }
                    downloadTasks.awaitAll()
                }

                "doodle" -> {
                    // Doodle files are only fetched when the JSON configuration is incomplete
                    if (doodleLinesJsonDriveFile == null || doodleLinePensJsonDriveFile == null) {
                        // Doodle files are stored under their Drive names, and each local file is
                        // created before its download writes into it.
                        doodleDirectory.mkdirs()
                        val downloadTasks = directoryFiles.map { directoryFile ->
                            scope.async {
                                val outputStreamDownloadFile = File(doodleDirectory, directoryFile.name)
                                FileUtils.createFile(outputStreamDownloadFile.absolutePath)

                                backup.cloudDriveManager.downloadFile(
                                    backup.application, directoryFile.id, outputStreamDownloadFile
                                ) ?: run {
                                    // Throwing here cancels this child coroutine, and awaitAll
                                    // then rethrows the exception, ending invoke without returning
                                    // false.
                                    throw CancellationException("Download failed for directoryFile outputStream, cancelling all jobs.")
                                }
                            }
                        }
                        downloadTasks.awaitAll()

                        progressResult?.invoke(
                            "${noteDirectory.name.getLastPartAfterByChar("_")}: ${
                                backup.application.getString(R.string.fenvaro_note_doodle_configuration_download_complete_desc)
                            }",
                            0, 0
                        )
                    }
                }
            }
        } else {
            // Without a target file, the download is collected in memory and the resulting stream
            // is returned.
            val noteFileOutputStream = backup.cloudDriveManager.downloadFile(
                backup.application,
                noteFile.id
            ) ?: run {
                scope.cancel("Download failed for noteFileOutputStream, cancelling all jobs.")
                return false
            }

            // The stream is treated as a ByteArrayOutputStream and decoded as UTF-8 on the IO
            // dispatcher, so the whole file must fit in memory.
            val data = withContext(Dispatchers.IO) {
                (noteFileOutputStream as ByteArrayOutputStream).toString("UTF-8")
            }

            // The file name decides which holder receives the parsed value; any other name is
            // downloaded and reported but not stored.
            when (noteFile.name) {
                "category.json" -> {
                    // The anonymous TypeToken subclass keeps the generic target type at runtime,
                    // so Gson builds typed objects instead of generic maps.
                    categoryEntity.element = Gson().fromJson(
                        data,
                        object : TypeToken<CategoryEntity>() {}.type
                    )
                }

                "labels.json" -> {
                    labelEntities.element = Gson().fromJson(
                        data,
                        object : TypeToken<List<LabelEntity>>() {}.type
                    )
                }

                "attachments.json" -> {
                    attachmentEntities.element = Gson().fromJson(
                        data,
                        object : TypeToken<List<AttachmentEntity>>() {}.type
                    )
                }

                "lines.json" -> {
                    doodleLineEntities.element = Gson().fromJson(
                        data,
                        object : TypeToken<List<LineEntity>>() {}.type
                    )
                }

                "doodleLines.json" -> {
                    doodleAllLinesList.element = Gson().fromJson(
                        data,
                        object : TypeToken<List<Line>>() {}.type
                    )
                }

                "doodleLinePens.json" -> {
                    doodleAllLinePensList.element = Gson().fromJson(
                        data,
                        object : TypeToken<List<LinePen>>() {}.type
                    )
                }

                "${note.noteId}.json" -> {
                    // The note JSON is matched by the note's own id, for example a note with id 42
                    // matches 42.json.
                    if (!notesDirectory.exists()) {
                        notesDirectory.mkdirs()
                    }

                    // The check is a plain substring search, so it only matches compact JSON: text
                    // containing "version": 1 with a space after the colon fails and is written to
                    // notesDirectory instead.
                    val hasNoteStructure =
                        data.contains("\"version\":1") &&
                        data.contains("\"content\":\"") &&
                        data.contains("\"paragraphs\":[") &&
                        data.contains("\"attachments\":[")
                    val isLabelExampleNote =
                        data.contains("\"richEditorVersion\":1") &&
                        data.contains("attachmentSpanList") &&
                        data.contains("characterSpanList")
                    // Matches editor structure
                    if (hasNoteStructure) {
                        // Editor-format notes go into the note's own directory, whose path
                        // NoteConfig derives from the note id.
                        val noteDirectionFile =
                            File(NoteConfig.getNoteDirectionPath(backup.application, note.noteId))
                        if (!noteDirectionFile.exists()) {
                            noteDirectionFile.mkdirs()
                        }
                        val noteJsonFile = File(
                            NoteConfig.getNoteSavePath(note.noteId)
                        )
                        if (!FileUtils.isFileExist(noteJsonFile.absolutePath)) {
                            FileUtils.createFile(noteJsonFile.absolutePath)
                        }

                        // writeText replaces any existing note JSON with the downloaded text.
                        noteJsonFile.writeText(data)
                    } else {
                        // Any other note JSON is kept under its Drive file name in the backup
                        // notes directory.
                        val cloudBackupNoteJsonFile = File(notesDirectory, noteFile.name)
                        cloudBackupNoteJsonFile.writeText(data)
                    }
                    // The MD5 of the downloaded text is recorded in either branch, so the checksum
                    // always matches the text that was just written.
                    noteCloudBackupRecordEntity.editorJsonMd5Checksum = data.getMd5()
                }
            }

            // Only single files send this completion message. Folders report on their own, and a
            // doodle folder reports only when it actually fetched files.
            progressResult?.invoke(
                "${noteDirectory.name.getLastPartAfterByChar("_")}: ${noteFile.name} ${
                    backup.application.getString(R.string.fenvaro_note_download_complete)
                }",
                0, 0
            )
        }
        // True is also returned when the doodle folder was skipped because both doodle JSON files
        // were already present.
        return true
    }
}
