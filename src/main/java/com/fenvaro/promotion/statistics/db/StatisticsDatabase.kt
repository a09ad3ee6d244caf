/*
 * Room database of the usage statistics: the local user and the events waiting for upload. One
 * instance per process.
 */
package com.fenvaro.promotion.statistics.db

import android.content.Context
import androidx.room.Database
import androidx.room.Room
import androidx.room.RoomDatabase
import com.fenvaro.promotion.statistics.po.Event
import com.fenvaro.promotion.statistics.po.User

/**
 * Version 1 with no exported schema. If an entity changes, the version must change too, or Room
 * refuses to open the existing file.
 */
@Database(
    entities = [User::class, Event::class],
    version = 1,
    exportSchema = false,
)
abstract class StatisticsDatabase : RoomDatabase() {

    abstract fun statisticsDao(): StatisticsDao

    companion object {
        /**
         * Volatile, so the unlocked read in getInstance sees a fully built database.
         */
        @Volatile
        private var instance: StatisticsDatabase? = null

        fun getInstance(context: Context): StatisticsDatabase {
            return instance ?: synchronized(this) {
                // Built on the application context, so an activity passed in is not kept alive.
                // The file name is fixed, so every call opens the same database.
                instance ?: Room.databaseBuilder(
                    context.applicationContext,
                    StatisticsDatabase::class.java,
                    "fenvaro_statistics"
                ).build().also { instance = it }
            }
        }
    }
}
