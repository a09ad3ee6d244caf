package com.fenvaro.note2.backup.database

import androidx.room.Room
import com.fenvaro.note2.common.App

class NoteBackupDatabaseManager {
    var database: NoteBackupDatabaseInfo = Room.databaseBuilder(
        App.application,
        NoteBackupDatabaseInfo::class.java, "notes-backup"
    ).build()

    object Holder {
        val holder = NoteBackupDatabaseManager()
    }

    companion object {
        @get:JvmName("instance")
        val instance: NoteBackupDatabaseInfo = Holder.holder.database

        fun getInstance(): NoteBackupDatabaseInfo = instance
    }
}
