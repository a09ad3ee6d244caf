/*
 * Suspend DAO for background items: bulk upsert, clear all, and lookups by table id or item id,
 * each returning a mutable list that is empty when no row matches.
 */
package com.fenvaro.notes.background.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.notes.background.model.entity.BackgroundItemEntity

@Dao
interface BackgroundItemDao {
    /**
     * REPLACE deletes and re-inserts any row whose key already exists, so saving fetched items
     * again overwrites them instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entities: BackgroundItemEntity)

    @Query("DELETE FROM fenvaro_notes_background_item")
    suspend fun deleteAll()

    @Query("SELECT * FROM fenvaro_notes_background_item WHERE tableName = :tableId")
    suspend fun getBackgroundItemsByTableId(tableId: Long): MutableList<BackgroundItemEntity>

    @Query("SELECT * FROM fenvaro_notes_background_item WHERE itemId = :itemId")
    suspend fun getBackgroundItemsByItemId(itemId: Long): MutableList<BackgroundItemEntity>
}
