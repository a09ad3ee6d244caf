/*
 * Accesses color_item_source rows keyed by item_id, the color item they belong to. The same
 * item_id lookup exists as a plain entity read taking an Int and as a @Transaction read taking a
 * Long that returns the ColorItemSource bean.
 */
package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import androidx.room.Transaction
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.entity.ColorItemSourceEntity

@Dao
interface ColorItemSourceDao {

    @Insert
    fun insert(vararg entities: ColorItemSourceEntity)

    @Query("SELECT * FROM color_item_source")
    fun getAll(): List<ColorItemSourceEntity>

    @Query("SELECT * FROM color_item_source WHERE item_id = :itemId")
    fun getColorItemSourceByItemId(itemId: Int): ColorItemSourceEntity

    @Query("DELETE FROM color_item_source WHERE item_id = :itemId")
    fun deleteById(itemId: Long)

    @Transaction
    @Query("SELECT * FROM color_item_source WHERE item_id=:colorItemId")
    fun getColorItemSourceByColorItemId(colorItemId: Long): ColorItemSource
}
