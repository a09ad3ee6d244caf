/*
 * Room migration from schema version 1 to 2 that adds a table keyed by note backup id. Each row
 * has one nullable text checksum per serialized part of a note and a required record time.
 */
package com.fenvaro.note2.backup.database.migration

import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase

object Migration1To2 : Migration(1, 2) {
    override fun migrate(db: SupportSQLiteDatabase) {
        // Column names, types and nullability must match what Room expects for version 2, or
        // Room's schema check after migration fails.
        db.execSQL("CREATE TABLE note_cloud_backup_record(" +
                "note_backup_id TEXT PRIMARY KEY NOT NULL," +
                "note_json_md5_checksum TEXT," +
                "editor_json_md5_checksum TEXT," +
                "category_json_md5_checksum TEXT," +
                "labels_json_md5_checksum TEXT," +
                "attachments_json_md5_checksum TEXT," +
                "doodle_line_entities_json_md5_checksum TEXT," +
                "doodle_lines_json_md5_checksum TEXT," +
                "doodle_line_pens_json_md5_checksum TEXT," +
                "record_time INTEGER NOT NULL" +
                ")")
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS index_note_cloud_backup_record_note_backup_id ON note_cloud_backup_record(note_backup_id)")
    }
}
