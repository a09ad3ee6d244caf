/*
 * Room row recording a successful note backup. The caller supplies id, and noteId need not be
 * unique.
 */
package com.fenvaro.note2.backup.model.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "noteCloudBackupSuccessTable")
data class NoteCloudBackupSuccessEntity(
    @PrimaryKey
    val id: Long,
    val noteId: Long,
    val successDate: Long
)
