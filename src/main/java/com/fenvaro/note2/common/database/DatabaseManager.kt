/*
 * Builds the Room database once per process. The Holder object creates a single DatabaseManager,
 * whose private database the companion's instance and getInstance() return. Each migration adds
 * one nullable TEXT column to color_item_source, so existing rows keep their data and hold null in
 * the new column.
 */
package com.fenvaro.note2.common.database

import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import com.fenvaro.note2.common.App

/**
 * Builds the single Room database named fenvaro-note. main-thread queries are allowed, which is
 * why many DAO methods here are not suspend.
 */
class DatabaseManager {

    private var database: DatabaseInfo =
        Room.databaseBuilder(
            App.application, DatabaseInfo::class.java, "fenvaro-note"
        )
            .addMigrations(MIGRATION_1_2, MIGRATION_2_3)
            .allowMainThreadQueries()
            .build()

    object Holder {
        val holder = DatabaseManager()
    }

    companion object{
        val MIGRATION_1_2 = object :Migration(1,2){
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE color_item_source ADD COLUMN item_note_scale_type TEXT")
            }
        }

        val MIGRATION_2_3 = object :Migration(2,3){
            override fun migrate(db: SupportSQLiteDatabase) {
                db.execSQL("ALTER TABLE color_item_source ADD COLUMN item_list_bottom_img TEXT")
            }
        }

        /**
         * Reading Holder.holder here builds the database during class initialization, which the
         * JVM runs only once.
         */
        val instance: DatabaseInfo = Holder.holder.database

        @JvmName("getDatabaseInstance")
        fun getInstance(): DatabaseInfo = instance
    }
}
