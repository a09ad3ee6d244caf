/*
 * Room entity for doodle_copy_item that pairs a caller-supplied id with a type string.
 */
package com.fenvaro.note.doodle.database.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "doodle_copy_item")
data class CopyItemEntity(
    @PrimaryKey
    var copyItemId: Long,
    var copyItemType: String
)
