/*
 * Gson TypeToken subclass capturing the LabelNotesEntity type for JSON deserialization.
 */
package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.entity.LabelNotesEntity
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseLabelNotesEntityToken : TypeToken<LabelNotesEntity>()
