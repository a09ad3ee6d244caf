/*
 * Room table row recording that backing up one note failed, with the failure time.
 */
package com.fenvaro.note2.backup.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The default id is the creation time in milliseconds, so two rows built in the same millisecond
 * get the same primary key.
 */
@Entity(tableName = "note_cloud_backup_failure")
data class NoteCloudBackupFailureEntity(
    @PrimaryKey
    val id: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "note_id")
    val noteId: Long,
    @ColumnInfo(name = "failure_date")
    val failureDate: Long
)
