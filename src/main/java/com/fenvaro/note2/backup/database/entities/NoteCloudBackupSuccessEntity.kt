/*
 * Room table row recording that one note was backed up, with the success time.
 */
package com.fenvaro.note2.backup.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The id defaults to the current time in milliseconds, so rows made in the same millisecond share
 * a key.
 */
@Entity(tableName = "note_cloud_backup_success")
data class NoteCloudBackupSuccessEntity(
    @PrimaryKey
    val id: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "note_id")
    val noteId: Long,
    @ColumnInfo(name = "success_date")
    val successDate: Long
)
