/*
 * Stores attachment rows, each tied to a note by note_id and to a file by attachment_file_path.
 * The blocking methods may run on the main thread because the database allows it. The suspend ones
 * must be called from a coroutine, and Room runs them off the calling thread.
 */
package com.fenvaro.note2.common.database.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.fenvaro.note2.data.entity.AttachmentEntity

@Dao
interface AttachmentDao {

    @Insert
    fun insert(vararg entities: AttachmentEntity)

    @Delete
    fun delete(vararg entities: AttachmentEntity)

    @Query("SELECT * FROM attachment WHERE attachment_id = :attachmentId")
    fun getAttachmentsByAttachmentId(attachmentId: Long): AttachmentEntity

    @Query("SELECT * FROM attachment WHERE note_id = :noteId")
    fun getAttachmentsByNoteId(noteId: Long): List<AttachmentEntity>

    @Query("DELETE FROM attachment WHERE note_id = :noteId")
    fun deleteByNoteId(noteId: Long)

    /**
     * Returns null when no row has this path, and the first row Room reads when several share it.
     */
    @Query("SELECT * FROM attachment WHERE attachment_file_path = :filePath")
    suspend fun hasAttachmentByFilePath(filePath: String): AttachmentEntity?

    @Query("SELECT * FROM attachment")
    suspend fun getAll(): List<AttachmentEntity>?

    @Query("SELECT * FROM attachment WHERE type = 0")
    suspend fun getAllAudioAttachments(): List<AttachmentEntity>

    @Query("SELECT * FROM attachment WHERE type = 2 OR type = 3 OR type = 4")
    suspend fun getAllRichAttachments(): List<AttachmentEntity>

}
