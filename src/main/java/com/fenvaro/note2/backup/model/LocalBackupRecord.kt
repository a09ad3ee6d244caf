/*
 * Names a local backup file with its epoch-millisecond time, which defaults to construction time.
 */
package com.fenvaro.note2.backup.model

data class LocalBackupRecord(
    val filePath: String,
    val backupTime: Long = System.currentTimeMillis()
)
