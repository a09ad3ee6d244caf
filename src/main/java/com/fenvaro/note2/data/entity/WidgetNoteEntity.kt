/*
 * Links a widget to the note it shows, with one row per widget_id.
 */
package com.fenvaro.note2.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey

@Entity(
    tableName = "widget_note",
    indices = [
        Index("widget_id"),
        Index("note_id")
    ]
)
/**
 * widget_id is the generated primary key, so a value of 0 makes Room pick one on insert. The
 * note_id index supports queries that filter by note.
 */
data class WidgetNoteEntity(
    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "widget_id")
    var widgetId: Long = 0,

    @ColumnInfo(name = "note_id")
    var noteId: Long = 0
)
