/*
 * Restores a single note from a backup directory of document files and reports success as a
 * Boolean. The invoke call first requires exactly one note.json, parses it and inserts the note
 * row. It then starts one async job per directory entry in the caller's scope. These jobs copy
 * attachment, doodle and note-content files into app storage and restore the category, labels,
 * attachment rows, doodle lines and color source. Before waiting on those jobs it clears the
 * note's cloud backup success and failure records. A job that cancels itself makes the restore
 * return false, but rows and files already written are kept.
 */
package com.fenvaro.note2.backup.repository

import androidx.documentfile.provider.DocumentFile
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note2.backup.utils.CalculateProgressUtils
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel

/**
 * Used as a suspend function that takes the scope owning the restore jobs; the directory and
 * repository are fixed per instance, so one instance restores one note directory.
 */
class BackupRepositoryRestoreNoteFromDirectoryClosure(
    private val fileDir: DocumentFile,
    private val backupRepository: BackupRepository
) : suspend (CoroutineScope) -> Boolean {

    override suspend fun invoke(scope: CoroutineScope): Boolean {
        var note: Note? = null
        // 3.更新记事的关键信息
        val noteFile = fileDir.listFiles().filter {
            it.isFile && it.name == "note.json"
        }
        // Any count other than one, zero included, ends the restore with false before progress is
        // reset or anything is written.
        if (noteFile.isNullOrEmpty() || noteFile.size != 1) {
            // 没有记事的信息，直接返回，不需要恢复
            return false
        }
        // 1.重置计算进度
        CalculateProgressUtils.initDefault(fileDir.listFiles().size)
        // A null read returns false; progress has already been set to the count of every entry in
        // the directory, folders and note.json included.
        val noteString: String = backupRepository.readDocumentFileText(noteFile[0]) ?: return false
        try {
            // Malformed JSON throws and is caught below; an empty file makes Gson yield null, so
            // note!! throws, which is also caught and gives false.
            note = Gson().fromJson(noteString, BackupRepositoryRestoreNoteFromDirectoryNoteToken().type)
            // The note row is written before any other data and stays in the database even if a
            // later job fails.
            DatabaseManager.getInstance().noteDao.insert(NoteEntity(note!!))
        } catch (e: Exception) { // 解析异常
            return false
        }
        // 4.解析所有数据
        if (note == null) {
            return false
        }
        // 每个文件各自一个恢复任务
        val restoreJobs = fileDir.listFiles().map { file ->
            scope.async<Unit> {
                backupRepository.apply {
                    if (file.isDirectory) {
                        when (file.name) {
                            "attachment" -> { // 附件
                                val attachmentFiles = file.listFiles()
                                // Each top-level child of the attachment folder is copied into
                                // filesDir/attachment, and that folder is created if missing
                                // before each copy.
                                attachmentFiles.forEach { attachmentFile ->
                                    val attachmentDir =
                                        File(application.filesDir, "attachment")
                                    if (!attachmentDir.exists()) {
                                        attachmentDir.mkdir()
                                    }
                                    copyDocumentFileToNoteDir(
                                        attachmentFile,
                                        File(application.filesDir.absolutePath + File.separator + "attachment")
                                    )
                                }
                            }
                            "doodle" -> { // 涂鸦
                                val doodleDir = file.listFiles()
                                // Only files whose names end in lines, linePens or .crc are copied
                                // into filesDir/doodle; other entries are ignored.
                                doodleDir.forEach { doodleFile ->
                                    if (doodleFile.isFile && (doodleFile.name?.endsWith("lines") == true || doodleFile.name?.endsWith(
                                            "linePens"
                                        ) == true || doodleFile.name?.endsWith(".crc") == true)
                                    ) {
                                        copyDocumentFileToNoteDir(
                                            doodleFile,
                                            File(application.filesDir.absolutePath + File.separator + "doodle")
                                        )
                                    }
                                }
                            }
                            else -> {}
                        }
                    } else if (file.isFile) {
                        // The content file is named after the noteId, so note 42 needs 42.json to
                        // be copied into filesDir/notes.
                        if (file.name == "${note.noteId}.json") { // 记事数据
                            val noteDir = File(application.filesDir, "notes")
                            if (!noteDir.exists()) {
                                noteDir.mkdir()
                            }
                            copyDocumentFileToNoteDir(file, File(application.filesDir.absolutePath + File.separator + "notes"))
                        } else if (file.name == "category.json") { // 记事本，没有则创建
                            try {
                                val categoryText = readDocumentFileText(file)
                                val categoryEntity = Gson().fromJson(
                                    categoryText,
                                    BackupRepositoryRestoreNoteFromDirectoryRestoreJobCategoryEntityToken().type
                                ) as CategoryEntity
                                val categoryEntityByName =
                                    DatabaseManager.getInstance().categoryDao.getCategoryByName(
                                        categoryEntity.name
                                    )
                                // Categories are matched by name. If one exists, the note is moved
                                // to that category's id; otherwise the backed-up category is
                                // inserted and the note keeps the category id it was restored
                                // with.
                                categoryEntityByName?.let {
                                    DatabaseManager.getInstance().noteDao
                                        .updateCategoryIdByNoteId(note.noteId, categoryEntityByName.id)
                                } ?: DatabaseManager.getInstance().categoryDao
                                    .insert(categoryEntity)
                            } catch (e: Exception) {
                                // Cancelling this job makes awaitAll below throw
                                // CancellationException, which turns the whole restore into false.
                                this@async.cancel()
                            }
                        } else if (file.name == "labels.json") { // 记事标签 没有则创建
                            try {
                                val labelsText = readDocumentFileText(file)
                                val labelEntities = Gson().fromJson(
                                    labelsText,
                                    object : TypeToken<List<LabelEntity>>() {}.type
                                ) as List<LabelEntity>
                                // Labels are matched by name. A missing label is inserted and
                                // linked by its backed-up id; an existing one is linked by its own
                                // id. The link id is the current time plus the index, so at 1000
                                // ms three labels get 1000, 1001 and 1002.
                                labelEntities.forEachIndexed { index, labelEntity ->
                                    val labelEntityByName =
                                        DatabaseManager.getInstance().labelDao.getLabelByName(
                                            labelEntity.name
                                        )
                                    if (labelEntityByName == null) {
                                        DatabaseManager.getInstance().labelDao.insert(labelEntity)
                                        DatabaseManager.getInstance().labelNotesDao
                                            .insert(
                                                LabelNotesEntity(
                                                    System.currentTimeMillis() + index,
                                                    labelEntity.id, note.noteId
                                                )
                                            )
                                    } else {
                                        DatabaseManager.getInstance().labelNotesDao
                                            .insert(
                                                LabelNotesEntity(
                                                    System.currentTimeMillis() + index,
                                                    labelEntityByName.id, note.noteId
                                                )
                                            )
                                    }
                                }
                            } catch (e: Exception) {
                                this@async.cancel()
                            }
                        } else if (file.name == "attachments.json") { // 附件
                            val attachmentsText = readDocumentFileText(file)
                            try {
                                val attachmentEntities = Gson().fromJson(
                                    attachmentsText,
                                    BackupRepositoryRestoreNoteFromDirectoryRestoreJobAttachmentEntityListToken().type
                                ) as List<AttachmentEntity>
                                attachmentEntities.forEach { attachmentEntity ->
                                    "localAutoRestore: attachmentEntity.name -> ${attachmentEntity.name}"
                                }
                                // All parsed attachment rows are inserted in one call.
                                DatabaseManager.getInstance().attachmentDao
                                    .insert(*attachmentEntities.toTypedArray())
                            } catch (e: Exception) {
                                this@async.cancel()
                            }
                        } else if (file.name == "lines.json") { // 涂鸦 lines
                            try {
                                val linesText = readDocumentFileText(file)
                                val lineEntities = Gson().fromJson(
                                    linesText,
                                    object : TypeToken<List<LineEntity>>() {}.type
                                ) as List<LineEntity>
                                // Doodle lines go into the separate doodle database, not the note
                                // database.
                                com.fenvaro.note.doodle.database.DatabaseManager.instance.lineDao
                                    .insert(*lineEntities.toTypedArray())
                            } catch (e: Exception) {
                                this@async.cancel()
                            }
                        } else if (file.name == "colorItemSource.json") {
                            val colorItemSourceText = readDocumentFileText(file)
                            val colorItemSource = Gson().fromJson(
                                colorItemSourceText,
                                object : TypeToken<ColorItemSource>() {}.type
                            ) as ColorItemSource
                            // If checkItemSourceDownload returns null, the color item is looked up
                            // by item_id and downloaded when a row exists; with no row nothing
                            // happens.
                            NoteColorHelper.checkItemSourceDownload(colorItemSource.item_id.toLong())
                                ?: let {
                                    DatabaseManager.getInstance().colorItemDao
                                        .getColorItemByItemId(colorItemSource.item_id.toLong())?.let {
                                            NoteColorHelper.downColorItemSource(it)
                                        }
                                }
                        }
                    }
                }
            }
        }
        // These records are cleared before the jobs are awaited, so they are gone even when the
        // restore returns false.
        backupRepository.apply {
            //清理成功/失败数据：
            deleteCloudBackupSuccessEntity(note.noteId)
            deleteCloudBackupFailureEntity(note.noteId)
        }
        try {
            // Waits for every job; a cancelled job makes this throw, so the restore returns false.
            restoreJobs.awaitAll()
        } catch (e: CancellationException) { // 数据异常/不完全
            return false
        }
        // True means every job finished without cancelling itself.
        return true
    }
}
