package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.note2.data.entity.SystemConfigEntity

/**
 * System settings, with one row per config id.
 */
@Dao
interface SystemConfigDao {

    /**
     * A row whose config id already exists replaces it, as restoring a backup over the seeded row
     * needs.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg entities: SystemConfigEntity)

    /**
     * Returns every row, of all config ids.
     */
    @Query("SELECT * FROM system_config")
    fun getAll(): List<SystemConfigEntity>

    /**
     * Config id 1 holds the note color config; the id is the primary key, so there is at most one row.
     */
    @Query("SELECT * FROM system_config WHERE config_id = 1")
    fun getNoteColorConfig(): SystemConfigEntity?
}
