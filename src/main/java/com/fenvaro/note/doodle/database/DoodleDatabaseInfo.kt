/*
 * Declares the Room database that holds the pen and line tables. Room generates its
 * implementation, and the two abstract getters supply the DAO for each table.
 */
package com.fenvaro.note.doodle.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.fenvaro.note.doodle.database.dao.LineDao
import com.fenvaro.note.doodle.database.dao.PenDao
import com.fenvaro.note.doodle.database.entities.LineEntity
import com.fenvaro.note.doodle.database.entities.PenEntity

@Database(
    entities = [
        PenEntity::class,
        LineEntity::class,
    ],
    version = 1,
    exportSchema = false
)
abstract class DoodleDatabaseInfo : RoomDatabase() {

    abstract fun getPenDao(): PenDao

    abstract fun getLineDao(): LineDao
}
