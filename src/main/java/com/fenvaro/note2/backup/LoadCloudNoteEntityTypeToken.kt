/*
 * Gson type token for deserializing JSON into a nullable NoteEntity.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.entity.NoteEntity
import com.google.gson.reflect.TypeToken

@Suppress("ClassName")
internal class LoadCloudNoteEntityTypeToken : TypeToken<NoteEntity?>()
