/*
 * Restores one backed-up note from a document-tree folder. It reads note.json and inserts the note
 * row, then runs restoreNoteDirectoryFiles on the IO dispatcher, then launches one async job per
 * child entry in the folder. Each job copies doodle files or the note's content JSON, or loads
 * category, label, attachment or line JSON into the databases, all keyed to the restored noteId.
 * restoreCallback fires with that id before the jobs are awaited. The result is false when
 * note.json is missing or unparsable, or when a job cancels itself.
 */
package com.fenvaro.note2.backup

import androidx.documentfile.provider.DocumentFile
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.database.DatabaseManager as DoodleDatabaseManager
import com.fenvaro.note2.backup.utils.CalculateProgressUtils
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.withContext
import java.io.File
import java.util.concurrent.CancellationException
import org.apache.commons.io.FileUtils

/**
 * fileDir is the backup folder of a single note. backup supplies document-file reading and copying
 * plus the application, and restoreCallback receives the id of the restored note.
 */
class RestoreNoteFromDirectory(
    private val fileDir: DocumentFile,
    private val backup: LocalBackup,
    private val restoreCallback: (restoreNoteId: Long) -> Unit
) {
    /**
     * Progress is seeded with the child count of fileDir, and listFiles is called again for each
     * later step. The jobs run in the caller's scope, and invoke returns true only after all of
     * them finish without cancellation.
     */
    suspend operator fun invoke(scope: CoroutineScope): Boolean {
        // 初始化进度
        CalculateProgressUtils.initDefault(fileDir.listFiles().size)

        // 获取 Note实体对象
        var note: Note? = null

        // 查找NoteEntity文件
        val noteFile = fileDir.listFiles().filter {
            // Needs an exact name match, so a directory named note.json is ignored.
            it.isFile && it.name == "note.json"
        }
        // No match, or more than one, aborts before anything is written.
        if (noteFile.isNullOrEmpty()
            || noteFile.size != 1
        ) {
            return false
        }

        // 获取NoteEntity
        val noteJson = backup.readDocumentFileText(noteFile[0])
        try {
            // Gson returns null for empty JSON text, so the !! below throws and is caught, which
            // makes an empty note.json yield false too.
            note = Gson().fromJson(noteJson, object : TypeToken<Note>() {}.type)
            // The note row is inserted before any child file is handled, so the category, label
            // and attachment steps can refer to note.noteId.
            DatabaseManager.getInstance().noteDao.insert(NoteEntity(note!!))
        } catch (e: Exception) {
            // Any parse or insert failure ends the restore with nothing else copied.
            return false
        }

        // 如果获取失败   则直接返回失败
        if (note == null) return false

        // withContext waits for copyAttachmentsFromDirectory to return, so whatever it writes exists
        // before the async jobs below look under filesDir.
        withContext(Dispatchers.IO) {
            // 恢复 例如files文件夹 attachment文件夹等等的文件目录
            copyAttachmentsFromDirectory(fileDir, backup)
        }

        // 恢复NoteEntity? 父级文件夹中的文件
        val restoreJob = fileDir.listFiles().map {
            // 开启协程 写入每个备份文件中的文件
            scope.async {
                // 文件夹
                if (it.isDirectory) {
                    // Only a child directory named doodle is handled here, and other directories
                    // are skipped by these jobs.
                    when (it.name) {
                        // Doodle Files
                        "doodle" -> {
                            // Only files whose names end in lines, linePens or .crc are copied
                            // into filesDir/doodle. For example, abc.lines passes the first test.
                            it.listFiles().forEach { f ->
                                if (f.isFile
                                    && (f.name?.endsWith("lines") == true
                                            || f.name?.endsWith("linePens") == true
                                            || f.name?.endsWith(".crc") == true)
                                ) {
                                    // 写入到 /data/data/files下的doodle文件夹中
                                    backup.copyDocumentFileToNoteDir(
                                        f, File(
                                            backup.application.filesDir.absolutePath + File.separator + "doodle"
                                        )
                                    )
                                }
                            }
                        }
                    }
                }
                // 文件
                else if (it.isFile) {
                    // Files are matched by exact name, so unlisted names such as note.json fall
                    // through and this job does nothing.
                    when (it.name) {
                        // noteId.json 例如:1.json
                        "${note.noteId}.json" -> {
                            // 读取.json文件工具类
                            fun readContent(file: File): String {
                                // Stays empty when the file cannot be read, which fails the marker
                                // check below and triggers the second copy.
                                var desc = ""
                                try {
                                    desc = file.readText()
                                } catch (e: Exception) {
                                    e.printStackTrace()
                                }
                                return desc
                            }
                            // 写入到 /data/data/files/notes/noteId/noteId.json文件中
                            val notesDir = File(backup.application.filesDir, "notes")
                            val notesDirNoteDir = File(notesDir, note.noteId.toString())
                            // mkdirs also creates filesDir/notes if it is missing.
                            if (!notesDirNoteDir.exists()) {
                                notesDirNoteDir.mkdirs()
                            }
                            // The check below reads the copy back as
                            // notesDirNoteDir/<noteId>.json, for example filesDir/notes/7/7.json
                            // for noteId 7.
                            backup.copyDocumentFileToNoteDir(it, File(notesDirNoteDir.absolutePath))
                            // 检查NoteFile是否能正常显示，如不行则恢复备份到files/notes文件夹下
                            val noteFile = File(notesDirNoteDir, "${note.noteId}.json")
                            val noteFileDesc = readContent(noteFile)
                            // These are plain substring checks, and all four markers must appear.
                            // A file lacking "attachments":[ is treated as not displayable, for
                            // example.
                            if (!noteFileDesc.contains("\"version\":1")
                                || !noteFileDesc.contains("\"content\":\"")
                                || !noteFileDesc.contains("\"paragraphs\":[")
                                || !noteFileDesc.contains("\"attachments\":[")
                            ) {
                                // 不存在则删除文件并重新写入字符
                                noteFile.delete()
                                // The second copy targets filesDir/notes itself, not the per-note
                                // folder.
                                backup.copyDocumentFileToNoteDir(it, File(notesDir.absolutePath))
                            }
                        }
                        // 写入category 文件夹名分类Note "category.json"
                        "category.json" -> {
                            try {
                                val jsonContent = backup.readDocumentFileText(it)
                                val categoryEntity: CategoryEntity =
                                    Gson().fromJson(jsonContent, object : TypeToken<CategoryEntity>() {}.type)
                                // Categories are matched by name. A new name inserts the backed-up row
                                // as it is, while an existing one only points this note's categoryId
                                // at the local category's id.
                                val category =
                                    DatabaseManager.getInstance().categoryDao.getCategoryByName(categoryEntity.name)
                                if (category == null) {
                                    DatabaseManager.getInstance().categoryDao.insert(categoryEntity)
                                } else {
                                    DatabaseManager.getInstance().noteDao.updateCategoryIdByNoteId(
                                        note.noteId, category.id
                                    )
                                }
                            } catch (e: Exception) {
                                cancel()
                            }
                        }
                        // 写入文本标签 "labels.json"
                        "labels.json" -> {
                          try {
                            val jsonContent = backup.readDocumentFileText(it)
                            val labelEntities: List<LabelEntity> =
                                Gson().fromJson(jsonContent, object : TypeToken<List<LabelEntity>>() {}.type)
                            // Labels are matched by name. A new label is inserted with its
                            // backed-up id, and an existing one reuses the local id. In both cases
                            // a link row ties the label to the note.
                            labelEntities.forEachIndexed { index, labelEntity ->
                                val label = DatabaseManager.getInstance().labelDao.getLabelByName(labelEntity.name)
                                if (label == null) {
                                    DatabaseManager.getInstance().labelDao.insert(labelEntity)
                                    // The link id is the current time in milliseconds plus the
                                    // list index, so three labels linked within the same
                                    // millisecond T get ids T, T+1 and T+2.
                                    DatabaseManager.getInstance().labelNotesDao.insert(
                                        LabelNotesEntity(
                                            System.currentTimeMillis() + index,
                                            labelEntity.id,
                                            note.noteId
                                        )
                                    )
                                } else {
                                    DatabaseManager.getInstance().labelNotesDao.insert(
                                        LabelNotesEntity(
                                            System.currentTimeMillis() + index,
                                            label.id,
                                            note.noteId
                                        )
                                    )
                                }
                            }
                          } catch (e: Exception) {
                              cancel()
                          }
                        }
                        // 写入附件 下载的文件 "attachments.json"
                        "attachments.json" -> {
                            val jsonContent = backup.readDocumentFileText(it)
                            try {
                                val attachmentEntities: List<AttachmentEntity> =
                                    Gson().fromJson(jsonContent, object : TypeToken<List<AttachmentEntity>>() {}.type)
                                // Canonical paths resolve .. segments and links, so the prefix
                                // test below accepts only attachment paths that resolve under
                                // filesDir/notes.
                                val notesRootPath = File(backup.application.filesDir, "notes").canonicalPath
                                attachmentEntities.forEach { a ->
                                    val attachmentPath = a.path?.let { p -> File(p).canonicalPath }
                                    // The trailing separator stops a sibling such as
                                    // filesDir/notesX from matching. A null or outside path skips
                                    // the file move, but its entity is still inserted below.
                                    if (attachmentPath != null && attachmentPath.startsWith(notesRootPath + File.separator)) {
                                        val replace = com.fenvaro.note2.common.utils.FileUtils.getFolderName(
                                            com.fenvaro.note2.common.utils.FileUtils.getDirPath(attachmentPath)
                                        )
                                        val fileName = com.fenvaro.note2.common.utils.FileUtils.getFileName(attachmentPath)
                                        // 获取 files文件夹下的attachment文件夹中指定文件
                                        val fileNameDescFile = File(
                                            backup.application.filesDir.absolutePath + File.separator + "attachment"
                                                    + File.separator + replace + File.separator + fileName
                                        )
                                        // A missing staged file is skipped without error, and its
                                        // row is still inserted.
                                        if (fileNameDescFile.exists()) {
                                            // 创建真实存在的文件夹
                                            val createFileNameDescFile =
                                                com.fenvaro.note2.common.utils.FileUtils.getDirPath(attachmentPath)
                                            val fileNameDir = File(createFileNameDescFile)
                                            if (!fileNameDir.exists()) {
                                                fileNameDir.mkdirs()
                                            }
                                            // 移动文件回到真实存在的文件中
                                            FileUtils.copyFile(fileNameDescFile, File(attachmentPath), false)
                                            // Suspends only this job for 250 ms between the copy
                                            // and the deletion of the staged source.
                                            delay(250)
                                            // 删除files/attachment文件夹下的文件
                                            FileUtils.deleteQuietly(fileNameDescFile)
                                        }
                                    }
                                }
                                // All attachment rows are inserted in one call, including those
                                // whose files were not moved.
                                DatabaseManager.getInstance().attachmentDao.insert(
                                    *attachmentEntities.toTypedArray()
                                )
                            } catch (e: Exception) {
                                // Cancels this job's own coroutine, so awaitAll below throws
                                // CancellationException and invoke returns false.
                                cancel()
                            }
                        }
                        // 写入 Doodle线文件
                        "lines.json" -> {
                            try {
                                val jsonContent = backup.readDocumentFileText(it)
                                val lineEntities: List<LineEntity> =
                                    Gson().fromJson(jsonContent, object : TypeToken<List<LineEntity>>() {}.type)
                                // Line rows go to the doodle database, which is separate from the note
                                // database used above.
                                DoodleDatabaseManager.instance.lineDao.insert(*lineEntities.toTypedArray())
                            } catch (e: Exception) {
                                cancel()
                            }
                        }
                    }
                }
            }
        }

        // Called before the jobs are awaited, so the listener gets the id while files and rows may
        // still be restoring.
        restoreCallback(note.noteId)

        try {
            // Waits for every job. A self-cancelled job, such as one hitting a Gson failure in
            // labels.json, surfaces here as CancellationException.
            restoreJob.awaitAll()
        } catch (e: CancellationException) {
            return false
        }
        return true
    }
}
