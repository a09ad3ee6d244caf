/*
 * Stores each label as a row of the labels table and builds that row from a Label bean, field for
 * field.
 */
package com.fenvaro.note2.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import com.fenvaro.note2.data.bean.Label

@Entity(tableName = "labels")
data class LabelEntity(

    @PrimaryKey(autoGenerate = true)
    var id: Long = 0,

    @ColumnInfo(name = "name")
    var name: String = "",

    @ColumnInfo(name = "update_time")
    var updateTime: Long = 0L,

    @ColumnInfo(name = "navigation_visible")
    var navigationVisible: Boolean = false,
) {

    /**
     * Room ignores this constructor and uses the primary one. The bean's id is copied as is, so an
     * id of 0 makes Room generate a new key on insert.
     */
    @Ignore
    constructor(label: Label) : this(
        id = label.id,
        name = label.name,
        updateTime = label.updateTime,
        navigationVisible = label.isNavigationVisible
    )
}
