package com.fenvaro.note.doodle.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.fenvaro.note.doodle.data.entity.ConfigEntity

@Dao
interface ConfigDao {

    @Insert
    suspend fun insert(vararg entities: ConfigEntity)

    /**
     * Config is a single row with id 0. Returns null until that row is inserted.
     */
    @Query("SELECT * FROM entity_config WHERE id IS 0")
    suspend fun getConfig(): ConfigEntity?
}
