/*
 * Writes the doodle database tables out as JSON files under a backup directory and reads them
 * back. backup puts the single config record in config/config.json and one file per line row and
 * per pen row, named by its id, in the line and linePen folders. restore walks the given entries,
 * picks the table from each folder's name and inserts every parsed file through the matching DAO.
 * The two methods share only this folder and file layout, so a folder renamed in one must be
 * renamed in the other.
 */
package com.fenvaro.note.doodle.helper

import com.fenvaro.note.doodle.data.entity.ConfigEntity
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.data.entity.PenEntity
import com.fenvaro.note.doodle.database.DatabaseManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

abstract class DoodleBackupHelper {

    companion object {

        /**
         * Existing folders are reused and same-named files are overwritten, but nothing deletes
         * files left by an earlier backup whose rows are gone, so a later restore would insert
         * those too.
         */
        suspend fun backup(backupGroup: File) {

            //备份Config配置
            val configFile = File(backupGroup, "config")
            if (!configFile.exists())
                configFile.mkdirs()
            val config = DatabaseManager.instance.configDao.getConfig()
            val configStr = Gson().toJson(config)
            try {
                File(configFile, "config.json").writeText(configStr)
            } catch (e: Exception) {
                e.printStackTrace()
                // Rethrowing stops the backup before any line or pen file is written, so a partial
                // backup is not mistaken for a complete one.
                throw e
            }
            //备份Line线数据
            val lineFile = File(backupGroup, "line")
            if (!lineFile.exists())
                lineFile.mkdirs()
            val allLine = DatabaseManager.instance.lineDao.getAll()
            // A failed write for one row is printed and rethrown, so the backup stops and the
            // caller sees that it did not complete.
            allLine.forEach {
                val objStr = Gson().toJson(it)
                try {
                    File(lineFile, "${it.lineId}.json").writeText(objStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
            //备份Pen画笔数据
            val linePenFile = File(backupGroup, "linePen")
            if (!linePenFile.exists())
                linePenFile.mkdirs()
            val allPen = DatabaseManager.instance.penDao.getAll()
            allPen.forEach {
                val objStr = Gson().toJson(it)
                try {
                    File(linePenFile, "${it.penId}.json").writeText(objStr)
                } catch (e: Exception) {
                    e.printStackTrace()
                    throw e
                }
            }
        }

        /**
         * Entries that are not directories, or whose names are not config, line or linePen, are
         * ignored; tables are restored in the order the array lists the folders.
         */
        suspend fun restore(groupList: Array<File>) {
            groupList.forEach {
                if (it.isDirectory) {
                    when (it.name) {
                        "config" -> {//还原Config配置
                            // listFiles yields null when the folder cannot be read, and the safe
                            // call then skips that folder without error.
                            val configFiles = it.listFiles()
                            configFiles?.forEach { file ->
                                val text = file.readText()
                                // Every file in the folder is parsed, whatever its name; a read or
                                // parse failure propagates and ends the restore, leaving rows
                                // inserted before it in place.
                                val configEntity = Gson().fromJson(
                                    text, object : TypeToken<ConfigEntity>() {}.type
                                ) as ConfigEntity
                                DatabaseManager.instance.configDao.insert(configEntity)
                            }
                        }

                        "line" -> {//还原Line线数据
                            val lineFiles = it.listFiles()
                            lineFiles?.forEach { file ->
                                val text = file.readText()
                                val lineEntity = Gson().fromJson(
                                    text, object : TypeToken<LineEntity>() {}.type
                                ) as LineEntity
                                DatabaseManager.instance.lineDao.insert(lineEntity)
                            }
                        }

                        "linePen" -> {//还原Pen画笔数据
                            val linePenFiles = it.listFiles()
                            linePenFiles?.forEach { file ->
                                val text = file.readText()
                                val linePenEntity = Gson().fromJson(
                                    text, object : TypeToken<PenEntity>() {}.type
                                ) as PenEntity
                                DatabaseManager.instance.penDao.insert(linePenEntity)
                            }
                        }
                    }
                }
            }
        }
    }
}
