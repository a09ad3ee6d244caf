/*
 * Gson type token for a nullable list of nullable LineEntity values.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note.doodle.data.entity.LineEntity
import com.google.gson.reflect.TypeToken

class BackupRepositoryAutoLocalBackupNoteDoodleFileBackupLineEntitiesClosure : TypeToken<List<LineEntity?>?>()
