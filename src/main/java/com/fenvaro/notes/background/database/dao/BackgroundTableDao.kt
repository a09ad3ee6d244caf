/*
 * Suspend DAO for background tables: bulk upsert with replace-on-conflict, clear all, and read
 * every table ordered by its sort column ascending.
 */
package com.fenvaro.notes.background.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.notes.background.model.entity.BackgroundTableEntity

@Dao
interface BackgroundTableDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entities: BackgroundTableEntity)

    /**
     * Clears only the table rows; item rows need a separate BackgroundItemDao.deleteAll call.
     */
    @Query("DELETE FROM notes_background_table")
    suspend fun deleteAll()

    @Query("SELECT * FROM notes_background_table ORDER BY sort ASC")
    suspend fun getAllTableBySort(): MutableList<BackgroundTableEntity>
}
