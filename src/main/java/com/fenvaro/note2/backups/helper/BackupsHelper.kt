/*
 * Restores notes from a backup archive kept in app-private storage, and writes backup bytes into
 * the public Downloads collection. restoreFormFile drives a restore: it renames the backup to
 * .zip, unzips it, and checks the top-level entries to choose the old or the new layout. It then
 * sends each named directory to a restore method, reporting progress through
 * CalculateProgressUtils after each stage. The old layout copies rich text and attachments into
 * the app files dir and turns JSON notes into database rows. The new layout reads per-table JSON
 * records into DatabaseManager DAOs and copies note, attachment, color and doodle files into
 * private storage.
 */
package com.fenvaro.note2.backups.helper

import android.content.ContentValues
import android.net.Uri
import android.os.Environment
import android.provider.MediaStore
import com.fenvaro.note.doodle.helper.DoodleBackupHelper
import com.fenvaro.note2.backups.config.BackupsConfig
import com.fenvaro.note2.backups.utils.CalculateProgressUtils
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.bus.UpdateOldNotesEvent
import com.fenvaro.note2.common.config.ColorConfig
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.common.database.helper.OldDbHelper
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.common.utils.ZipUtils
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.ColorItem
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.bean.ColorTable
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.bean.NoteAttachment
import com.fenvaro.note2.data.bean.old.OldNote
import com.fenvaro.note2.data.entity.AttachmentEntity
import com.fenvaro.note2.data.entity.CategoryEntity
import com.fenvaro.note2.data.entity.ColorItemEntity
import com.fenvaro.note2.data.entity.ColorItemSourceEntity
import com.fenvaro.note2.data.entity.ColorTableEntity
import com.fenvaro.note2.data.entity.LabelEntity
import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.fenvaro.note2.data.entity.NoteEntity
import com.fenvaro.note2.data.entity.SystemConfigEntity
import com.fenvaro.note2.data.entity.WidgetNoteEntity
import com.google.gson.Gson
import org.greenrobot.eventbus.EventBus
import java.io.BufferedInputStream
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.IOException
import java.io.InputStream

/**
 * description ：备份恢复辅助类
 */
abstract class BackupsHelper {
    /**
     * Stateless helpers: every method reaches the app context through App.application and the
     * database through DatabaseManager.getInstance().
     */
    companion object {

        /**
         * Creates a MediaStore Downloads entry for a later backupFile call, which streams bytes
         * into it. RELATIVE_PATH is Environment.DIRECTORY_DOWNLOADS joined to relativePath with no
         * separator added, so relativePath should begin with one: "/Notes" gives "Download/Notes".
         * Returns whatever the resolver insert returns, which may be null.
         */
        fun insertDownloadPath(displayName: String?, relativePath: String): Uri? {
            val values = ContentValues()
            values.put(MediaStore.Downloads.DISPLAY_NAME, displayName)
            values.put(MediaStore.Downloads.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + relativePath)

            return App.application.contentResolver.insert(
                MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                values)
        }

        /**
         * Streams inputStream into the content at uri in 1024-byte chunks, flushing after each
         * chunk. The use blocks close both streams even if a write throws. A null uri fails at the
         * !! with NullPointerException. The result is true whenever no exception escapes.
         */
        @Throws(FileNotFoundException::class)
        fun backupFile(uri: Uri?, inputStream: InputStream?): Boolean {
            val resolver = App.application.contentResolver
            val inStream = BufferedInputStream(inputStream)
            inStream.use {
            val outStream = BufferedOutputStream(resolver.openOutputStream(uri!!))
            outStream.use {
            val buffer = ByteArray(1024)
            // read returns -1 at end of stream, which ends the loop; a zero-length read writes
            // nothing and reads again.
            var length = inStream.read(buffer)
            //写文件
            while (length >= 0) {
                outStream.write(buffer, 0, length)
                outStream.flush()
                length = inStream.read(buffer)
            }
            }
            }
            return true
        }

        /**
         * Returns false if the backup file is missing, the rename fails, unzipping fails or the
         * archive is empty, and true otherwise. Per-file copy and JSON errors inside the stages
         * are only printed and do not change the result. initDefault(8) seeds the calculator, and
         * each later getProgress call is passed to updateProgress.
         */
        suspend fun restoreFormFile(fileName: String, updateProgress: (Int) -> Unit): Boolean {
            CalculateProgressUtils.initDefault(8)
            val privateBackupFile =
                File(BackupsConfig.PRIVATE_BACKUP_FILE_PATH, fileName)
            updateProgress(CalculateProgressUtils.getProgress())
            if (!privateBackupFile.exists() || !privateBackupFile.isFile)
                return false

            val parentFile = privateBackupFile.parentFile
            // Replaces the text after the last dot with "zip": "backup.nbk" becomes "backup.zip".
            // fileName must contain a dot; with none, lastIndexOf gives -1 and substring throws.
            val fileZipName = "${fileName.substring(0, fileName.lastIndexOf("."))}.zip"
            val uncompressFile = File(parentFile, fileZipName)
            // ZipUtils receives the renamed .zip file. If the rename fails, the whole private
            // backup directory is deleted before returning false.
            if (!privateBackupFile.renameTo(uncompressFile)) {
                FileUtils.deleteFile(BackupsConfig.PRIVATE_BACKUP_FILE_PATH)
                return false
            }
            //解压备份文件
            val backupDir = ZipUtils.unZipDir(uncompressFile) ?: return false
            FileUtils.deleteFile(uncompressFile)
            updateProgress(CalculateProgressUtils.getProgress())
            val files = backupDir.listFiles()
            if (files.isNullOrEmpty())
                return false
            // A top-level "rich_text" directory marks the old backup layout; any other archive
            // takes the new-layout path below.
            val isOldNote = files.any {
                it.isDirectory && it.name == "rich_text"
            }
            updateProgress(CalculateProgressUtils.getProgress())
            if (isOldNote) {
                // In the old layout, directories are dispatched by name, and any entry whose name
                // contains "json" is parsed as a note. A failing JSON entry is printed and the
                // loop moves on to the next entry.
                files.forEach {
                    if (it.isDirectory) {
                        when (it.name) {
                            "rich_text" -> restoreOldNoteRich(it)
                            "attachment" -> restoreAttachmentFile(it, true)
                        }
                    }
                    try {
                        when {
                            it.name.contains("json") -> restoreJsonFile(it)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                updateProgress(CalculateProgressUtils.getProgress())
                //发送事件更新旧版便签
                EventBus.getDefault().post(UpdateOldNotesEvent())
                FileUtils.deleteFile(backupDir)
                return true
            }

            // In the new layout, each recognised directory adds one progress tick. Unknown names
            // and plain files are ignored. Entries are handled in listFiles order, which the
            // platform does not guarantee.
            files.forEach {
                if (it.isDirectory) {
                    when (it.name) {
                        "database" -> {
                            restoreDatabase(it)
                            updateProgress(CalculateProgressUtils.getProgress())
                        }
                        "notes" -> {
                            restoreNewNoteFile(it)
                            updateProgress(CalculateProgressUtils.getProgress())
                        }
                        "attachment" -> {
                            restoreAttachmentFile(it)
                            updateProgress(CalculateProgressUtils.getProgress())
                        }
                        "color" -> {
                            restoreNewColorFile(it)
                            updateProgress(CalculateProgressUtils.getProgress())
                        }
                        "doodle" -> {
                            restoreDoodleFile(it)
                            updateProgress(CalculateProgressUtils.getProgress())
                        }
                    }
                }
            }
            FileUtils.deleteFile(backupDir)
            return true
        }

        /**
         * Produces "Notes_backup" followed by TimeUtils.format_YYYY_MM_DD(creation), with no
         * extension.
         */
        fun getDefaultBackupFileName(creation: Long): String {
            return "Notes_backup${TimeUtils.format_YYYY_MM_DD(creation)}"
        }

        @Throws(IOException::class)
        fun restoreJsonFile(file: File) {
            val content = org.apache.commons.io.FileUtils.readFileToString(file, "UTF-8")
            when {
                content.contains("creation") -> restoreNoteToJson(content)
                content.contains("tabNameCN") || content.contains("itemNoteBg") -> {}
                file.name.contains("sys_config") -> {}
            }
        }

        /**
         * Maps one old JSON note onto a NoteEntity, restores its labels and their links, and
         * inserts the note last. The old creation value serves as both creationTime and noteId, so
         * two old notes with the same creation value get the same id.
         */
        fun restoreNoteToJson(content: String) {
            val oldNote = OldNote()
            oldNote.buildFromJson(content)
            val note = NoteEntity().apply {
                creationTime = oldNote.creation.toLong()
                noteId = oldNote.creation.toLong()
                lastUpdatedTime = oldNote.lastModification.toLong()
                title = oldNote.title
                this.content = oldNote.content
                isArchived = oldNote.archived
                isTrash = oldNote.trashed
                alertTime = oldNote.alarm
                // The old boolean is stored as 1 for fired and 0 otherwise.
                reminderFired = if (oldNote.reminderFired) 1 else 0
                recurrenceRule = oldNote.recurrenceRule
                latitude = oldNote.latitude.toString()
                longitude = oldNote.longitude.toString()
                address = oldNote.address
                isLocked = oldNote.locked
                isChecklist = oldNote.checklist
                isChecklistEnd = oldNote.checklistEd
                colorTableId = oldNote.tabId.toInt()
                oldNote.colorItem?.let {
                    colorItemId = it.itemId
                }
                isTop = oldNote.top == 1
                topTime = oldNote.topTime
            }.also {
                // An alarm is kept only when OldDbHelper.isFuture accepts it; otherwise alertTime
                // is reset to 0.
                if (!OldDbHelper.isFuture(it.alertTime)) {
                    it.alertTime = 0
                }
            }
            "restoreNoteToJson: note -> $note"
            oldNote.attachmentsList?.let { list ->
                list.forEach {
                    if (it != null) throw ClassCastException()
                    throw NullPointerException()
                }
            }
            oldNote.baseCategory?.let { category ->

            }
            oldNote.labelsList?.let { labels ->
                labels.forEach { oldLabel ->
                    val label = if (DatabaseManager.getInstance().labelDao.labelExist(oldLabel.name)) {
                        DatabaseManager.getInstance().labelDao.getLabelByName(oldLabel.name)!!
                    } else {
                        LabelEntity(oldLabel.id, oldLabel.name, oldLabel.lastUpdate,
                            oldLabel.isNavigationVisible)
                    }
                    DatabaseManager.getInstance().labelDao.insert(label)
                    val now = System.currentTimeMillis()
                    // The link row's first field is the current time in milliseconds. It joins the
                    // label id to the note id, which is the creation value.
                    val labelNote = LabelNotesEntity(now, label.id, oldNote.creation.toLong())
                    DatabaseManager.getInstance().labelNotesDao.insert(labelNote)
                }
            }
            DatabaseManager.getInstance().noteDao.insert(note)
        }

        /**
         * Copies each direct child of dir into the root of filesDir. A failed copy is printed and
         * the loop moves on to the next child. A null dir, a non-directory or an empty listing
         * does nothing.
         */
        fun restoreOldNoteRich(dir: File?) {
            if (dir != null && dir.isDirectory) {
                val files = dir.listFiles()
                if (files.isNullOrEmpty())
                    return
                val file = File(App.application.filesDir.absolutePath)
                files.forEach {
                    try {
                        org.apache.commons.io.FileUtils.copyFileToDirectory(it, file)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Each subdirectory is named after a table, and each file in it holds one Gson-serialised
         * record. The record is parsed through a TypeToken subclass, wrapped in its entity where
         * needed and inserted through the matching DAO. Unknown directory names are skipped. Read
         * and parse errors are not caught here, so they propagate out of restoreFormFile.
         */
        suspend fun restoreDatabase(dir: File?) {
            if (dir == null)
                return
            val files = dir.listFiles()
            if (files.isNullOrEmpty())
                return
            files.forEach { file ->
                if (file.isDirectory) {
                    when (file.name) {
                        "categories" -> file.listFiles()?.forEach {
                            val string = it.readText()
                            val category: Category = Gson().fromJson(string, BackupsHelperCompanionRestoreDatabaseCategoryToken().type)
                            DatabaseManager.getInstance().categoryDao.insert(CategoryEntity(category))
                        }
                        "colorItems" -> file.listFiles()?.forEach {
                            val string = it.readText()
                            val colorItem: ColorItem = Gson().fromJson(string, BackupsHelperCompanionRestoreDatabaseColorItemToken().type)
                            DatabaseManager.getInstance().colorItemDao.insert(ColorItemEntity(colorItem))
                        }
                        "colorTables" -> file.listFiles()?.forEach {
                            val string = it.readText()
                            val colorTable: ColorTable = Gson().fromJson(string, BackupsHelperCompanionRestoreDatabaseColorTableToken().type)
                            DatabaseManager.getInstance().colorTableDao.insert(ColorTableEntity(colorTable))
                        }
                        "colorItemSources" -> file.listFiles()?.forEach {
                            val string = it.readText()
                            val colorItemSource: ColorItemSource = Gson().fromJson(string, BackupsHelperCompanionRestoreDatabaseColorItemSourceToken().type)
                            DatabaseManager.getInstance().colorItemSource.insert(ColorItemSourceEntity(colorItemSource))
                        }
                        "notes" -> file.listFiles()?.forEach {
                            val string = it.readText()
                            val note: Note = Gson().fromJson(string, BackupsHelperCompanionRestoreDatabaseNoteToken().type)
                            DatabaseManager.getInstance().noteDao.insert(NoteEntity(note))
                        }
                        "attachments" -> file.listFiles()?.forEach {
                            val string = it.readText()
                            val attachment: NoteAttachment = Gson().fromJson(string, BackupsHelperCompanionRestoreDatabaseNoteAttachmentToken().type)
                            DatabaseManager.getInstance().attachmentDao.insert(AttachmentEntity(attachment))
                        }
                        "noteWidgets" -> file.listFiles()?.forEach {
                            val string = it.readText()
                            // WidgetNoteEntity, LabelNotesEntity and SystemConfigEntity are parsed
                            // straight into entities and inserted without a wrapper.
                            val widgetNote: WidgetNoteEntity = Gson().fromJson(string, BackupsHelperCompanionRestoreDatabaseWidgetNoteEntityToken().type)
                            DatabaseManager.getInstance().widgetNote.insert(widgetNote)
                        }
                        "labels" -> file.listFiles()?.forEach {
                            val string = it.readText()
                            val label: Label = Gson().fromJson(string, BackupsHelperCompanionRestoreDatabaseLabelToken().type)
                            DatabaseManager.getInstance().labelDao.insert(LabelEntity(label))
                        }
                        "noteLabels" -> file.listFiles()?.forEach {
                            val string = it.readText()
                            val labelNotes: LabelNotesEntity = Gson().fromJson(string, BackupsHelperCompanionRestoreDatabaseLabelNotesEntityToken().type)
                            DatabaseManager.getInstance().labelNotesDao.insert(labelNotes)
                        }
                        "systemConfigs" -> file.listFiles()?.forEach {
                            val string = it.readText()
                            val systemConfig: SystemConfigEntity = Gson().fromJson(string, BackupsHelperCompanionRestoreDatabaseSystemConfigEntityToken().type)
                            DatabaseManager.getInstance().systemConfigDao.insert(systemConfig)
                        }
                        "noteDoodle" -> file.listFiles()?.let { DoodleBackupHelper.restore(it) }
                    }
                }
            }
        }

        /**
         * Copies each direct child of dir into filesDir/notes, creating that directory first when
         * absent. Per-file failures are printed and skipped.
         */
        fun restoreNewNoteFile(dir: File?) {
            if (dir != null && dir.isDirectory) {
                val files = dir.listFiles()
                if (files.isNullOrEmpty())
                    return
                val file = File(App.application.filesDir.absolutePath + File.separator + "notes")
                if (!file.exists()) {
                    file.mkdirs()
                }
                files.forEach {
                    try {
                        org.apache.commons.io.FileUtils.copyFileToDirectory(it, file)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Copies dir itself, keeping its own name, into filesDir. For example, an "attachment"
         * directory lands at filesDir/attachment and merges with anything already there.
         */
        fun restoreAttachmentFile(dir: File?, isOldAttachment: Boolean = false) {
            if (dir != null && dir.isDirectory) {
                val files = dir.listFiles()
                if (files.isNullOrEmpty())
                    return
                val file = File(App.application.filesDir.absolutePath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                try {
                    // A single copy covers the whole tree, so an error is printed once and the
                    // remaining files are not copied.
                    org.apache.commons.io.FileUtils.copyDirectoryToDirectory(dir, file)
                }catch (e : Exception){
                    e.printStackTrace()
                }
            }
        }

        /**
         * Copies each child of dir, as a directory, into ColorConfig.PRIVATE_COLOR_FILE_PATH. A
         * child that fails to copy, such as a plain file, is printed and skipped.
         */
        fun restoreNewColorFile(dir: File?) {
            if (dir != null && dir.isDirectory) {
                val files = dir.listFiles()
                if (files.isNullOrEmpty())
                    return
                val file = File(ColorConfig.PRIVATE_COLOR_FILE_PATH)
                files.forEach {
                    try {
                        org.apache.commons.io.FileUtils.copyDirectoryToDirectory(it, file)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }

        /**
         * Like restoreAttachmentFile, copies the doodle directory under its own name into
         * filesDir.
         */
        fun restoreDoodleFile(dir: File?) {
            if (dir != null && dir.isDirectory) {
                val files = dir.listFiles()
                if (files.isNullOrEmpty())
                    return
                val file = File(App.application.filesDir.absolutePath)
                if (!file.exists()) {
                    file.mkdirs()
                }
                try {
                    // Any failure during the copy is printed, leaving whatever part of the tree
                    // was already copied.
                    org.apache.commons.io.FileUtils.copyDirectoryToDirectory(dir, file)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }
}
