/*
 * Builds one shared database named notes-backup, with the 1-to-2 migration added, the first time
 * the companion is touched. App.application must already be set by then.
 */
package com.fenvaro.note2.backup.database

import androidx.room.Room
import com.fenvaro.note2.backup.database.migration.Migration1To2
import com.fenvaro.note2.common.App

class NoteBackupDatabaseManager {
    var database: NoteBackupDatabaseInfo = Room.databaseBuilder(
        App.application,
        NoteBackupDatabaseInfo::class.java, "notes-backup"
    ).addMigrations(Migration1To2).build()

    object Holder {
        val holder = NoteBackupDatabaseManager()
    }

    companion object {
        /**
         * Gives the Java getter the name instance, so it cannot clash with the getInstance()
         * function below.
         */
        @get:JvmName("instance")
        val instance: NoteBackupDatabaseInfo = Holder.holder.database

        fun getInstance(): NoteBackupDatabaseInfo = instance
    }
}
