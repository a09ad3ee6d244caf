/*
 * Accesses color_item rows, each belonging to a color table through color_table_id. The
 * @Transaction reads return the ColorItem bean, and Room runs the query together with any extra
 * queries it needs to build that bean in one transaction, so they see the same data.
 */
package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.fenvaro.note2.data.bean.ColorItem
import com.fenvaro.note2.data.entity.ColorItemEntity

@Dao
interface ColorItemDao {


    @Insert
    fun insert(vararg entity: ColorItemEntity)

    @Delete
    fun delete(vararg entities: ColorItemEntity)

    @Query("DELETE FROM color_item WHERE color_item_id = :itemId")
    fun deleteById(itemId: Long)

    @Transaction
    @Query("SELECT * FROM color_item WHERE color_table_id=:colorTableId")
    fun getColorItemByColorTableId(colorTableId: Int): List<ColorItem>

    @Transaction
    @Query("SELECT * FROM color_item WHERE color_item_id = :itemId")
    fun getColorItemByItemId(itemId: Long): ColorItem

    @Query("SELECT * FROM color_item")
    fun getAll(): List<ColorItemEntity>
}
