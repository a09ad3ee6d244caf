/*
 * Declares the Room database that keeps per-note cloud backup successes, failures and backup
 * records, with one DAO exposed for each of those three tables.
 */
package com.fenvaro.note2.backup.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.fenvaro.note2.backup.database.dao.NoteCloudBackupFailureDao
import com.fenvaro.note2.backup.database.dao.NoteCloudBackupRecordDao
import com.fenvaro.note2.backup.database.dao.NoteCloudBackupSuccessDao
import com.fenvaro.note2.backup.database.entities.NoteCloudBackupRecordEntity
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupSuccessEntity

/**
 * Version 2 must match the migrations added where this database is built, because Room refuses to
 * open an older file when no migration path leads to this version.
 */
@Database(
    entities = [NoteCloudBackupSuccessEntity::class, NoteCloudBackupFailureEntity::class, NoteCloudBackupRecordEntity::class],
    version = 2,
    exportSchema = false
)
abstract class NoteBackupDatabaseInfo : RoomDatabase() {
    abstract val noteCloudBackupSuccessDao: NoteCloudBackupSuccessDao
    abstract val noteCloudBackupFailureDao: NoteCloudBackupFailureDao
    abstract val noteCloudBackupRecordDao: NoteCloudBackupRecordDao
}
