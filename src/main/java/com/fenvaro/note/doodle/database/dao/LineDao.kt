/*
 * Room queries over entity_line that read all lines or one doodle's lines, insert lines, and
 * delete by line id or by doodle id.
 */
package com.fenvaro.note.doodle.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.fenvaro.note.doodle.data.entity.LineEntity

@Dao
interface LineDao {
    @Query("SELECT * FROM entity_line")
    suspend fun getAll(): List<LineEntity>

    /**
     * IS compares like =, but it also matches a NULL column against a NULL argument.
     */
    @Query("SELECT * FROM entity_line WHERE doodle_id IS :doodleId")
    suspend fun getLineByDoodleId(doodleId: Long): List<LineEntity>?

    @Insert
    fun insert(vararg lines: LineEntity)

    @Query("DELETE FROM entity_line WHERE line_id IS :lineId")
    suspend fun deleteByLineId(lineId: Long)

    @Query("DELETE FROM entity_line WHERE doodle_id IS :doodleId")
    fun deleteByDoodleId(doodleId: Long)

}
