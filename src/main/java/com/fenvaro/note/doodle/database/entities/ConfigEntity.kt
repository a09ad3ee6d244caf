/*
 * Room entity for doodle_config. Rows built with default values share the same fixed key, so
 * default inserts all target one row.
 */
package com.fenvaro.note.doodle.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "doodle_config")
data class ConfigEntity(
    @PrimaryKey
    var configId: Long = 4628,
    var version: Int = 1,
    @ColumnInfo(name = "is_initialization")
    var isInitialization: Boolean = false
)
