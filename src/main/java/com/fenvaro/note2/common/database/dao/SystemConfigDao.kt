package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.fenvaro.note2.data.entity.SystemConfigEntity

/**
 * System settings, with one row per type.
 */
@Dao
interface SystemConfigDao {

    /**
     * A plain insert with no conflict strategy, so a primary key that already exists makes it
     * throw.
     */
    @Insert
    fun insert(vararg entities: SystemConfigEntity)

    /**
     * Returns every row, of all types.
     */
    @Query("SELECT * FROM system_config")
    fun getAll(): List<SystemConfigEntity>

    /**
     * Type 1 holds the note color config. If several rows have type 1, Room returns the first.
     */
    @Query("SELECT * FROM system_config WHERE type = 1")
    fun getNoteColorConfig(): SystemConfigEntity?
}
