/*
 * Captures the LabelNotesEntity type so Gson can deserialize JSON into it.
 */
package com.fenvaro.note2.backup.helper

import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.google.gson.reflect.TypeToken

class BackupHelperRestoreDatabaseLabelNotesEntityToken : TypeToken<LabelNotesEntity>()
