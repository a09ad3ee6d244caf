/*
 * Restores notes from backup folders and legacy JSON exports into the database through the
 * DatabaseManager DAOs. It also copies backup media, rich-text, doodle and note files into the
 * app's internal files directory, and converts legacy XML note bodies into JSON rich-text content.
 * restoreDatabase rebuilds rows from per-entity JSON files, while the restore*File methods copy
 * the raw files that those rows refer to. Labels and categories are matched to existing rows by
 * name, so restored notes attach to local entries that already exist. Copy failures are printed
 * and skipped, so a partial backup still restores what it can.
 */
package com.fenvaro.note2.backup.helper

import com.fenvaro.network_state.utils.NetworkStateUtils
import com.fenvaro.note.doodle.helper.DoodleBackupHelper
import com.fenvaro.note2.backup.database.NoteBackupDatabaseManager
import com.fenvaro.note2.backup.update.editorV1.model.RichEditorType
import com.fenvaro.note2.backup.update.noteV1.helper.OldNoteHelper
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.color.helper.NoteColorHelper
import com.fenvaro.note2.common.config.NoteConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.database.helper.OldDbHelper
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.bean.old.OldNote
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.strings4note2.R
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import org.apache.commons.io.FileUtils

/**
 * Holds no fields; all state lives in the database singletons and the app files directory that the
 * methods touch.
 */
object BackupHelper {

    /**
     * The formatted time is appended straight after the prefix, with no separator between them.
     */
    fun getDefaultBackupFileName(backupTime: Long): String {
        return StringBuilder().apply {
            append("Notes_backup")
            append(TimeUtils.format_MM_DD_HH_MM(backupTime))
        }.toString()
    }

    // 恢复JSON文件
    @Throws(IOException::class)
    fun restoreJsonFile(jsonFile: File) {
        // The whole file is read as UTF-8. Text without the substring "creation" is ignored, so
        // any other JSON produces no rows and no error.
        val jsonData = FileUtils.readFileToString(jsonFile, "UTF-8")
        if (jsonData.contains("creation")) {
            restoreNoteToJson(jsonData)
        }
    }

    // 恢复JSON 文件中的note信息
    fun restoreNoteToJson(jsonData: String) {
        // Maps one legacy note into a NoteEntity. The creation timestamp doubles as noteId, so two
        // legacy notes with the same creation time map to the same id. Attachments and label links
        // are written before the note row itself.
        val oldNote = OldNote()
        oldNote.buildFromJson(jsonData)
        val note = NoteEntity()
        note.noteId = oldNote.creation
        note.creationTime = oldNote.creation
        note.lastUpdatedTime = oldNote.lastModification
        note.title = oldNote.title
        note.content = oldNote.content
        note.isArchived = oldNote.archived
        note.isTrash = oldNote.trashed
        note.alertTime = oldNote.alarm
        // The legacy boolean becomes an int flag: true gives 1 and false gives 0.
        note.reminderFired = if (oldNote.reminderFired) 1 else 0
        note.recurrenceRule = oldNote.recurrenceRule
        // Coordinates are stored as the string form of whatever numeric value the legacy note
        // holds.
        note.latitude = oldNote.latitude.toString()
        note.longitude = oldNote.longitude.toString()
        note.address = oldNote.address
        note.isLocked = oldNote.locked
        note.isChecklist = oldNote.checklist
        note.isChecklistEnd = oldNote.checklistEd
        note.colorTableId = oldNote.tabId.toInt()
        // Without a color item, the entity keeps its default colorItemId.
        if (oldNote.colorItem != null){
            note.colorItemId = oldNote.colorItem.itemId
        }
        // Only top == 1 marks the note as pinned; any other value, such as 0 or 2, leaves isTop
        // false.
        note.isTop = oldNote.top == 1
        note.topTime = oldNote.topTime
        // Alert times that OldDbHelper.isFuture rejects are cleared to 0, so a restored note does
        // not keep a reminder it would not fire.
        if (!OldDbHelper.isFuture(note.alertTime)){
            note.alertTime = 0L
        }
        // Each legacy attachment is inserted with its own id and note_id, copied as they are
        // rather than derived from noteId.
        if (!oldNote.attachmentsList.isNullOrEmpty()) {
            for (oldAttachments in oldNote.attachmentsList!!) {
                val attachmentEntity = AttachmentEntity()
                attachmentEntity.id = oldAttachments.id
                attachmentEntity.noteId = oldAttachments.note_id
                attachmentEntity.mineType = oldAttachments.mime_type
                attachmentEntity.name = oldAttachments.name
                attachmentEntity.path = oldAttachments.path
                DatabaseManager.getInstance().attachmentDao.insert(attachmentEntity)
            }
        }
        val baseCategory = oldNote.baseCategory
        if (!oldNote.labelsList.isNullOrEmpty()) {
            for (oldLabel in oldNote.labelsList!!) {
                // If a label with the same name already exists, that row and its id are reused.
                // Otherwise a new entity keeps the legacy id, name, update time and visibility.
                // Either way, the label is passed to insert.
                val label = if (DatabaseManager.getInstance().labelDao.labelExist(oldLabel.name)) {
                    DatabaseManager.getInstance().labelDao.getLabelByName(oldLabel.name)!!
                } else {
                    LabelEntity(oldLabel.id, oldLabel.name, oldLabel.lastUpdate, oldLabel.isNavigationVisible)
                }
                DatabaseManager.getInstance().labelDao.insert(label)
                // The link row's id is the current time in milliseconds. It joins the label id to
                // oldNote.creation, which is the same value set as noteId above.
                val labelNotes = LabelNotesEntity(System.currentTimeMillis(), label.id, oldNote.creation)
                DatabaseManager.getInstance().labelNotesDao.insert(labelNotes)
            }
        }

        // The note row is inserted last, after its attachments and label links.
        DatabaseManager.getInstance().noteDao.insert(note)
    }

    // 恢复老笔记的富文本文件
    suspend fun restoreOldNoteRich(richFile: File?) {
        // A null or non-directory argument returns at once. So does a directory whose listFiles
        // result is null or empty.
        if (richFile == null || !richFile.isDirectory) {
            return
        }
        val listFiles = richFile.listFiles()
        if (listFiles.isNullOrEmpty()) {
            return
        }
        // Each entry is copied flat into filesDir. An entry that fails to copy is printed, and the
        // loop continues with the next one.
        val filesDir = File(App.application.filesDir.absolutePath)
        for (file in listFiles) {
            try {
                FileUtils.copyFileToDirectory(file, filesDir)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 恢复老笔记的多媒体文件
    suspend fun restoreAttachmentFile(fileRoot: File?) {
        if (fileRoot == null || !fileRoot.isDirectory) {
            return
        }
        val fileList = fileRoot.listFiles()
        if (fileList.isNullOrEmpty()) {
            return
        }
        // copyDirectoryToDirectory recreates fileRoot itself inside filesDir, so a folder named
        // attachments ends up as filesDir/attachments with its whole tree. Any failure stops the
        // copy and is only printed.
        val filesDir = File(App.application.filesDir.absolutePath)
        if (!filesDir.exists()) {
            filesDir.mkdirs()
        }
        try {
            FileUtils.copyDirectoryToDirectory(fileRoot, filesDir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    // 将旧版xml笔记转换为新版富文本内容，并删除旧的xml文件
    fun convertV1ToV2Note(convertAbstract: Boolean) {
        // Two passes run over every note. The first writes new JSON content and a text abstract
        // for each note that still has a <noteId>.xml file in filesDir. The second deletes those
        // XML files, except where writing the new file failed.
        val allNotes = DatabaseManager.getInstance().noteDao.getAll()
        val failedNotePaths = mutableSetOf<String>()
        allNotes.forEach {
            val oldNotePath = App.application.filesDir.absolutePath + File.separator + it.noteId + ".xml"
            if (com.fenvaro.note2.common.utils.FileUtils.isFileExist(oldNotePath)){
                // convertAbstract is passed through to OldNoteHelper. The resulting list is
                // serialized unchanged as JSON and later written to the note's save path.
                val oldNote2NewNoteContent = OldNoteHelper.oldNote2NewNoteContentList(it, convertAbstract)
                val newContent = Gson().toJson(oldNote2NewNoteContent)
                // Text items add their text plus a newline. Checklist items do the same, prefixed
                // with "[ ] ". Media items add a bracketed localized label with no newline. For
                // example, a text item "Hi" followed by an image gives "Hi\n[" + images string +
                // "]". Types not matched add nothing.
                val abstractStringBuilder = StringBuilder()
                oldNote2NewNoteContent.forEach { content ->
                    when (content.type) {
                        RichEditorType.TEXT.typeName -> {
                            abstractStringBuilder.append("${content.richTextEntity?.text ?: ""}\n")
                        }

                        RichEditorType.IMAGE.typeName -> {
                            abstractStringBuilder.append("[${toResString(R.string.fenvaro_note_stats_images)}]")
                        }

                        RichEditorType.VIDEO.typeName -> {
                            abstractStringBuilder.append("[${toResString(R.string.fenvaro_note_stats_videos)}]")
                        }

                        RichEditorType.AUDIO.typeName -> {
                            abstractStringBuilder.append("[${toResString(R.string.fenvaro_mime_type_audio)}]")
                        }

                        RichEditorType.RECORDER.typeName -> {
                            abstractStringBuilder.append("[${toResString(R.string.fenvaro_note_stats_audio_recordings)}]")
                        }

                        RichEditorType.FILES.typeName -> {
                            abstractStringBuilder.append("[${toResString(R.string.fenvaro_note_files)}]")
                        }

                        RichEditorType.SKETCH.typeName -> {
                            abstractStringBuilder.append("[${toResString(R.string.fenvaro_note_drawing_board)}]")
                        }

                        RichEditorType.CHECKLIST.typeName -> {
                            abstractStringBuilder.append("[ ] ${content.richTextEntity?.text ?: ""}\n")
                        }
                    }
                }
                // The abstract replaces the note's content column before the file is written, so
                // the column changes even if the write below fails.
                DatabaseManager.getInstance().noteDao.updateNoteContent(it.noteId, abstractStringBuilder.toString())
                val noteSavePath = NoteConfig.getNoteSavePath(it.noteId)
                // The parent directory of the save path is created when missing, so writeText has
                // a folder to write into.
                val file = File(com.fenvaro.note2.common.utils.FileUtils.getDirPath(noteSavePath))
                val noteFile = File(NoteConfig.getNoteSavePath(it.noteId))
                if (!com.fenvaro.note2.common.utils.FileUtils.isFileExist(file.absolutePath)){
                    file.mkdirs()
                }
                try {
                    noteFile.writeText(newContent)
                } catch (e: Exception) {
                    // Only failed writes are remembered; the second pass keeps the XML for those
                    // notes and deletes it for every other note.
                    failedNotePaths.add(oldNotePath)
                    e.printStackTrace()
                }
            }
        }

        // Deletion waits until the first pass finishes. An exception thrown outside the write's
        // try in the first pass therefore leaves every XML file in place.
        allNotes.forEach { note ->
            val oldNotePath = App.application.filesDir.absolutePath + File.separator + note.noteId + ".xml"
            if (oldNotePath !in failedNotePaths) {
                com.fenvaro.note2.common.utils.FileUtils.deleteFile(oldNotePath)
            }
        }
    }

    /**
     * Rebuilds database rows from a backup root whose subfolders each hold one JSON file per
     * entity. The root is scanned twice because listFiles gives no guaranteed order. The first
     * pass collects labels, categories and note-label links into memory. The second pass then
     * restores notes, attachments, doodles and color sources using them. A null root, or a root
     * whose listFiles result is null or empty, restores nothing.
     */
    suspend fun restoreDatabase(rootFile: File?) {
        if (rootFile == null) return
        val fileList = rootFile.listFiles()
        if (fileList.isNullOrEmpty()) return

        // These lists are filled by the first pass, then read by the label remap and by each
        // restored note.
        val categoryList = mutableListOf<Category>()
        val labelList = mutableListOf<Label>()
        val labelNotesList = mutableListOf<LabelNotesEntity>()

        fileList.forEach {
            if (it.isDirectory){
                when(it.name){
                    "labels" -> {
                        /** 读取备份的标签 */
                        val listFiles = it.listFiles()
                        listFiles?.forEach { labelFile ->
                            val label = Gson().fromJson(labelFile.readText(), BackupHelperRestoreDatabaseLabelToken().type) as Label
                            labelList.add(label)
                        }
                    }

                    "categories" ->{
                        /** 读取备份的分组 */
                        val listFiles = it.listFiles()
                        listFiles?.forEach { categoryFile ->
                            val category = Gson().fromJson(categoryFile.readText(), BackupHelperRestoreDatabaseCategoryToken().type) as Category
                            categoryList.add(category)
                        }
                    }

                    "noteLabels" ->{
                        /** 读取备份的笔记标签关联关系 */
                        val listFiles = it.listFiles()
                        listFiles?.forEach { labelNoteFile ->
                            val labelNote = Gson().fromJson(labelNoteFile.readText(), BackupHelperRestoreDatabaseLabelNotesEntityToken().type) as LabelNotesEntity
                            labelNotesList.add(labelNote)
                        }
                    }
                }
            }
        }

        /** 恢复标签 */
        labelList.forEach { label ->
            val labelEntity = DatabaseManager.getInstance().labelDao.getLabelByName(label.name)
            // A backup label whose name already exists locally is not inserted. Instead, every
            // collected link pointing at the backup id is repointed to the local id. For example,
            // backup "Work" with id 5 and local "Work" with id 9 turns links with labelId 5 into
            // 9.
            if (labelEntity == null){
                DatabaseManager.getInstance().labelDao.insert(LabelEntity(label))
            }else{
                labelNotesList.filter { labelNotes ->
                    labelNotes.labelId == label.id
                }.forEach { labelNotes ->
                    labelNotes.labelId = labelEntity.id
                }
                label.id = labelEntity.id
                label.updateTime = labelEntity.updateTime
                label.isNavigationVisible = labelEntity.navigationVisible
            }
        }

        /** 恢复笔记、附件、手绘板备图及色彩库资源 */
        fileList.forEach {
            if (it.isDirectory){
                when(it.name){
                    "notes" -> {
                        /** 读取备份的笔记 */
                        val listFiles = it.listFiles()
                        listFiles?.forEach { noteFile ->
                            val note = Gson().fromJson(noteFile.readText(), BackupHelperRestoreDatabaseNoteToken().type) as Note
                            // Each note is inserted from its JSON. Its cloud backup success and
                            // failure records are then deleted, marking it for a fresh upload.
                            val noteEntity = NoteEntity(note)

                            /** 恢复笔记 */
                            DatabaseManager.getInstance().noteDao.insert(noteEntity)
                            /** 表明笔记需要重新备份 */
                            NoteBackupDatabaseManager.getInstance().noteCloudBackupSuccessDao.deleteByNoteId(note.noteId)
                            NoteBackupDatabaseManager.getInstance().noteCloudBackupFailureDao.deleteByNoteId(note.noteId)

                            // A categoryId of 0 skips category handling. If the category is found
                            // in the backup list and no local category has its name, the backup
                            // entry is inserted. If a local one exists, the note's categoryId is
                            // rewritten to the local id. If it is not in the backup list, the note
                            // keeps its stored categoryId.
                            if (note.categoryId != 0L){
                                val filter = categoryList.filter { category -> category.id == note.categoryId }
                                if (filter.isNotEmpty()){
                                    val category = filter[0]
                                    val categoryEntity = DatabaseManager.getInstance().categoryDao.getCategoryByName(category.name)
                                    if (categoryEntity == null){
                                        DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(category))
                                    }else{
                                        DatabaseManager.getInstance().noteDao.updateCategoryIdByNoteId(note.noteId, categoryEntity.id)
                                    }
                                }
                            }

                            /** 恢复笔记标签关联关系 */
                            labelNotesList.filter { label ->
                                label.noteId == note.noteId
                            }.forEach { labelNotesEntityBean ->
                                if (!DatabaseManager.getInstance().labelNotesDao.isNoteLabelExist(labelNotesEntityBean.labelId,note.noteId)){
                                    // Links are matched by noteId and already hold local label ids
                                    // from the remap above. A link already present for this label
                                    // and note is skipped, so restoring twice adds no duplicates.
                                    DatabaseManager.getInstance().labelNotesDao.insert(labelNotesEntityBean)
                                }
                            }
                        }
                    }

                    "attachments" -> {
                        /** 恢复多媒体 */
                        val listFiles = it.listFiles()
                        listFiles?.forEach { attachmentFile ->
                            val attachment = Gson().fromJson(attachmentFile.readText(), BackupHelperRestoreDatabaseNoteAttachmentToken().type) as NoteAttachment
                            // Attachments are inserted straight from their JSON, with no existence
                            // check.
                            DatabaseManager.getInstance().attachmentDao.insert(AttachmentEntity(attachment))
                        }
                    }

                    "noteDoodle" -> {
                        /** 恢复手绘板备图 */
                        val listFiles = it.listFiles()
                        // The whole file array goes to DoodleBackupHelper in one call; a null
                        // listing skips it.
                        listFiles?.let { files ->
                            DoodleBackupHelper.restore(files)
                        }
                    }

                    "colorItemSources" -> {
                        /** 恢复色彩库资源文件 */
                        if (NetworkStateUtils.hasNetworkCapability(App.application)) {
                            // This folder is read only when the device reports network capability;
                            // otherwise it is skipped entirely. A source is downloaded only when
                            // checkItemSourceDownload returns null and a local color item with
                            // that item_id exists.
                            val listFiles = it.listFiles()
                            listFiles?.forEach { colorItemSourceFile ->
                                val colorItemSource = Gson().fromJson(
                                    colorItemSourceFile.readText(),
                                    BackupHelperRestoreDatabaseColorItemSourceToken().type
                                ) as ColorItemSource
                                val downloadSource = NoteColorHelper.checkItemSourceDownload(
                                    colorItemSource.item_id.toLong()
                                )

                                /** 恢复色彩库资源文件 */
                                if (downloadSource == null) {
                                    DatabaseManager.getInstance().colorItemDao.getColorItemByItemId(
                                        colorItemSource.item_id.toLong()
                                    )?.let { colorItem ->
                                        NoteColorHelper.downColorItemSource(colorItem)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // After the notes, every backup category still missing by name is inserted. This covers
        // categories that no restored note refers to. Those added during the note pass are found
        // by name here and are not inserted again.
        categoryList.forEach { category ->
            val categoryEntity = DatabaseManager.getInstance().categoryDao.getCategoryByName(category.name)
            if (categoryEntity == null){
                DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(category))
            }
        }
    }

    // 恢复新笔记的文件
    suspend fun restoreNewNoteFile(fileRoot: File?) {
        if (fileRoot == null || !fileRoot.isDirectory) {
            return
        }
        val fileList = fileRoot.listFiles()
        if (fileList.isNullOrEmpty()) {
            return
        }
        // Each entry of fileRoot is copied flat into filesDir/notes, which is created when
        // missing. An entry that fails to copy is printed and skipped.
        val filesDir = File(App.application.filesDir.absolutePath + File.separator + "notes")
        if (!filesDir.exists()) {
            filesDir.mkdirs()
        }
        for (file in fileList) {
            try {
                FileUtils.copyFileToDirectory(file, filesDir)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // 恢复手绘板备份文件
    suspend fun restoreDoodleFile(doodlePic: File?) {
        if (doodlePic == null || !doodlePic.isDirectory) {
            return
        }
        val fileList = doodlePic.listFiles()
        if (fileList.isNullOrEmpty()) {
            return
        }
        // As with attachments, the doodle folder itself is recreated under filesDir with its whole
        // tree. A failure is only printed.
        val filesDir = File(App.application.filesDir.absolutePath)
        if (!filesDir.exists()) {
            filesDir.mkdirs()
        }
        try {
            FileUtils.copyDirectoryToDirectory(doodlePic, filesDir)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
