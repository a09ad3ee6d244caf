/*
 * Mirrors a note's database rows and on-disk files into a per-note backup folder, and restores
 * notes from a document tree the user picks. Each autoLocalBackupNote* method handles one piece:
 * the note JSON, its category, labels, attachments or doodle. Each serializes with Gson and writes
 * or copies only when the content differs, comparing JSON by string or list equality and binary
 * files by MD5; when the source has nothing, it deletes that piece from the backup. Restore walks
 * Storage Access Framework DocumentFile trees. restoreAutoBackupFile decides which subfolders
 * count as note folders, hands each to restoreNoteFromDirectory, and reports progress through a
 * (message, current, total) callback. The withContext wrappers move the blocking work onto
 * Dispatchers.IO.
 */
package com.fenvaro.note2.backup

import android.app.Application
import android.net.Uri
import androidx.documentfile.provider.DocumentFile
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.database.DatabaseManager as DoodleDatabaseManager
import com.fenvaro.note2.backup.extension.hasUnderscoreAndNumbersAtEnd
import com.fenvaro.note2.backup.utils.CalculateProgressUtils
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.io.FileOutputStream
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils

/**
 * application supplies the filesDir, content resolver and string resources used below. The
 * wrappers pass the whole instance to the block helpers, so these public properties are readable
 * there.
 */
class LocalBackup(
    val application: Application,
    val backupDeviceUUID: String,
) {

    /**
     * A noteId of 0 means back up every note from noteDao.all, one after another on the caller's
     * coroutine. Any other id backs up that single note, and returns quietly when no row matches.
     * For example, noteId 0 with three notes gives three sequential singleLocalBackupNote calls.
     */
    suspend fun autoLocalBackupNote(backupFile: String?, noteId: Long) {
        if (noteId != 0L) {
            val note = DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId)
            // apply returns the note itself, so the elvis return only runs when the lookup gave
            // null.
            note?.apply {
                singleLocalBackupNote(backupFile, note)
            } ?: return
        } else {
            val notes = DatabaseManager.getInstance().noteDao.getAll()
            notes.forEach {
                singleLocalBackupNote(backupFile, it)
            }
        }
    }

    /**
     * Runs the block helper on Dispatchers.IO and passes this instance to it. The helper's value
     * becomes this function's result.
     */
    suspend fun singleLocalBackupNote(
        backupFile: String?,
        note: Note
    ) = withContext(Dispatchers.IO) {
        singleLocalBackupNote(this@LocalBackup, backupFile ?: application.filesDir.absolutePath, note)
    }

    /**
     * Keeps two files in dataFile: note.json, which is the Gson form of the Note row, and a copy
     * of the note's separate JSON file from NoteConfig.
     */
    suspend fun autoLocalBackupNoteDataFile(
        note: Note,
        dataFile: File,
    ) {
        val noteFile = File(dataFile, "note.json")
        // A fresh Gson is built on every call. The check is an exact string comparison, so any
        // difference in a serialized field causes a rewrite.
        val noteStr = Gson().toJson(note)

        if (noteFile.exists()) {
            if (noteStr != noteFile.readText()) {
                // The old file is deleted before the write. If writeText then fails, the folder
                // has no note.json, and the exception is only printed.
                FileUtils.deleteQuietly(noteFile)
                try {
                    noteFile.writeText(noteStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            try {
                noteFile.writeText(noteStr)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // copyFileToDirectory keeps the source file's own name, while the existence check looks
        // for ${noteId}.json inside dataFile.
        val noteJsonFile = File(NoteConfig.getNoteSavePath(note.noteId))
        if (!noteJsonFile.exists()) return
        val backupNoteJsonFile = File(dataFile, "${note.noteId}.json")
        if (backupNoteJsonFile.exists()) {
            // These reads are outside any try, so an IO error here propagates to the caller
            // instead of being printed.
            if (noteJsonFile.readText() != backupNoteJsonFile.readText()) {
                FileUtils.deleteQuietly(backupNoteJsonFile)
                FileUtils.copyFileToDirectory(noteJsonFile, dataFile)
            }
        } else {
            FileUtils.copyFileToDirectory(noteJsonFile, dataFile)
        }
    }

    /**
     * A categoryId above 0 means the note has a category, and its row is written to category.json.
     * A categoryId of 0 or below deletes category.json. If the id is positive but the row is
     * missing, the existing file is left as it is.
     */
    suspend fun autoLocalBackupNoteCategoryFile(
        note: Note,
        dataFile: File,
    ) {
        val categoryFile = File(dataFile, "category.json")
        if (note.categoryId > 0) {
            val category =
                DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
            category?.apply {
                val categoryStr = Gson().toJson(this)
                if (categoryFile.exists()) {
                    if (categoryStr != categoryFile.readText()) {
                        try {
                            FileUtils.deleteQuietly(categoryFile)
                            categoryFile.writeText(categoryStr)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    try {
                        categoryFile.writeText(categoryStr)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        } else {
            FileUtils.deleteQuietly(categoryFile)
        }
    }

    /**
     * Builds labels.json from the note's label links, in link order. Links whose label row is
     * missing are dropped. If every link dangles, the file holds an empty JSON array. If there are
     * no links at all, the file is deleted.
     */
    suspend fun autoLocalBackupNoteLabelsFile(
        note: Note,
        dataFile: File,
    ) {
        val labelsFile = File(dataFile, "labels.json")
        val labelNotes = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
        if (labelNotes.isNotEmpty()) {
            val labels = arrayListOf<LabelEntity>()

            labelNotes.forEach { labelNote ->
                val labelEntity =
                    DatabaseManager.getInstance().labelDao.getLabelById(labelNote.labelId)
                labelEntity?.apply {
                    labels.add(this)
                }
            }
            val labelStr = Gson().toJson(labels)
            if (labelsFile.exists()) {
                if (labelStr != labelsFile.readText()) {
                    try {
                        FileUtils.deleteQuietly(labelsFile)
                        labelsFile.writeText(labelStr)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                try {
                    labelsFile.writeText(labelStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            FileUtils.deleteQuietly(labelsFile)
        }
    }

    /**
     * Only attachments whose path still exists on disk are backed up. The method updates
     * attachments.json, uses the previous JSON to find entries that disappeared and deletes their
     * copies, and then copies new or changed files. When no attachment survives, both the JSON and
     * the whole attachment folder are removed.
     */
    suspend fun autoLocalBackupNoteAttachmentsFile(
        note: Note,
        dataFile: File,
    ) {
        val attachmentsFile = File(dataFile, "attachments.json")
        val attachmentFolder = File(dataFile, "attachment")
        val attachments =
            DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)

        val newAttachments = arrayListOf<AttachmentEntity>()
        attachments.forEach { attachment ->
            if (com.fenvaro.note2.common.utils.FileUtils.isFileExist(attachment.path)) {
                newAttachments.add(attachment)
            }
        }

        if (newAttachments.isNotEmpty()) {
            val attachmentsStr = Gson().toJson(newAttachments)
            if (attachmentsFile.exists()) {
                // The previous contents are read before the overwrite so that the earlier list can
                // still be compared below.
                val attachmentsStrFile = attachmentsFile.readText()
                if (attachmentsStrFile != attachmentsStr) {
                    try {
                        FileUtils.deleteQuietly(attachmentsFile)
                        attachmentsFile.writeText(attachmentsStr)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Gson throws here on malformed old JSON. Nothing catches that, so it propagates
                // out of the method.
                val backAttachmentEntities: List<AttachmentEntity> = Gson().fromJson(
                    attachmentsStrFile,
                    object : TypeToken<List<AttachmentEntity>>() {}.type
                )

                val deleteAttachmentEntities = arrayListOf<AttachmentEntity>()
                backAttachmentEntities.forEach {
                    // Membership uses AttachmentEntity equality. An entry whose fields changed in
                    // any way counts as removed: its copy is deleted, and the copy step re-copies
                    // it if the path still exists.
                    if (!newAttachments.contains(it)) {
                        deleteAttachmentEntities.add(it)
                    }
                }

                // Copies follow the same layout as autoLocalBackupNoteAttachmentCopyFile. When
                // getFolderName gives "attachment", the file sits at the root of the backup
                // folder; otherwise it sits in a subfolder named after that folder name, for
                // example attachment/images/b.jpg.
                deleteAttachmentEntities.forEach {
                    val fileName =
                        com.fenvaro.note2.common.utils.FileUtils.getFileName(it.path)
                    val dirPath =
                        com.fenvaro.note2.common.utils.FileUtils.getDirPath(it.path)
                    val folderName =
                        com.fenvaro.note2.common.utils.FileUtils.getFolderName(dirPath)
                    if (folderName == "attachment") {
                        FileUtils.deleteQuietly(File(attachmentFolder, fileName))
                    } else {
                        val copyFile = File(attachmentFolder, folderName)
                        FileUtils.deleteQuietly(File(copyFile, fileName))
                    }
                }

                autoLocalBackupNoteAttachmentCopyFile(newAttachments, attachmentFolder)
            } else {
                try {
                    attachmentsFile.writeText(attachmentsStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                autoLocalBackupNoteAttachmentCopyFile(newAttachments, attachmentFolder)
            }
        } else {
            // commons-io deleteDirectory returns when the folder is absent, but unlike
            // deleteQuietly it can throw IOException if deletion fails.
            FileUtils.deleteQuietly(attachmentsFile)
            FileUtils.deleteDirectory(attachmentFolder)
        }
    }

    /**
     * Copies each attachment into fileRestore, or into a subfolder named by getFolderName when
     * that name is not "attachment". An existing copy is replaced only when its MD5 differs, and a
     * missing one is copied. Attachments with a null path are skipped. A missing source file makes
     * readBytes or the copy throw, and nothing here catches it.
     */
    fun autoLocalBackupNoteAttachmentCopyFile(
        attachments: List<AttachmentEntity>,
        fileRestore: File,
    ) {
        if (!fileRestore.exists()) {
            fileRestore.mkdirs()
        }

        attachments.forEach { attachment ->
            attachment.path?.let { path ->
                val fileName =
                    com.fenvaro.note2.common.utils.FileUtils.getFileName(path)
                val dirPath = com.fenvaro.note2.common.utils.FileUtils.getDirPath(path)
                val folderName =
                    com.fenvaro.note2.common.utils.FileUtils.getFolderName(dirPath)

                val attachmentFile = File(path)
                if (folderName == "attachment") {
                    val copyFile = File(fileRestore, fileName)
                    if (copyFile.exists()) {
                        // Each digest reads the whole file into memory and renders every byte as
                        // two lowercase hex digits with %02x, giving a 32-character string.
                        val attachmentFileMD5 =
                            MessageDigest.getInstance("MD5").digest(attachmentFile.readBytes())
                                .joinToString("") {
                                    "%02x".format(it)
                                }
                        val copyFileMD5 =
                            MessageDigest.getInstance("MD5").digest(copyFile.readBytes())
                                .joinToString("") {
                                    "%02x".format(it)
                                }
                        if (attachmentFileMD5 != copyFileMD5) {
                            FileUtils.deleteQuietly(copyFile)
                            FileUtils.copyFileToDirectory(attachmentFile, fileRestore)
                        }
                    } else {
                        FileUtils.copyFileToDirectory(attachmentFile, fileRestore)
                    }
                } else {
                    // copyFile here is the subfolder named after the source's parent folder, not a
                    // file.
                    val copyFile = File(fileRestore, folderName)
                    val file = File(copyFile, fileName)

                    if (file.exists()) {
                        val attachmentFileMD5 =
                            MessageDigest.getInstance("MD5").digest(attachmentFile.readBytes())
                                .joinToString("") {
                                    "%02x".format(it)
                                }
                        val copyFileMD5 =
                            MessageDigest.getInstance("MD5").digest(file.readBytes())
                                .joinToString("") {
                                    "%02x".format(it)
                                }

                        if (attachmentFileMD5 != copyFileMD5) {
                            FileUtils.deleteQuietly(file)
                            FileUtils.copyFileToDirectory(
                                attachmentFile,
                                copyFile
                            )
                        }
                    } else {
                        // File(path) is the same file as attachmentFile, so this is the plain copy
                        // for a missing backup copy.
                        FileUtils.copyFileToDirectory(File(path), copyFile)
                    }
                }
            }
        }
    }

    /**
     * The doodle id used is the note id. lines.json holds the line rows, and the doodle folder
     * gets up to four fixed files from filesDir/doodle, each copied only when missing or different
     * by MD5. With no line rows, both lines.json and the doodle folder are removed.
     */
    suspend fun autoLocalBackupNoteDoodleFile(
        note: Note,
        dataFile: File,
    ) {
        val linesFile = File(dataFile, "lines.json")
        val doodleFile = File(dataFile, "doodle")
        val databaseManager = DoodleDatabaseManager.instance.lineDao
        val lineEntities = databaseManager.getLineByDoodleId(note.noteId)
        if (!lineEntities.isNullOrEmpty()) {
            if (linesFile.exists()) {
                try {
                    // A corrupt lines.json makes fromJson throw into the outer catch. The
                    // exception is printed, and the file is rewritten from the line rows.
                    val backupLineEntities: List<LineEntity> =
                        Gson().fromJson(
                            linesFile.readText(),
                            object : TypeToken<List<LineEntity>>() {}.type
                        )
                    // List equality depends on LineEntity's equals. Both lists must match element
                    // by element, in the same order.
                    if (backupLineEntities != lineEntities) {
                        try {
                            val linesStr = Gson().toJson(lineEntities)
                            FileUtils.deleteQuietly(linesFile)
                            linesFile.writeText(linesStr)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                    try {
                        FileUtils.deleteQuietly(linesFile)
                        linesFile.writeText(Gson().toJson(lineEntities))
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                try {
                    val linesStr = Gson().toJson(lineEntities)
                    linesFile.writeText(linesStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }


            if (!doodleFile.exists()) {
                doodleFile.mkdirs()
            }

            // Source names are built from the note id, so note 42 reads doodle/doodle-42-lines,
            // doodle-42-lines.crc, doodle-42-linePens and doodle-42-linePens.crc under filesDir.
            val doodleFilePath =
                application.filesDir.absolutePath + File.separator + "doodle" + File.separator
            val doodleLine =
                File(doodleFilePath + "doodle-${note.noteId}-lines")
            val doodleLineCrc = File(doodleFilePath + "doodle-${note.noteId}-lines.crc")
            val doodlePen = File(doodleFilePath + "doodle-${note.noteId}-linePens")
            val doodlePenCrc = File(doodleFilePath + "doodle-${note.noteId}-linePens.crc")

            // All four files follow the same rule. A missing source is skipped without removing an
            // older backup copy, a missing backup copy is copied, and a backup copy whose MD5
            // differs is replaced.
            if (doodleLine.exists()) {
                val doodleLineRestore = File(doodleFile, doodleLine.name)
                if (doodleLineRestore.exists()) {
                    val doodleLineFileMD5 = MessageDigest.getInstance("MD5")
                        .digest(doodleLine.readBytes())
                        .joinToString("") {
                            "%02x".format(it)
                        }
                    val doodleLineRestoreFileMD5 = MessageDigest.getInstance("MD5")
                        .digest(doodleLineRestore.readBytes())
                        .joinToString("") {
                            "%02x".format(it)
                        }
                    if (doodleLineFileMD5 != doodleLineRestoreFileMD5) {
                        FileUtils.deleteQuietly(doodleLineRestore)
                        FileUtils.copyFileToDirectory(doodleLine, doodleFile)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodleLine, doodleFile)
                }
            }

            if (doodleLineCrc.exists()) {
                val doodleLineCrcRestore = File(doodleFile, doodleLineCrc.name)
                if (doodleLineCrcRestore.exists()) {
                    val doodleLineCrcFileMD5 = MessageDigest.getInstance("MD5")
                        .digest(doodleLineCrc.readBytes())
                        .joinToString("") {
                            "%02x".format(it)
                        }
                    val doodleLineCrcRestoreFileMD5 = MessageDigest.getInstance("MD5")
                        .digest(doodleLineCrcRestore.readBytes())
                        .joinToString("") {
                            "%02x".format(it)
                        }
                    if (doodleLineCrcFileMD5 != doodleLineCrcRestoreFileMD5) {
                        FileUtils.deleteQuietly(doodleLineCrcRestore)
                        FileUtils.copyFileToDirectory(doodleLineCrc, doodleFile)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodleLineCrc, doodleFile)
                }
            }

            if (doodlePen.exists()) {
                val doodlePenRestore = File(doodleFile, doodlePen.name)
                if (doodlePenRestore.exists()) {
                    val doodlePenFileMD5 = MessageDigest.getInstance("MD5")
                        .digest(doodlePen.readBytes())
                        .joinToString("") {
                            "%02x".format(it)
                        }
                    val doodlePenRestoreFileMD5 = MessageDigest.getInstance("MD5")
                        .digest(doodlePenRestore.readBytes())
                        .joinToString("") {
                            "%02x".format(it)
                        }
                    if (doodlePenFileMD5 != doodlePenRestoreFileMD5) {
                        FileUtils.deleteQuietly(doodlePenRestore)
                        FileUtils.copyFileToDirectory(doodlePen, doodleFile)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodlePen, doodleFile)
                }
            }

            if (doodlePenCrc.exists()) {
                val doodlePenCrcRestore = File(doodleFile, doodlePenCrc.name)
                if (doodlePenCrcRestore.exists()) {
                    val doodlePenCrcFileMD5 = MessageDigest.getInstance("MD5")
                        .digest(doodlePenCrc.readBytes())
                        .joinToString("") {
                            "%02x".format(it)
                        }
                    val doodlePenCrcRestoreFileMD5 = MessageDigest.getInstance("MD5")
                        .digest(doodlePenCrcRestore.readBytes())
                        .joinToString("") {
                            "%02x".format(it)
                        }
                    if (doodlePenCrcFileMD5 != doodlePenCrcRestoreFileMD5) {
                        FileUtils.deleteQuietly(doodlePenCrcRestore)
                        FileUtils.copyFileToDirectory(doodlePenCrc, doodleFile)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodlePenCrc, doodleFile)
                }
            }

        } else {
            FileUtils.deleteQuietly(linesFile)
            FileUtils.deleteDirectory(doodleFile)
        }
    }

    /**
     * 本地恢复
     */
    suspend fun localRestore(
        contentUri: String,
        path: String,
        autoBackupFileUri: Uri? = null,
        progressResult: ((String, Int, Int) -> Unit)? = null
    ) = withContext(Dispatchers.IO) {
        // localBackupRestore takes path before contentUri, the reverse of this method's parameter
        // order.
        localBackupRestore(path, contentUri, progressResult, autoBackupFileUri, this@LocalBackup)
    }

    /**
     * Handles three layouts. If the root is not named "Automatic Backups" and some direct
     * subfolder's name passes hasUnderscoreAndNumbersAtEnd, each child is restored as its own
     * folder; otherwise the root itself is restored. If the root is named "Automatic Backups", it
     * must have exactly one child, and that child's subfolders are restored. The first failure
     * sends the error tip with 0, 0 and returns false. Success ends with 100, 100 and true.
     */
    suspend fun restoreAutoBackupFile(
        autoBackupFileUri: Uri,
        restoreCallback: ((Any?) -> Unit)?,
        progressResult: ((String, Int, Int) -> Unit)?
    ): Boolean = withContext(Dispatchers.IO) {
        var result = false
        val file = DocumentFile.fromTreeUri(application, autoBackupFileUri)
        // fromTreeUri gives null when the tree cannot be opened, and the result is then false with
        // no progress message.
        if (file == null) {
            result = false
        } else {
            if (file.name != "Automatic Backups") {
                val listFiles = file.listFiles()
                val directories = listFiles
                    .filter { it.isDirectory && it.name != null && it.name!!.hasUnderscoreAndNumbersAtEnd()  }
                    .toList()
                val hasDirectoriesWithSuffix = directories.isNotEmpty()

                if (hasDirectoriesWithSuffix) {
                    // The progress helper is seeded with the root's child count plus one.
                    CalculateProgressUtils.initDefault(file.listFiles().size + 1)
                    // Every child of the root is visited here, not only the ones that matched the
                    // filter. Each listFiles call queries the provider again.
                    for ((index, backupUUIDFiles) in file.listFiles().withIndex()) {
                        progressResult?.invoke("", index, file.listFiles().size + 1)

                        // Children with nothing inside are skipped, without counting as a failure.
                        if (backupUUIDFiles.listFiles().isEmpty()) continue
                        // A failure stops the whole restore. Notes restored from earlier folders
                        // stay restored.
                        if (!restoreNoteFromDirectory(backupUUIDFiles, restoreCallback)) {
                            progressResult?.invoke(
                                application.getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip),
                                0,
                                0
                            )
                            result = false
                            return@withContext result
                        }
                    }


                    progressResult?.invoke("", 100, 100)
                    result = true
                } else {
                    val files = file.listFiles()
                    // An empty root still reports 100 and returns true.
                    if (files.isNotEmpty()) {
                        // Only this branch forwards progressResult to restoreNoteFromDirectory.
                        if (!restoreNoteFromDirectory(file, restoreCallback, progressResult)) {
                            progressResult?.invoke(
                                application.getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip),
                                0,
                                0
                            )
                            result = false
                            return@withContext result
                        }
                    }
                    progressResult?.invoke("", 100, 100)
                    result = true
                }
            } else {
                // For example, an "Automatic Backups" folder with two device folders fails here.
                // It gets the check tip with a current value of -1, which differs from the 0 used
                // for restore errors.
                if (file.listFiles().size != 1) {
                    progressResult?.invoke(
                        application.getString(R.string.fenvaro_note_cloud_restore_notes_check_reselect_tip),
                        -1,
                        0
                    )
                    result = false
                } else {
                    // The single child is treated as the device folder, and its entries are the
                    // note folders to restore.
                    val backupUUIDFileList = file.listFiles()[0].listFiles()
                    for ((index, backupUUIDFile) in backupUUIDFileList.withIndex()) {
                        // Progress counts from 1 here. With three entries the calls are 1/4, 2/4
                        // and 3/4, then the final 100/100.
                        progressResult?.invoke("", index + 1, file.listFiles()[0].listFiles().size + 1)

                        // Plain files at this level are ignored, and only directories are
                        // restored.
                        if (!backupUUIDFile.isDirectory) continue

                        if (backupUUIDFile.listFiles().isEmpty()) continue
                        if (!restoreNoteFromDirectory(
                                backupUUIDFile,
                                restoreCallback
                            )
                        ) {
                            progressResult?.invoke(
                                application.getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip),
                                0,
                                0
                            )
                            result = false
                            return@withContext result
                        }

                    }
                    progressResult?.invoke("", 100, 100)
                    result = true
                }
            }
        }

        // result is the value of withContext and therefore the return value of the method.
        result
    }

    suspend fun restoreNoteFromDirectory(
        restoreNoteDataFolder: DocumentFile,
        backupCallback: ((Any?) -> Unit)?,
        progressResult: ((String, Int, Int) -> Unit)? = null
    ) = withContext(Dispatchers.IO) {
        // The block's value is what restoreAutoBackupFile reads as success or failure.
        RestoreNoteFromDirectory(restoreNoteDataFolder, this@LocalBackup) { backupCallback?.invoke(it) }.invoke(this)
    }

    /**
     * Reads the whole document as text through the content resolver. It returns null when
     * openInputStream gives null, or when any exception occurs; the exception is printed.
     */
    fun readDocumentFileText(file: DocumentFile): String? {
        return try {
            val inputStream = application.contentResolver.openInputStream(file.uri)
            // use closes the reader even when readText throws. A null stream makes the safe-call
            // chain give null.
            inputStream?.bufferedReader().use { it?.readText() }
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Copies a DocumentFile tree into localDir recursively, building the folders level by level.
     * Missing names fall back to unknown_folder and unknown_file. A file that fails to copy is
     * printed and skipped, and the rest of the tree continues.
     */
    fun copyDocumentFileToNoteDir(file: DocumentFile, localDir: File) {
        if (file.isDirectory) {
            val newDir = File(localDir, file.name ?: "unknown_folder")
            if (!newDir.exists()) {
                // mkdir creates only one level, which is enough because the recursion has already
                // created every parent.
                newDir.mkdir()
            }
            file.listFiles().forEach { childFile ->
                copyDocumentFileToNoteDir(childFile, newDir)
            }
        } else if (file.isFile) {
            val targetFile = File(localDir, file.name ?: "unknown_file")
            try {
                val inputStream = application.contentResolver.openInputStream(file.uri)
                // FileOutputStream creates the target or truncates an existing one before any
                // bytes are read.
                val outputStream = FileOutputStream(targetFile)
                inputStream?.use { input ->
                    outputStream.use { output ->
                        input.copyTo(output)
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
