/*
 * Gson TypeToken subclass capturing the WidgetNoteEntity type for JSON deserialization.
 */
package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.entity.WidgetNoteEntity
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseWidgetNoteEntityToken : TypeToken<WidgetNoteEntity>()
