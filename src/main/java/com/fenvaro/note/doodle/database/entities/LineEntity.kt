/*
 * Room entity for one stroke in doodle_line, linked to a doodle and a pen by id, with its path
 * stored as JSON text.
 */
package com.fenvaro.note.doodle.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "doodle_line")
data class LineEntity(
    @PrimaryKey
    var lineId: Long,
    var doodleId: Long,
    @ColumnInfo(name = "pen_id")
    var penId: Long,
    var lineType: String,
    var linePathJson: String,
    var transitionX: Float = 0F,
    var transitionY: Float = 0F,
    var scaleX: Float = 1F,
    var scaleY: Float = 1F,
    var scalePx: Float = 0F,
    var scalePy: Float = 0F
)
