/*
 * Room row, keyed by a note's backup id, that holds an MD5 checksum for each JSON part of that
 * note's backup: the note, editor, category, labels, attachments and the three doodle parts.
 */
package com.fenvaro.note2.backup.database.entities

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Each checksum is nullable, starts as null and is a var, so a loaded row can be changed in place;
 * recordTime is fixed at the time the object is built, in milliseconds, unless it is given.
 */
@Entity(tableName = "note_cloud_backup_record")
data class NoteCloudBackupRecordEntity(
    @PrimaryKey
    @ColumnInfo(name = "note_backup_id")
    val noteBackupId: String,
    @ColumnInfo(name = "note_json_md5_checksum")
    var noteJsonMd5Checksum: String? = null,
    @ColumnInfo(name = "editor_json_md5_checksum")
    var editorJsonMd5Checksum: String? = null,
    @ColumnInfo(name = "category_json_md5_checksum")
    var categoryJsonMd5Checksum: String? = null,
    @ColumnInfo(name = "labels_json_md5_checksum")
    var labelsJsonMd5Checksum: String? = null,
    @ColumnInfo(name = "attachments_json_md5_checksum")
    var attachmentsJsonMd5Checksum: String? = null,
    @ColumnInfo(name = "doodle_line_entities_json_md5_checksum")
    var doodleLineEntitiesJsonMd5Checksum: String? = null,
    @ColumnInfo(name = "doodle_lines_json_md5_checksum")
    var doodleLinesJsonMd5Checksum: String? = null,
    @ColumnInfo(name = "doodle_line_pens_json_md5_checksum")
    var doodleLinePensJsonMd5Checksum: String? = null,
    @ColumnInfo(name = "record_time")
    val recordTime: Long = System.currentTimeMillis()
)
