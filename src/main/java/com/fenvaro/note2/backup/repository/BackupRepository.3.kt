/*
 * Mirrors each note into a per-device backup folder on local storage and rewrites only what
 * changed since the last run. autoLocalBackupNote picks one note or all notes and passes each to
 * singleLocalBackupNote. singleLocalBackupNote finds or renames the note's folder, then runs six
 * writers at once on the IO dispatcher. Each writer turns its part into JSON with Gson, compares
 * it with the file already in the folder, and rewrites the file only when the two differ. It
 * deletes the file when the note has nothing of that kind. Attachment files are compared by MD5
 * before copying, and backed-up attachments the note no longer has are removed.
 */
package com.fenvaro.note2.backup.repository

import android.app.Application
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.utils.FileUtils as NoteFileUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.security.MessageDigest
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import org.apache.commons.io.FileUtils

class BackupRepository {
    companion object {
        /**
         * Double-checked lazy singleton. The synchronized block repeats the null check so that two
         * racing first callers build only one instance. creator is cleared once the instance
         * exists, so the factory runs at most once and later calls return the cached object
         * without locking.
         */
        fun getInstance(application: Application): BackupRepository = instance ?: synchronized(this) {
            instance ?: creator!!(application).also {
                instance = it
                creator = null
            }
        }
    }

    /**
     * 本地备份指定便签，noteId 为 0 时备份所有便签。
     */
    suspend fun autoLocalBackupNote(noteId: Long){
        // Returns at once when autoLocalBackup is false, so callers can invoke this
        // unconditionally.
        if (!autoLocalBackup) return
        if (noteId != 0L) {
            val note =
                DatabaseManager.getInstance().noteDao.getNoteByNoteId(noteId) ?: return
            singleLocalBackupNote(note)
        } else {
            // Notes are backed up one after another. Each singleLocalBackupNote call finishes all
            // of its parallel jobs before the next note starts.
            DatabaseManager.getInstance().noteDao.all.forEach {
                singleLocalBackupNote(it)
            }
        }


    }

    /**
     *进行实际的备份过程。
     * 附件文件通过MD5比对，有更新则会整个文件覆盖。
     */
    suspend fun singleLocalBackupNote(note: Note) =
        withContext(Dispatchers.IO) {

            // All notes from this device share one folder named by backupDeviceUUID under
            // AUTO_BACKUP_FILEPATH.
            val backupDeviceFile =
                File(AUTO_BACKUP_FILEPATH, backupDeviceUUID)
            if (!backupDeviceFile.exists()) {
                backupDeviceFile.mkdirs()
            }
            // The folder name is title, underscore and noteId. For example, note 42 titled "Shop"
            // gets "Shop_42".
            val nameChangedFile =
                File(backupDeviceFile, note.title + "_" + note.noteId)
            val noteFile = backupDeviceFile.listFiles()
            if (noteFile != null && noteFile.isNotEmpty()) {
                // 标题变化时，将以 "_noteId" 结尾的旧目录重命名为新名称
                val renameNoteFiles = backupDeviceFile.listFiles()!!.filter{
                    it.isDirectory && it.name.endsWith("_${note.noteId}")
                }
                if (renameNoteFiles.isNotEmpty()) {
                    renameNoteFiles[0].renameTo(nameChangedFile)
                }
            }
            // On a note's first backup, or when no old folder was found, the folder is created
            // here so that every writer below has somewhere to write.
            if (!nameChangedFile.exists()) {
                nameChangedFile.mkdirs()
            }
            // awaitAll suspends until all six jobs finish. Each shown job writes its own named
            // file or folder, so the jobs don't overwrite one another. If one job throws, the
            // withContext scope cancels the rest and rethrows.
            awaitAll(async {
                autoLocalBackupNoteDataFile(
                    note,
                    nameChangedFile
                )
            }, async {
                autoLocalBackupNoteCategoryFile(
                    note,
                    nameChangedFile
                )
            }, async {
                autoLocalBackupNoteLabelsFile(
                    note,
                    nameChangedFile
                )
            }, async {
                autoLocalBackupNoteAttachmentsFile(
                    note,
                    nameChangedFile
                )
            }, async {
                autoLocalBackupNoteAttachmentCheckListImagesFile(
                    note,
                    nameChangedFile
                )
            }, async {
                autoLocalBackupNoteWebLinkImagesFile(
                    note,
                    nameChangedFile
                )
            })
        }

    /**
     * 存储便签主要的json与文件，对应 便签 数据。
     */
    suspend fun autoLocalBackupNoteDataFile(note: Note, nameChangedFile: File){
        val dataFile = File(nameChangedFile, "note.json")
        val dataString = Gson().toJson(note)
        // Exact string equality with the previous Gson output decides whether to rewrite, so an
        // unchanged note costs one read and no write.
        if (dataFile.exists()) {
            if (dataString != dataFile.readText()) {
                FileUtils.deleteQuietly(dataFile)
                try {
                    dataFile.writeText(dataString)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            try {
                dataFile.writeText(dataString)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Copies the note's own saved JSON from NoteConfig.getNoteSavePath into the folder as
        // well. copyFileToDirectory keeps the source's name, so the check for "<noteId>.json"
        // matches only when the saved file carries that name.
        val noteJsonFilePath = NoteConfig.getNoteSavePath(note.noteId)
        val noteJsonFile = File(noteJsonFilePath)
        val sameJsonFile = File(nameChangedFile, "${note.noteId}.json")
        if (sameJsonFile.exists()) {
            if (noteJsonFile.readText() != sameJsonFile.readText()) {
                FileUtils.deleteQuietly(sameJsonFile)
                FileUtils.copyFileToDirectory(noteJsonFile, nameChangedFile)
            }
        } else {
            FileUtils.copyFileToDirectory(noteJsonFile, nameChangedFile)
        }

    }
    /**
     * 存储便签主分类的json。
     */
    suspend fun autoLocalBackupNoteCategoryFile(note: Note, nameChangedFile: File){
        val categoryFile = File(nameChangedFile, "category.json")
        // A categoryId of zero or less means the note has no category, so any stale category.json
        // is deleted. If the id is positive but the lookup returns null, the existing file is left
        // as it is.
        if (note.categoryId > 0) {
            val categoryEntity =
                DatabaseManager.getInstance().categoryDao.getCategoryById(note.categoryId)
            categoryEntity?.let { it ->
                val categoryString = Gson().toJson(it)
                if (categoryFile.exists()) {
                    if (categoryString != categoryFile.readText()) {
                        try {
                            FileUtils.deleteQuietly(categoryFile)
                            categoryFile.writeText(categoryString)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    try {
                        categoryFile.writeText(categoryString)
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
     * 存储便签标签的json。
     */
    suspend fun autoLocalBackupNoteLabelsFile(note: Note, nameChangedFile: File){
        val labelsFile = File(nameChangedFile, "labels.json")
        val noteLabels: List<LabelNotesEntity> =
            DatabaseManager.getInstance().labelNotesDao.getNoteLabels(note.noteId)
        if (noteLabels.isNotEmpty()) {
            val labelEntities = ArrayList<LabelEntity>()
            // Label links whose label row no longer exists are skipped. If every lookup fails,
            // labels.json is written as an empty array "[]".
            for (labelNotesEntity in noteLabels) {
                val labelEntity =
                    DatabaseManager.getInstance().labelDao.getLabelById(labelNotesEntity.labelId)
                if (labelEntity != null) {
                    labelEntities.add(labelEntity)
                }
            }
            val labelsString = Gson().toJson(labelEntities)
            if (labelsFile.exists()) {
                if (labelsFile.readText() != labelsString) {
                    try {
                        FileUtils.deleteQuietly(labelsFile)
                        labelsFile.writeText(labelsString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } else {
                try {
                    labelsFile.writeText(labelsString)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            FileUtils.deleteQuietly(labelsFile)
        }
    }

    /**
     * 存储便签附件的json与附件文件，删除备份中已不存在的附件。
     */
    suspend fun autoLocalBackupNoteAttachmentsFile(note: Note, nameChangedFile: File){
        val attachmentsFile = File(nameChangedFile, "attachments.json")
        val attachmentDir = File(nameChangedFile, "attachment")
        val attachmentEntities: List<AttachmentEntity> =
            DatabaseManager.getInstance().attachmentDao.getAttachmentsByNoteId(note.noteId)
        for (attachmentEntity in attachmentEntities) {
            "localBackupNote: attachmentEntities it -> $attachmentEntity"
        }
        if (attachmentEntities.isNotEmpty()) {
            val attachmentsString = Gson().toJson(attachmentEntities)
            if (attachmentsFile.exists()) {
                // The old text is read before it is overwritten. The step at 240 needs this
                // earlier snapshot to tell which attachments were removed since the last backup.
                val backupAttachmentsString = attachmentsFile.readText()
                if (backupAttachmentsString != attachmentsString) {
                    try {
                        FileUtils.deleteQuietly(attachmentsFile)
                        attachmentsFile.writeText(attachmentsString)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                val backupAttachmentEntities = Gson().fromJson<List<AttachmentEntity>>(
                    backupAttachmentsString,
                    object : TypeToken<List<AttachmentEntity>>() {}.type
                )!!
                // Keeps the entries of the previous snapshot that the current list no longer
                // contains. List.contains compares them with AttachmentEntity equality.
                val deleteAttachmentEntities = backupAttachmentEntities.filter {
                    !attachmentEntities.contains(it)
                }
                "localBackupNote: deleteAttachmentEntities -> $deleteAttachmentEntities"
                for (attachmentEntity in deleteAttachmentEntities) {
                    val fileName = NoteFileUtils.getFileName(attachmentEntity.path)
                    val folderName =
                        NoteFileUtils.getFolderName(NoteFileUtils.getDirPath(attachmentEntity.path))
                    // Uses the same placement rule as the copy step, so a removed entry is deleted
                    // from exactly the spot where it was copied.
                    if (folderName == "attachment") {
                        FileUtils.deleteQuietly(File(attachmentDir, fileName))
                        continue
                    }
                    val importDir = File(attachmentDir, folderName)
                    FileUtils.deleteQuietly(File(importDir, fileName))
                }
                // Stale files are removed first. Then every current attachment goes through the
                // MD5 check, which also covers files whose content changed under the same name.
                autoLocalBackupNoteAttachmentCopyFile(attachmentEntities, attachmentDir)
            } else {
                try {
                    attachmentsFile.writeText(attachmentsString)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                autoLocalBackupNoteAttachmentCopyFile(attachmentEntities, attachmentDir)
            }
        } else {
            // A note with no attachments keeps neither the list nor any copied files.
            FileUtils.deleteQuietly(attachmentsFile)
            FileUtils.deleteDirectory(attachmentDir)
        }
    }

    /**
     * 复制附件文件到备份目录，已存在的文件通过MD5比对，有更新则覆盖。
     */
    fun autoLocalBackupNoteAttachmentCopyFile(attachmentEntities: List<AttachmentEntity>, attachmentDir: File){
        if (!attachmentDir.exists()) {
            attachmentDir.mkdirs()
        }
        // Entries with a null path are skipped. An entry whose folderName is "attachment" goes
        // straight into attachmentDir. Any other folderName becomes a subfolder of it, so a file
        // named b.png with folderName "import" lands in attachmentDir/import/b.png.
        attachmentEntities.forEach { attachmentEntity ->
            attachmentEntity.path?.let { path ->
                val fileName = NoteFileUtils.getFileName(path)
                val folderName = NoteFileUtils.getFolderName(NoteFileUtils.getDirPath(path))
                val sourceFile = File(path)
                if (folderName == "attachment") {
                    val backupFile = File(attachmentDir, fileName)
                    if (backupFile.exists()) {
                        // Both files are read fully into memory and hashed. Each digest byte
                        // becomes two lowercase hex digits, so 0x0A becomes "0a", and a copy
                        // happens only when the two hex strings differ.
                        val sourceMd5 = MessageDigest.getInstance("MD5").digest(sourceFile.readBytes())
                            .joinToString("") { String.format("%02x", it) }
                        val backupMd5 = MessageDigest.getInstance("MD5").digest(backupFile.readBytes())
                            .joinToString("") { String.format("%02x", it) }
                        if (sourceMd5 != backupMd5) {
                            FileUtils.deleteQuietly(backupFile)
                            FileUtils.copyFileToDirectory(sourceFile, attachmentDir)
                        }
                    } else {
                        FileUtils.copyFileToDirectory(sourceFile, attachmentDir)
                    }
                } else {
                    // importDir is not created here. copyFileToDirectory creates the destination
                    // folder when it is missing.
                    val importDir = File(attachmentDir, folderName)
                    val backupFile = File(importDir, fileName)
                    if (backupFile.exists()) {
                        val sourceMd5 = MessageDigest.getInstance("MD5").digest(sourceFile.readBytes())
                            .joinToString("") { String.format("%02x", it) }
                        val backupMd5 = MessageDigest.getInstance("MD5").digest(backupFile.readBytes())
                            .joinToString("") { String.format("%02x", it) }
                        if (sourceMd5 != backupMd5) {
                            FileUtils.deleteQuietly(backupFile)
                            FileUtils.copyFileToDirectory(sourceFile, importDir)
                        }
                    } else {
                        FileUtils.copyFileToDirectory(sourceFile, importDir)
                    }
                }
            }
        }
    }




}
