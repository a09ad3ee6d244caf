package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.fenvaro.note2.data.entity.WidgetNoteEntity

/**
 * Links widget ids to note ids. Lookups go either way.
 */
@Dao
interface WidgetNoteDao {

    /**
     * A plain insert with no conflict strategy, so a duplicate primary key makes it throw.
     */
    @Insert
    fun insert(vararg entities: WidgetNoteEntity)

    /**
     * The only suspend method here. The others block the calling thread.
     */
    @Query("SELECT * FROM widget_note")
    suspend fun getAll(): List<WidgetNoteEntity>?

    @Query("SELECT * FROM widget_note WHERE note_id = :noteId")
    fun getWidgetNoteByNoteId(noteId: Long): WidgetNoteEntity?

    @Query("SELECT * FROM widget_note WHERE widget_id = :widgetId")
    fun getWidgetNoteByWidgetId(widgetId: Long): WidgetNoteEntity?

    @Query("DELETE FROM widget_note WHERE widget_id = :widgetId")
    fun deleteByWidgetId(widgetId: Long)
}
