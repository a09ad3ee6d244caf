/*
 * Room database holding the config, line and pen tables, with one DAO accessor for each;
 * DatabaseManager builds the single instance.
 */
package com.fenvaro.note.doodle.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.fenvaro.note.doodle.data.entity.ConfigEntity
import com.fenvaro.note.doodle.data.entity.LineEntity
import com.fenvaro.note.doodle.data.entity.PenEntity
import com.fenvaro.note.doodle.database.dao.ConfigDao
import com.fenvaro.note.doodle.database.dao.LineDao
import com.fenvaro.note.doodle.database.dao.PenDao

/**
 * Version 1 with no exported schema, so changing any entity needs a version bump and a migration.
 */
@Database(
    entities = [ConfigEntity::class, LineEntity::class, PenEntity::class],
    version = 1,
    exportSchema = false,
)
abstract class DatabaseInfo : RoomDatabase() {
    abstract val configDao: ConfigDao

    abstract val lineDao: LineDao

    abstract val penDao: PenDao
}
