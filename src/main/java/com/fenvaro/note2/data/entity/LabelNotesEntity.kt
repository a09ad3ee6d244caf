/*
 * Links labels to notes: each row holds one pair of label_id and note_id, under its own generated
 * id.
 */
package com.fenvaro.note2.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(
    tableName = "labels_notes"
)
data class LabelNotesEntity (

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,

    @ColumnInfo(name = "label_id")
    var labelId: Long = 0,

    @ColumnInfo(name = "note_id")
    var noteId: Long = 0
)
