/*
 * Room entity for doodle_pen. A pen created with only an id gets type NONE, size 1 and opaque
 * black, since alpha is 255.
 */
package com.fenvaro.note.doodle.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenvaro.note.doodle.data.enums.DoodleColor

@Entity(tableName = "doodle_pen")
data class PenEntity(
    @PrimaryKey
    var penId: Long,
    var penType: String = "NONE",
    var size: Float = 1F,
    var color: Int = DoodleColor.BLACK.colorValue,
    var alpha: Int = 255
)
