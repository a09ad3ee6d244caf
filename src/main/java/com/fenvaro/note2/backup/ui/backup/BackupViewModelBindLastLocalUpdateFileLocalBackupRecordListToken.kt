/*
 * Captures the generic type List<LocalBackupRecord?>? so Gson can parse a JSON array of local
 * backup records.
 */
package com.fenvaro.note2.backup.ui.backup

import com.fenvaro.note2.backup.model.LocalBackupRecord
import com.google.gson.reflect.TypeToken

class BackupViewModelBindLastLocalUpdateFileLocalBackupRecordListToken : TypeToken<List<LocalBackupRecord?>?>()
