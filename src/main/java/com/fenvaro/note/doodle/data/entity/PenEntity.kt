/*
 * Room row for one pen's drawing settings, keyed by pen_id; the defaults give a pen of type NONE,
 * 1 dp converted to pixels, black and fully opaque.
 */
package com.fenvaro.note.doodle.data.entity

import androidx.annotation.NonNull
import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import com.fenvaro.note.doodle.data.enums.DoodleColor
import com.fenvaro.note.doodle.utils.dp2Px

/**
 * PenDao updates size, color and alpha per pen_id.
 */
@Entity(tableName = "entity_pen")
data class PenEntity(
    @PrimaryKey
    @ColumnInfo(name = "pen_id")
    var penId: Long,

    @NonNull
    @ColumnInfo(name = "pen_type")
    var penType: String = "NONE",

    @ColumnInfo(name = "size")
    var size: Float = 1f.dp2Px(),

    @ColumnInfo(name = "color")
    var color: Int = DoodleColor.BLACK.colorValue,

    @ColumnInfo(name = "alpha")
    var alpha: Int = 0xff,
)
