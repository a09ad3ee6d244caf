/*
 * Keeps configuration as rows of system_config, keyed by a config_id the caller supplies, since
 * the key is not generated.
 */
package com.fenvaro.note2.data.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * All fields are val and have no defaults, so every one must be given when a row is built.
 */
@Entity(tableName = "system_config")
data class SystemConfigEntity(
    @PrimaryKey
    @ColumnInfo(name = "config_id")
    val configId: Int,
    @ColumnInfo(name = "version")
    val version: Int,
    @ColumnInfo(name = "support_version")
    val supportVersion: Int,
    @ColumnInfo(name = "is_init")
    val isInit: Boolean
)
