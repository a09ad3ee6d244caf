/*
 * Maintains label_notes, the table that links labels to notes, one row per label and note pair.
 * insert does not look for an existing pair, and isNoteLabelExist answers that for one label and
 * one note.
 */
package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.fenvaro.note2.data.entity.LabelNotesEntity

@Dao
interface LabelNotesDao {

    @Insert
    fun insert(vararg entities: LabelNotesEntity)

    @Query("SELECT * FROM label_notes")
    suspend fun getAll(): List<LabelNotesEntity>

    @Query("SELECT EXISTS(SELECT * FROM label_notes WHERE label_id = :labelId AND note_id = :noteId)")
    fun isNoteLabelExist(labelId: Long, noteId: Long): Boolean

    @Query("SELECT * FROM label_notes WHERE note_id = :noteId")
    fun getNoteLabels(noteId: Long): List<LabelNotesEntity>

    /**
     * Room binds arguments by their :name in the SQL, so noteId coming first in the signature does
     * not matter.
     */
    @Query("DELETE FROM label_notes WHERE label_id = :labelId AND note_id = :noteId")
    suspend fun deleteByLabelId(noteId: Long, labelId: Long)

    @Query("DELETE FROM label_notes WHERE note_id = :noteId")
    suspend fun deleteByNoteId(noteId: Long)
}
