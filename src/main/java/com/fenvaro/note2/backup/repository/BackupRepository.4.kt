package com.fenvaro.note2.backup.repository

import android.app.Application
import com.fenvaro.note.doodle.database.entity.LineVertexEntity
import com.fenvaro.note2.common.database.DatabaseManager
import com.fenvaro.note2.data.bean.Note
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File
import java.security.MessageDigest
import org.apache.commons.io.FileUtils

class BackupRepository private constructor(
    val application: Application,
) {
    companion object {
        @Volatile
        var instance: BackupRepository? = null

        var creator: ((Application) -> BackupRepository)? = null

        fun getInstance(application: Application): BackupRepository {
            instance?.let { return it }
            return synchronized(this) {
                instance ?: creator!!.invoke(application).also { instance = it ; creator = null }
            }
        }
    }

    // region 7#: Backup Doodle
    // Backup note's doodle lines and files to local folder, or remove them when the note has no lines
    suspend fun autoLocalBackupNoteDoodleFile(
        note: Note,
        localFolder: File
    ) {
        val jsonDoodleLineFile = File(localFolder, "lines.json")
        val doodleFolder = File(localFolder, "doodle")
        val backupLines = com.fenvaro.note.doodle.database.DatabaseManager.getInstance().lineDao.getLineByDoodleId(note.noteId)
        if (backupLines.isNotEmpty()) {
            if (jsonDoodleLineFile.exists()) {
                try {
                    val backupLineEntities = object : TypeToken<List<LineVertexEntity>>() {}.type
                    val existedLines = Gson().fromJson<List<LineVertexEntity>>(jsonDoodleLineFile.readText(), backupLineEntities)
                    if (backupLines != existedLines) {
                        try {
                            val data = Gson().toJson(backupLines)
                            FileUtils.deleteQuietly(jsonDoodleLineFile)
                            jsonDoodleLineFile.writeText(data)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                try {
                    val data = Gson().toJson(backupLines)
                    jsonDoodleLineFile.writeText(data)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            if (!doodleFolder.exists()) {
                doodleFolder.mkdirs()
            }
            val doodleLineFile = File(application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle-${note.noteId}-lines")
            val doodleLineMd5File = File(application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle-${note.noteId}-lines.crc")
            val doodleLinePenFile = File(application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle-${note.noteId}-linePens")
            val doodleLinePenMd5File = File(application.filesDir.absolutePath + File.separator + "doodle" + File.separator + "doodle-${note.noteId}-linePens.crc")

            if (doodleLineFile.exists()) {
                val copyFile = File(doodleFolder, doodleLineFile.name)
                if (copyFile.exists()) {
                    val doodleLineFileMd5 = MessageDigest.getInstance("MD5").digest(doodleLineFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    val copyFileMd5 = MessageDigest.getInstance("MD5").digest(copyFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    if (doodleLineFileMd5 != copyFileMd5) {
                        FileUtils.deleteQuietly(copyFile)
                        FileUtils.copyFileToDirectory(doodleLineFile, doodleFolder)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodleLineFile, doodleFolder)
                }
            }

            if (doodleLineMd5File.exists()) {
                val copyFile = File(doodleFolder, doodleLineMd5File.name)
                if (copyFile.exists()) {
                    val doodleLineMd5FileMd5 = MessageDigest.getInstance("MD5").digest(doodleLineMd5File.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    val copyFileMd5 = MessageDigest.getInstance("MD5").digest(copyFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    if (doodleLineMd5FileMd5 != copyFileMd5) {
                        FileUtils.deleteQuietly(copyFile)
                        FileUtils.copyFileToDirectory(doodleLineMd5File, doodleFolder)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodleLineMd5File, doodleFolder)
                }
            }

            if (doodleLinePenFile.exists()) {
                val copyFile = File(doodleFolder, doodleLinePenFile.name)
                if (copyFile.exists()) {
                    val doodleLinePenFileMd5 = MessageDigest.getInstance("MD5").digest(doodleLinePenFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    val copyFileMd5 = MessageDigest.getInstance("MD5").digest(copyFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    if (doodleLinePenFileMd5 != copyFileMd5) {
                        FileUtils.deleteQuietly(copyFile)
                        FileUtils.copyFileToDirectory(doodleLinePenFile, doodleFolder)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodleLinePenFile, doodleFolder)
                }
            }

            if (doodleLinePenMd5File.exists()) {
                val copyFile = File(doodleFolder, doodleLinePenMd5File.name)
                if (copyFile.exists()) {
                    val doodleLinePenMd5FileMd5 = MessageDigest.getInstance("MD5").digest(doodleLinePenMd5File.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    val copyFileMd5 = MessageDigest.getInstance("MD5").digest(copyFile.readBytes())
                        .joinToString("") { "%02x".format(it) }
                    if (doodleLinePenMd5FileMd5 != copyFileMd5) {
                        FileUtils.deleteQuietly(copyFile)
                        FileUtils.copyFileToDirectory(doodleLinePenMd5File, doodleFolder)
                    }
                } else {
                    FileUtils.copyFileToDirectory(doodleLinePenMd5File, doodleFolder)
                }
            }
        } else {
            FileUtils.deleteQuietly(jsonDoodleLineFile)
            FileUtils.deleteDirectory(doodleFolder)
        }
    }
    // endregion



    // region 8#: Backup Color
    // Backup note's colorItemSource to local folder when the note has a colorItemId
    suspend fun autoLocalBackupNoteColorFile(
        editNote: Note,
        localBackupFolder: File
    ) {
        val jsonColorItemSourceFile = File(localBackupFolder, "colorItemSource.json")
        if (editNote.colorItemId > 0L) {
            val noteColorItemSource = DatabaseManager.getInstance().colorItemSource
                .getColorItemSourceByColorItemId(editNote.colorItemId)
            noteColorItemSource?.let {
                val data = Gson().toJson(noteColorItemSource)
                if (jsonColorItemSourceFile.exists()) {
                    if (data != jsonColorItemSourceFile.readText(Charsets.UTF_8)) {
                        try {
                            FileUtils.deleteQuietly(jsonColorItemSourceFile)
                            jsonColorItemSourceFile.writeText(data, Charsets.UTF_8)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } else {
                    try {
                        jsonColorItemSourceFile.writeText(data, Charsets.UTF_8)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            } ?:run {
                FileUtils.deleteQuietly(jsonColorItemSourceFile)
            }
        }
    }
    // endregion

}
