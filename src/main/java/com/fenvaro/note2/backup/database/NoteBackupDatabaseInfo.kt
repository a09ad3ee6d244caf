package com.fenvaro.note2.backup.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.fenvaro.note2.backup.database.dao.NoteCloudBackupFailureDao
import com.fenvaro.note2.backup.database.dao.NoteCloudBackupSuccessDao
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupSuccessEntity

@Database(
    entities = [NoteCloudBackupSuccessEntity::class, NoteCloudBackupFailureEntity::class],
    version = 1,
    exportSchema = false
)
abstract class NoteBackupDatabaseInfo : RoomDatabase() {
    abstract val noteCloudBackupSuccessDao: NoteCloudBackupSuccessDao
    abstract val noteCloudBackupFailureDao: NoteCloudBackupFailureDao
}
