/*
 * Reads and changes rows of the label table, in the same shape as CategoryDao. Lookups go by
 * label_id or exact label_name and block the caller. Each suspend update sets a single column of
 * the row with the given id.
 */
package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.entity.LabelEntity

@Dao
interface LabelDao {

    @Insert
    fun insert(vararg entities: LabelEntity)

    @Query("SELECT * FROM label WHERE label_id = :labelId")
    fun getLabelById(labelId: Long): LabelEntity?

    @Query("SELECT * FROM label WHERE label_name = :labelName")
    fun getLabelByName(labelName: String): LabelEntity?

    @Query("SELECT * FROM label ORDER BY update_time DESC")
    fun getLabelsSortUpdateTime(): List<Label>

    /**
     * EXISTS yields 0 or 1, which Room maps to false or true, and the name must match exactly for
     * a hit.
     */
    @Query("SELECT EXISTS(SELECT * FROM label WHERE label_name = :labelName)")
    fun labelExist(labelName: String): Boolean

    @Query("UPDATE label SET is_visible = :isVisible WHERE label_id = :labelId")
    suspend fun updateLabelVisible(labelId: Long, isVisible: Boolean)

    @Query("UPDATE label SET label_name = :name WHERE label_id = :labelId")
    suspend fun updateLabelName(labelId: Long, name: String)

    @Query("UPDATE label SET update_time = :updateTime WHERE label_id = :labelId")
    suspend fun updateLabelUpdateTime(labelId: Long, updateTime: Long)

    @Query("DELETE FROM label WHERE label_id = :labelId")
    suspend fun deleteLabelNameById(labelId: Long)
}
