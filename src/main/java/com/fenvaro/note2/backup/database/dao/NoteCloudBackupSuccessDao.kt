/*
 * Stores, looks up and removes rows marking a note's cloud backup as succeeded. An insert replaces
 * any row with the same id. getByNoteId yields null when the note has no success row.
 */
package com.fenvaro.note2.backup.database.dao

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.fenvaro.note2.backup.model.entities.NoteCloudBackupSuccessEntity

@Dao
interface NoteCloudBackupSuccessDao {
    @Query("SELECT * FROM noteCloudBackupSuccessTable WHERE noteId = :noteId")
    suspend fun getByNoteId(noteId: Long): NoteCloudBackupSuccessEntity?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(vararg entities: NoteCloudBackupSuccessEntity)

    @Query("DELETE FROM noteCloudBackupSuccessTable")
    suspend fun deleteAll()

    @Query("DELETE FROM noteCloudBackupSuccessTable WHERE noteId = :noteId")
    suspend fun deleteByNoteId(noteId: Long)
}
