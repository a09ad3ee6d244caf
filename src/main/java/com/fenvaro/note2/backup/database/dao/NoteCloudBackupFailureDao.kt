/*
 * Reads, inserts and deletes rows marking a note's cloud backup as failed. Rows are keyed by id
 * rather than noteId, so one note can have several rows. getByNoteId then returns one of them, and
 * deleteByNoteId removes all of them.
 */
package com.fenvaro.note2.backup.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupFailureEntity

@Dao
interface NoteCloudBackupFailureDao {
    @Query("SELECT * FROM noteCloudBackupFailedTable")
    suspend fun getAll(): List<NoteCloudBackupFailureEntity>

    @Query("SELECT * FROM noteCloudBackupFailedTable WHERE noteId = :noteId")
    suspend fun getByNoteId(noteId: Long): NoteCloudBackupFailureEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entities: NoteCloudBackupFailureEntity)

    @Query("DELETE FROM noteCloudBackupFailedTable")
    suspend fun deleteAll()

    @Query("DELETE FROM noteCloudBackupFailedTable WHERE noteId = :noteId")
    suspend fun deleteByNoteId(noteId: Long)
}
