/*
 * Builds the Room database and hands out its DAOs; callers share one instance by going through
 * getInstance instead of the constructor.
 */
package com.fenvaro.notes.background.database

import android.app.Application
import androidx.room.Room

class DatabaseManager(application: Application) {
    private val database: DatabaseInfo

    init {
        database = Room.databaseBuilder(
            application,
            DatabaseInfo::class.java,
            "fenvaro_notes_background"
        ).build()
    }
    companion object {
        // Used once to build the singleton, then released
        private var creator: ((application: Application) -> DatabaseManager)? =
            { DatabaseManager(it) }

        @Volatile
        private var instance: DatabaseManager? = null

        fun getInstance(application: Application): DatabaseManager {
            // Double-checked locking: the volatile read skips the lock once an instance exists,
            // and the second check inside the lock stops two threads from both building a
            // database.
            return instance ?: synchronized(this) {
                instance ?: (creator!!(application).also {
                    instance = it
                    // The creator is dropped after the first build; later calls never reach it
                    // because instance is already set.
                    creator = null
                })
            }
        }
    }

    val backgroundTableDao get() = database.backgroundTable
    val backgroundItemDao get() = database.backgroundItem
}
