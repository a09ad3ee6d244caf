/*
 * Declares the Room database that holds the background table and item entities at schema version
 * 1, without schema export, and exposes one DAO per entity for DatabaseManager to hand out.
 */
package com.fenvaro.notes.background.database

import androidx.room.Database
import androidx.room.RoomDatabase
import androidx.room.TypeConverters
import com.fenvaro.notes.background.database.dao.BackgroundItemDao
import com.fenvaro.notes.background.database.dao.BackgroundTableDao
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity
import com.fenvaro.notes.background.model.entity.BackgroundTableEntity

@Database(entities = [BackgroundTableEntity::class, BackgroundItemEntity::class],
    version = 1,
    exportSchema = false,)
/**
 * Registers Converters so that TableName fields are stored as JSON strings.
 */
@TypeConverters(Converters::class)
abstract class DatabaseInfo : RoomDatabase() {
    abstract val backgroundTable : BackgroundTableDao

    abstract val backgroundItem : BackgroundItemDao
}
