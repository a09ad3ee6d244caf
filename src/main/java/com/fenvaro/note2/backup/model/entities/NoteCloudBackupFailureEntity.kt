/*
 * Room row recording a failed note backup. The caller supplies id, and noteId need not be unique.
 */
package com.fenvaro.note2.backup.model.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "noteCloudBackupFailedTable")
data class NoteCloudBackupFailureEntity(
    @PrimaryKey
    val id: Long,
    val noteId: Long,
    val failureDate: Long
)
