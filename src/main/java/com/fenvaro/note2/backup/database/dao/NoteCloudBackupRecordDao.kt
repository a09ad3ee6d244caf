/*
 * Room access for per-note backup records, which are stored again on each backup or restore of the
 * note and looked up by their backup id.
 */
package com.fenvaro.note2.backup.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.note2.backup.database.entities.NoteCloudBackupRecordEntity

@Dao
interface NoteCloudBackupRecordDao {
    /**
     * With REPLACE, inserting a record whose note_backup_id already exists replaces the stored row,
     * so a later backup or restore of the note keeps its new checksums.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entities: NoteCloudBackupRecordEntity)


    /**
     * Returns null when no row has this id.
     */
    @Query("SELECT * FROM note_cloud_backup_record WHERE note_backup_id = :noteBackupId LIMIT 1")
    suspend fun getByNoteBackupId(noteBackupId: String): NoteCloudBackupRecordEntity?
}
