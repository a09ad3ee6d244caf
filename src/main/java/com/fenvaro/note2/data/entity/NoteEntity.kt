/*
 * Holds every stored field of a note as one row of the notes table, and fills that row from a Note
 * bean so the bean can be saved through Room. Times are Long values, and flags are Booleans that
 * Room stores as integer columns. Location and recurrence fields are nullable text that may stay
 * null.
 */
package com.fenvaro.note2.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import com.fenvaro.note2.data.bean.Note

@Entity(
    tableName = "notes",
    indices = [
        Index("note_id"),
    ],
)
/**
 * Some property names differ from their column names, such as isTop stored as "top" and noteId as
 * "note_id". Queries must use the column names.
 */
data class NoteEntity(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = "note_id")
    var noteId: Long = 0,

    @ColumnInfo(name = "creation_time")
    var creationTime: Long = 0L,

    @ColumnInfo(name = "last_updated_time")
    var lastUpdatedTime: Long = 0L,

    @ColumnInfo(name = "alert_time")
    var alertTime: Long = 0L,

    @ColumnInfo(name = "reminder_fired")
    var reminderFired: Int = 0,

    @ColumnInfo(name = "title")
    var title: String = "",

    @ColumnInfo(name = "content")
    var content: String = "",

    @ColumnInfo(name = "category_id")
    var categoryId: Long = 0L,

    @ColumnInfo(name = "latitude")
    var latitude: String? = null,

    @ColumnInfo(name = "longitude")
    var longitude: String? = null,

    @ColumnInfo(name = "address")
    var address: String? = null,

    @ColumnInfo(name = "recurrence_rule")
    var recurrenceRule: String? = null,

    @ColumnInfo(name = "is_checklist")
    var isChecklist: Boolean = false,

    @ColumnInfo(name = "is_checklist_end")
    var isChecklistEnd: Boolean = false,

    @ColumnInfo(name = "is_archived")
    var isArchived: Boolean = false,

    @ColumnInfo(name = "is_trash")
    var isTrash: Boolean = false,

    @ColumnInfo(name = "is_locked")
    var isLocked: Boolean = false,

    @ColumnInfo(name = "color_table_id")
    var colorTableId: Int = 0,

    @ColumnInfo(name = "color_item_id")
    var colorItemId: Long = 0,

    @ColumnInfo(name = "top")
    var isTop: Boolean = false,

    @ColumnInfo(name = "top_time")
    var topTime: Long = 0,
) {
    // Room skips this constructor. A noteId of 0 lets Room generate a key on insert, and any other
    // value is written as that key. A field added to the primary constructor but not copied here
    // keeps its default when a Note is saved.
    @Ignore
    constructor(note: Note) : this(
        noteId = note.noteId,
        creationTime = note.creationTime,
        lastUpdatedTime = note.lastUpdatedTime,
        alertTime = note.alertTime,
        reminderFired = note.reminderFired,
        title = note.title,
        content = note.content,
        categoryId = note.categoryId,
        latitude = note.latitude,
        longitude = note.longitude,
        address = note.address,
        recurrenceRule = note.recurrenceRule,
        isChecklist = note.isChecklist,
        isChecklistEnd = note.isChecklistEnd,
        isArchived = note.isArchived,
        isTrash = note.isTrash,
        isLocked = note.isLocked,
        colorTableId = note.colorTableId,
        colorItemId = note.colorItemId,
        isTop = note.isTop,
        topTime = note.topTime,
    )
}
