/*
 * Lets Room store a TableName column as JSON text, using a Moshi adapter built once per converter
 * instance.
 */
package com.fenvaro.notes.background.database

import androidx.room.TypeConverter
import com.fenvaro.notes.background.model.entity.BackgroundTableEntity.TableName
import com.fenvaro.notes.background.network.helper.JsonHelper

class Converters {
    private val jsonAdapter = JsonHelper.MO_SHI.adapter(TableName::class.java)

    @TypeConverter
    fun fromTableName(value: TableName): String {
        return jsonAdapter.toJson(value)
    }

    @TypeConverter
    fun toTableName(value: String): TableName {
        // If decoding yields null, a default TableName is returned so the entity field is never
        // null.
        return jsonAdapter.fromJson(value) ?: TableName()
    }
}
