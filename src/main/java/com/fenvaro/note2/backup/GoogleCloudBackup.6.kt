/*
 * Brings one note's Drive backup folder in line with the local data, one backup file at a time:
 * the folder is listed once, then each piece of note data is turned into a JSON string with Gson.
 * The MD5 of that string is compared with the md5Checksum Drive reports, and the file is left
 * alone, overwritten, created, or deleted when the local data no longer exists. Each step reports
 * through an optional progress callback that carries the caller's index and total. Local checksums
 * build up in a single record entity, which is written to the backup database only after every
 * step has succeeded.
 */
package com.fenvaro.note2.backup

import android.app.Application
import com.fenvaro.note.doodle.database.DoodleDatabaseManager
import com.fenvaro.note.doodle.repository.DoodleRepository
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.database.entities.NoteCloudBackupRecordEntity
import com.fenvaro.note2.backup.extension.getMd5
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.tools.drive.core.model.DriveFile
import com.fenvaro.tools.drive.google.utils.GoogleDriveUtils.fileIsDirectory
import com.google.api.client.http.ByteArrayContent
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Uses application for the localized progress message templates and for resolving the local editor
 * file path.
 */
class GoogleCloudBackup(val application: Application) {

    /**
     * Brings the backup files of [note] in [directory] in line with the local data
     * and stores the MD5 checksums of what was backed up.
     */
    suspend fun updateNoteBackupFiles(note: Note,
                                      directory: DriveFile,
                                      currentIndex: Int,
                                      totalIndex: Int,
                                      progressResult: ((message: String, current: Int, total: Int) -> Unit)?) {
        // All of the work runs on the IO dispatcher because it mixes blocking database queries,
        // local file reads and Drive requests.
        withContext(Dispatchers.IO) {
            // The folder is listed once, before any change, and every later lookup by name
            // searches this snapshot. md5Checksum is requested because each comparison below needs
            // it, and onlyDirectory = false returns plain files and subfolders alike.
            val files = loadDirectoryFiles(directory, "files(id, name, mimeType, md5Checksum)", onlyDirectory = false)
            // A signed-in account is required: with no login account, the !! throws before
            // anything is read or written.
            val loginAccount = googleDrivePresenter.loginAccount!!
            // The record key joins the account name and the note id with an underscore, so account
            // "a" and note 7 give "a_7". Backups of the same note under different accounts
            // therefore get separate records.
            val noteCloudBackupRecordEntity = NoteCloudBackupRecordEntity(loginAccount.name + "_" + note.noteId)

            // note.json
            var srcMd5Checksum: String?
            val noteJsonFile = files.firstOrNull {
                // Only non-folder entries match, so a folder named note.json is ignored. If
                // several files share the name, the first one in the listing is used.
                !fileIsDirectory(it) && it.name == "note.json"
            }
            // The checksum covers exactly the string that would be uploaded. The next run compares
            // like with like only as long as Gson produces the same text for unchanged data.
            val noteJsonStr = Gson().toJson(note)
            srcMd5Checksum = noteJsonStr.getMd5()
            if (noteJsonFile != null) {
                // Equal checksums mean the Drive copy already holds this content, so nothing is
                // uploaded and only a message is reported.
                if (srcMd5Checksum == noteJsonFile.md5Checksum) {
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), noteJsonFile.name)}",
                            currentIndex,
                            totalIndex)
                } else {
                    // The mismatch message is sent before the upload starts and the success
                    // message only after it returns, so a listener sees both or only the first.
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), noteJsonFile.name)}",
                            currentIndex,
                            totalIndex)
                    updateBackupNoteJsonFile(noteJsonFile, noteJsonStr)
                    // A null result from updateFile, or a cancellation reported through the
                    // callback, becomes a CancellationException. That ends this call before the
                    // record is inserted.
                    cloudDriveManager.updateFile(application,
                            noteJsonFile.id,
                            null,
                            null,
                            ByteArrayContent.fromString("application/json", noteJsonStr),
                            onCancellationException = {
                                throw CancellationException(it)
                            })
                            ?: throw CancellationException("更新 ${noteJsonFile.name} 文件内容失败")
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), noteJsonFile.name)}",
                            currentIndex,
                            totalIndex)
                }
            } else {
                // When the file is missing it is created in the note folder with the same string,
                // and createNoteBackupJsonFile gets the same progress arguments so it can report
                // in the same way.
                createNoteBackupJsonFile(note, directory, "note.json", noteJsonStr, currentIndex, totalIndex, progressResult)
            }
            // All three branches store the local checksum, which after this step matches what
            // Drive holds.
            noteCloudBackupRecordEntity.noteJsonMd5Checksum = srcMd5Checksum

            // {noteId}.json
            val noteEditorFile = files.firstOrNull {
                // The editor file is named after the note id, so note 42 is backed up as
                // "42.json".
                !fileIsDirectory(it) && it.name == "${note.noteId}.json"
            }
            // The editor content comes from a local file under NoteConfig's path, not from the
            // database.
            val editorJsonFile = File(NoteConfig.getNoteJsonFilePath(application, note.noteId))
            // A missing editor file aborts the whole note backup. Any change already made to
            // note.json on Drive stays in place, but no record is saved.
            if (!editorJsonFile.exists()) throw CancellationException("editorJsonFile no exist")
            val editorJsonStr = editorJsonFile.readText()
            // srcMd5Checksum is reused for each backup file in turn, so it must be assigned before
            // the matching record field is set.
            srcMd5Checksum = editorJsonStr.getMd5()
            if (noteEditorFile != null) {
                if (srcMd5Checksum == noteEditorFile.md5Checksum) {
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), noteEditorFile.name)}",
                            currentIndex,
                            totalIndex)
                } else {
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), noteEditorFile.name)}",
                            currentIndex,
                            totalIndex)
                    // This branch writes the content through updateBackupNoteJsonFile only, then
                    // reports success.
                    updateBackupNoteJsonFile(noteEditorFile, editorJsonStr)
                    progressResult?.invoke(
                            "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), noteEditorFile.name)}",
                            currentIndex,
                            totalIndex)
                }
            } else {
                createNoteBackupJsonFile(note, directory, "${note.noteId}.json", editorJsonStr, currentIndex, totalIndex, progressResult)
            }
            noteCloudBackupRecordEntity.editorJsonMd5Checksum = srcMd5Checksum

            // category.json
            val noteCategoryFile = files.firstOrNull {
                !fileIsDirectory(it) && it.name == "category.json"
            }
            // A null result from the category lookup means the note's categoryId has no category
            // row. The stale category.json is then removed and null is recorded.
            val category = DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
            if (category == null) {
                // category == null，删除 category.json 文件
                if (noteCategoryFile != null) {
                    // deleteBackupNoteFile gets the note and progress arguments so it can report
                    // the deletion for this note.
                    deleteBackupNoteFile(note, noteCategoryFile, currentIndex, totalIndex, progressResult)
                }
                noteCloudBackupRecordEntity.categoryJsonMd5Checksum = null
            } else {
                // The whole category entity is serialized, so any change to one of its fields
                // produces a new checksum and an upload.
                val categoryJsonStr = Gson().toJson(category)
                srcMd5Checksum = categoryJsonStr.getMd5()
                if (noteCategoryFile != null) {
                    if (srcMd5Checksum == noteCategoryFile.md5Checksum) {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), noteCategoryFile.name)}",
                                currentIndex,
                                totalIndex)
                    } else {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), noteCategoryFile.name)}",
                                currentIndex,
                                totalIndex)
                        updateBackupNoteJsonFile(noteCategoryFile, categoryJsonStr)
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), noteCategoryFile.name)}",
                                currentIndex,
                                totalIndex)
                    }
                } else {
                    createNoteBackupJsonFile(note, directory, "category.json", categoryJsonStr, currentIndex, totalIndex, progressResult)
                }
                noteCloudBackupRecordEntity.categoryJsonMd5Checksum = srcMd5Checksum
            }

            // labels.json
            val noteLabelsFile = files.firstOrNull {
                !fileIsDirectory(it) && it.name == "labels.json"
            }
            // getNoteLabels returns link rows for the note. Each labelId is resolved below into
            // the full LabelEntity that is backed up.
            val noteLabels = DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
            if (noteLabels.isNotEmpty()) {
                // labels.json 需要备份
                val datas = ArrayList<LabelEntity>()
                noteLabels.forEach { noteLabel ->
                    val label = DatabaseManager.getInstance().labelDao.getLabelById(noteLabel.labelId)
                    // Links whose label no longer exists are skipped without notice. If every link
                    // is dangling, the list serialized is empty.
                    label?.let { datas.add(label) }
                }
                val jsonStr = Gson().toJson(datas)
                srcMd5Checksum = jsonStr.getMd5()
                if (noteLabelsFile == null) {
                    createNoteBackupJsonFile(note, directory, "labels.json", jsonStr, currentIndex, totalIndex, progressResult)
                    // When labels.json is newly created, this branch records null for labels. The
                    // unchanged and updated branches below store srcMd5Checksum.
                    noteCloudBackupRecordEntity.labelsJsonMd5Checksum = null
                } else {
                    if (srcMd5Checksum == noteLabelsFile.md5Checksum) {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), noteLabelsFile.name)}",
                                currentIndex,
                                totalIndex)
                        noteCloudBackupRecordEntity.labelsJsonMd5Checksum = srcMd5Checksum
                    } else {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), noteLabelsFile.name)}",
                                currentIndex,
                                totalIndex)
                        updateBackupNoteJsonFile(noteLabelsFile, jsonStr)
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), noteLabelsFile.name)}",
                                currentIndex,
                                totalIndex)
                        noteCloudBackupRecordEntity.labelsJsonMd5Checksum = srcMd5Checksum
                    }
                }
            } else {
                // noteLabelsFile 需要删除
                if (noteLabelsFile != null) {
                    // No labels are linked, so a leftover labels.json is deleted and the recorded
                    // checksum is cleared.
                    deleteBackupNoteFile(note, noteLabelsFile, currentIndex, totalIndex, progressResult)
                }
                noteCloudBackupRecordEntity.labelsJsonMd5Checksum = null
            }

            // attachmentsDir && attachmentsFile
            val id = note.noteId
            // Attachment rows come from the database, but only rows whose file still exists on
            // disk are backed up. For example, three rows with one file deleted locally give a
            // two-entry attachments.json, and only two files are considered for upload.
            val noteAttachments = DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(id)
            val sourceNoteAttachments = ArrayList<AttachmentEntity>()
            // 检查是否有附件丢失
            noteAttachments.forEach { noteAttachment ->
                if (FileUtils.isFileExist(noteAttachment.path)) {
                    sourceNoteAttachments.add(noteAttachment)
                }
            }
            // The attachments folder and the attachments.json file are looked up separately.
            // Either can be missing, and the code below handles each case.
            val attachmentsDir = files.firstOrNull {
                fileIsDirectory(it) && it.name == "attachments"
            }
            val attachmentsFile = files.firstOrNull {
                !fileIsDirectory(it) && it.name == "attachments.json"
            }
            // Every later step that depends on attachments is based on the files that exist, not
            // on the raw database rows.
            if (sourceNoteAttachments.isNotEmpty()) {
                val attachmentsJsonStr = Gson().toJson(sourceNoteAttachments)
                srcMd5Checksum = attachmentsJsonStr.getMd5()
                if (attachmentsFile != null) {
                    // Matching checksums skip the cleanup of stale cloud files, but the upload of
                    // missing attachment files further down still runs.
                    if (srcMd5Checksum == attachmentsFile.md5Checksum) {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), attachmentsFile.name)}",
                                currentIndex,
                                totalIndex)
                    } else {
                        // 获取云端 attachments 列表
                        val outputStream = cloudDriveManager.downloadFile(application,
                                attachmentsFile.id,
                                onCancellationException = {
                                    throw CancellationException(it)
                                })
                                ?: throw CancellationException("获取 ${attachmentsFile.name} 文件内容失败")
                        // The downloaded content is turned into a string here so it can be parsed
                        // as the attachment list the cloud copy described before this update.
                        val strResult = withContext(Dispatchers.IO) {
                            outputStream.toString()
                        }
                        // A TypeToken is needed so Gson can build a List<AttachmentEntity>,
                        // because the element type is erased at runtime.
                        val gsonType = object : TypeToken<List<AttachmentEntity>>() {}.type
                        val cloudAttachments = Gson().fromJson<List<AttachmentEntity>>(strResult, gsonType)
                        // 筛选出 cloudAttachments 里面多出的附件
                        val retainCloudAttachments = ArrayList<AttachmentEntity>()
                        cloudAttachments.forEach {
                            // Membership depends on AttachmentEntity's equals. Any entry of the
                            // old cloud list that is not among the current local attachments is
                            // marked as a stale file to delete.
                            if (!sourceNoteAttachments.contains(it)) {
                                retainCloudAttachments.add(it)
                            }
                        }
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), attachmentsFile.name)}",
                                currentIndex,
                                totalIndex)
                        // attachments.json is overwritten only after the old list has been read,
                        // because that old list is the only way to know which cloud files have
                        // become stale.
                        updateBackupNoteJsonFile(attachmentsFile, attachmentsJsonStr)
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), attachmentsFile.name)}",
                                currentIndex,
                                totalIndex)
                        // 删除 attachmentsDir 多余的文件
                        if (attachmentsDir != null) {
                            // The attachments folder is listed again, without checksums, because
                            // stale files are matched by name only.
                            val files2 = loadDirectoryFiles(attachmentsDir, "files(id, name, mimeType)", onlyDirectory = false)
                            retainCloudAttachments.forEach {
                                // 待删除的文件
                                val deleteFileName = FileUtils.getFileName(it.path)
                                // 确认一级目录名称
                                val primaryFolderName = FileUtils.getFolderName(FileUtils.getDirPath(it.path))
                                // The parent folder of the local path decides where the file sits
                                // on Drive. For ".../attachment/a.png", "a.png" is deleted
                                // directly inside the attachments folder. For ".../image/b.jpg",
                                // the code looks for "b.jpg" inside the "image" subfolder.
                                if (primaryFolderName == "attachment") {
                                    // 只有 attachment 一级目录
                                    if (files2.isNotEmpty()) {
                                        // The top-level listing is passed as is, so
                                        // cloudDeleteFile has to find deleteFileName among its
                                        // entries.
                                        cloudDeleteFile(files2, deleteFileName, note, currentIndex, totalIndex, progressResult)
                                    }
                                } else {
                                    // 需要获取 attachmentsDir/primaryFolderName 目录下文件列表，并删除可能含有的冗余文件
                                    val folders = files2.filter {
                                        // Only subfolders whose name equals the local parent
                                        // folder are candidates.
                                        fileIsDirectory(it) && it.name == primaryFolderName
                                    }
                                    if (folders.isNotEmpty()) {
                                        // If several subfolders share the name, only the first one
                                        // is listed and searched.
                                        val files3 = loadDirectoryFiles(folders[0], "files(id, name, mimeType)", onlyDirectory = false)
                                        cloudDeleteFile(files3, deleteFileName, note, currentIndex, totalIndex, progressResult)
                                    }
                                }
                            }
                        }
                    }
                    // 上传缺失的附件
                    if (attachmentsDir != null) {
                        // Attachment files are uploaded whenever attachments.json already existed
                        // and the attachments folder exists, whether or not the checksums matched.
                        // A failed upload aborts the note backup.
                        val success = cloudUploadAttachmentFiles(note, sourceNoteAttachments, attachmentsDir, currentIndex, totalIndex, progressResult)
                        if (!success) throw CancellationException("上传附件失败")
                    }
                } else {
                    // When attachments.json is new, only the JSON is created here. The folders are
                    // then built by createNoteBackupDirectories after the doodle steps.
                    createNoteBackupJsonFile(note, directory, "attachments.json", attachmentsJsonStr, currentIndex, totalIndex, progressResult)
                }
            } else {
                // With no attachment files on disk, the recorded checksum is cleared, and both
                // attachments.json and the whole attachments folder are removed from Drive.
                srcMd5Checksum = null
                if (attachmentsFile != null) {
                    deleteBackupNoteFile(note, attachmentsFile, currentIndex, totalIndex, progressResult)
                }
                if (attachmentsDir != null) {
                    deleteBackupNoteFile(note, attachmentsDir, currentIndex, totalIndex, progressResult)
                }
            }
            // This one assignment covers all the attachment branches: the local checksum when
            // attachments exist, and null otherwise.
            noteCloudBackupRecordEntity.attachmentsJsonMd5Checksum = srcMd5Checksum

            // lines.json
            // doodleLines.json
            // doodleLinePens.json
            val doodleLineEntitiesFile = files.firstOrNull {
                // lines.json holds the raw line entities, while doodleLines.json and
                // doodleLinePens.json hold the repository views handled below.
                !fileIsDirectory(it) && it.name == "lines.json"
            }
            // The note id is used as the doodle id when querying lines.
            val doodleLines = DoodleDatabaseManager.getInstance().lineDao.getLineByDoodleId(note.noteId)
            // With no lines, all three doodle files are deleted when present, and all three
            // checksums are cleared together.
            if (doodleLines.isEmpty()) {
                // 删除 lines.json 文件
                if (doodleLineEntitiesFile != null) {
                    deleteBackupNoteFile(note, doodleLineEntitiesFile, currentIndex, totalIndex, progressResult)
                }
                // 删除 doodleLines.json 文件
                val doodleLinesJsonFile = files.firstOrNull {
                    // doodleLines.json and doodleLinePens.json are only looked up when they need
                    // to be deleted. The other branch looks them up again on its own.
                    !fileIsDirectory(it) && it.name == "doodleLines.json"
                }
                if (doodleLinesJsonFile != null) {
                    deleteBackupNoteFile(note, doodleLinesJsonFile, currentIndex, totalIndex, progressResult)
                }
                // 删除 doodleLinePens.json 文件
                val doodleLinePensJsonFile = files.firstOrNull {
                    !fileIsDirectory(it) && it.name == "doodleLinePens.json"
                }
                if (doodleLinePensJsonFile != null) {
                    deleteBackupNoteFile(note, doodleLinePensJsonFile, currentIndex, totalIndex, progressResult)
                }
                // All three doodle checksums are set to null, even for files that were never on
                // Drive.
                noteCloudBackupRecordEntity.doodleLineEntitiesJsonMd5Checksum = null
                noteCloudBackupRecordEntity.doodleLinesJsonMd5Checksum = null
                noteCloudBackupRecordEntity.doodleLinePensJsonMd5Checksum = null
            } else {
                // 更新或创建 lines.json
                val doodleLineEntitiesJsonStr = Gson().toJson(doodleLines)
                srcMd5Checksum = doodleLineEntitiesJsonStr.getMd5()
                if (doodleLineEntitiesFile != null) {
                    if (srcMd5Checksum == doodleLineEntitiesFile.md5Checksum) {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), doodleLineEntitiesFile.name)}",
                                currentIndex,
                                totalIndex)
                    } else {
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), doodleLineEntitiesFile.name)}",
                                currentIndex,
                                totalIndex)
                        updateBackupNoteJsonFile(doodleLineEntitiesFile, doodleLineEntitiesJsonStr)
                        progressResult?.invoke(
                                "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), doodleLineEntitiesFile.name)}",
                                currentIndex,
                                totalIndex)
                    }
                } else {
                    createNoteBackupJsonFile(note, directory, "lines.json", doodleLineEntitiesJsonStr, currentIndex, totalIndex, progressResult)
                }
                noteCloudBackupRecordEntity.doodleLineEntitiesJsonMd5Checksum = srcMd5Checksum

                // 更新或创建 doodleLines.json
                val doodleLines = DoodleRepository.getDoodleAllLines(note.noteId)
                var doodleLinesJsonFile: DriveFile? = null
                // If the repository returns an empty list, doodleLines.json is neither changed nor
                // deleted, and its checksum field keeps whatever value the entity was given at
                // construction.
                if (doodleLines.isNotEmpty()) {
                    val jsonStr = Gson().toJson(doodleLines)
                    srcMd5Checksum = jsonStr.getMd5()
                    // The lookup is done only when there is something to write, so the declared
                    // null stays in place otherwise.
                    doodleLinesJsonFile = files.firstOrNull {
                        !fileIsDirectory(it) && it.name == "doodleLines.json"
                    }
                    if (doodleLinesJsonFile != null) {
                        if (srcMd5Checksum == doodleLinesJsonFile.md5Checksum) {
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), doodleLinesJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                        } else {
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), doodleLinesJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                            // Only the file's content is replaced, so its Drive id stays the same
                            // across runs.
                            updateBackupNoteJsonFile(doodleLinesJsonFile, jsonStr)
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), doodleLinesJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                        }
                    } else {
                        // A missing doodleLines.json is created in the note folder and not inside
                        // any subfolder.
                        createNoteBackupJsonFile(note, directory, "doodleLines.json", jsonStr, currentIndex, totalIndex, progressResult)
                    }
                    noteCloudBackupRecordEntity.doodleLinesJsonMd5Checksum = srcMd5Checksum
                }
                // Pens are handled on their own terms: a note can have lines and an empty pen
                // list, and then doodleLinePens.json is left as it is.
                val doodleLinePens = DoodleRepository.getDoodleAllLinePens(note.noteId)
                var doodleLinePensJsonFile: DriveFile? = null
                if (doodleLinePens.isNotEmpty()) {
                    val jsonStr = Gson().toJson(doodleLinePens)
                    srcMd5Checksum = jsonStr.getMd5()
                    doodleLinePensJsonFile = files.firstOrNull {
                        !fileIsDirectory(it) && it.name == "doodleLinePens.json"
                    }
                    if (doodleLinePensJsonFile != null) {
                        if (srcMd5Checksum == doodleLinePensJsonFile.md5Checksum) {
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_consistency_des), doodleLinePensJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                        } else {
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_version_not_consistency_des), doodleLinePensJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                            updateBackupNoteJsonFile(doodleLinePensJsonFile, jsonStr)
                            progressResult?.invoke(
                                    "${note.noteId}: ${String.format(application.getString(R.string.fenvaro_note_cloud_backup_file_updated_success_des), doodleLinePensJsonFile.name)}",
                                    currentIndex,
                                    totalIndex)
                        }
                    } else {
                        createNoteBackupJsonFile(note, directory, "doodleLinePens.json", jsonStr, currentIndex, totalIndex, progressResult)
                    }
                    // The pen checksum is recorded only when pens exist, which matches the way
                    // doodleLines.json is recorded above.
                    noteCloudBackupRecordEntity.doodleLinePensJsonMd5Checksum = srcMd5Checksum
                }
            }

            // 依次创建 记事本关联附件文件夹
            if (sourceNoteAttachments.isNotEmpty()) {
                // Folders for the attachments are created last. They receive the attachments
                // folder from the first listing, which is null if the folder did not exist when
                // this call started.
                createNoteBackupDirectories(note, sourceNoteAttachments, directory, attachmentsDir, currentIndex, totalIndex, progressResult)
            }

            // The record is inserted only when every step above finished without an exception, so
            // a cancelled or failed backup saves no new checksums.
            NoteBackupDatabaseManager.getInstance().noteCloudBackupRecordDao.insert(noteCloudBackupRecordEntity)
        }
    }
}
