/*
 * Gson type token that keeps the List<LineEntity> element type available to deserialization.
 */
package com.fenvaro.notes.detail.preview.repository

import com.fenvaro.note.doodle.database.entities.LineEntity
import com.google.gson.reflect.TypeToken

internal class LoadCloudPreviewLineEntitiesJsonFileTypeToken : TypeToken<List<LineEntity>>()
