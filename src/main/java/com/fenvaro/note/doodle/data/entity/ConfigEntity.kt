/*
 * Plain configuration record with a fixed default id and version 1.
 */
package com.fenvaro.note.doodle.data.entity

data class ConfigEntity(
    var configId: Long = 4628L,
    var version: Int = 1,
    var isInitialization: Boolean = false
)
