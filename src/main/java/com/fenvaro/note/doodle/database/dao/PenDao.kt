/*
 * Room access to entity_pen that lists, fetches, inserts and deletes pens, and changes one pen's
 * color, size or alpha column in place.
 */
package com.fenvaro.note.doodle.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.fenvaro.note.doodle.data.entity.PenEntity

@Dao
interface PenDao {
    @Query("SELECT * FROM entity_pen")
    suspend fun getAll(): List<PenEntity>

    @Query("SELECT * FROM entity_pen WHERE pen_id IS :penId")
    fun getPen(penId: Long): PenEntity?

    @Insert
    suspend fun insert(vararg pens: PenEntity)

    /**
     * An update that touches no row, such as one for an unknown penId, finishes without error, so
     * the pen has to be inserted first.
     */
    @Query("UPDATE entity_pen SET color = :color WHERE pen_id IS :penId")
    fun updatePenColor(penId: Long, color: Int)

    @Query("UPDATE entity_pen SET size = :size WHERE pen_id IS :penId")
    fun updatePenSize(penId: Long, size: Float)

    @Query("UPDATE entity_pen SET alpha = :alpha WHERE pen_id IS :penId")
    fun updatePenAlpha(penId: Long, alpha: Int)

    @Query("DELETE FROM entity_pen WHERE pen_id IS :penId")
    suspend fun deleteByPenId(penId: Long)
}
