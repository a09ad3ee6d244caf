package com.fenvaro.note.doodle.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.note.doodle.data.entity.ConfigEntity

@Dao
interface ConfigDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entities: ConfigEntity)

    /**
     * Config is a single row with id 4628. Returns null until that row is inserted.
     */
    @Query("SELECT * FROM doodle_config WHERE config_id IS 4628")
    suspend fun getConfig(): ConfigEntity?
}
