/*
 * Builds one Room database named fenvaro-doodle on first use of DatabaseManager, reading
 * DoodleConfig.application, which must already be set by then.
 */
package com.fenvaro.note.doodle.database

import androidx.room.Room
import com.fenvaro.note.doodle.config.DoodleConfig

class DatabaseManager {
    var database: DatabaseInfo

    init {
        // Lets the DAOs' non-suspend methods run on the main thread.
        database = Room.databaseBuilder(
            DoodleConfig.application,
            DatabaseInfo::class.java, "fenvaro-doodle"
        ).allowMainThreadQueries().build()
    }

    companion object {
        @JvmField
        val instance: DatabaseInfo = DatabaseHolder.holder.database

        fun getInstance(): DatabaseInfo = instance

    }

    object DatabaseHolder {
        val holder = DatabaseManager()
    }
}
