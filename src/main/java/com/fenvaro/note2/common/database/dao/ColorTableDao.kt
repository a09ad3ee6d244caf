/*
 * Stores color tables keyed by table_id. The reads return ColorTable beans built inside one
 * transaction. Under the REPLACE insert, SQLite deletes the conflicting row and writes the new
 * entity in its place, so every column takes the new entity's value.
 */
package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Transaction
import com.fenvaro.note2.data.bean.ColorTable
import com.fenvaro.note2.data.entity.ColorTableEntity

@Dao
interface ColorTableDao {

    /**
     * REPLACE lets the color update and a restore write a stored table row again.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(vararg entities: ColorTableEntity)

    @Delete
    fun delete(vararg entities: ColorTableEntity)

    @Query("DELETE FROM color_table WHERE table_id = :tableId")
    fun deleteById(tableId: Long)

    @Transaction
    @Query("SELECT * FROM color_table")
    fun getAll(): List<ColorTable>

    @Transaction
    @Query("SELECT * FROM color_table WHERE table_id = :colorTableId")
    fun getColorTableByColorTableId(colorTableId: Long): ColorTable
}
