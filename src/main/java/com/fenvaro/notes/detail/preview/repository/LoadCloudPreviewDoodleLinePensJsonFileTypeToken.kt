/*
 * Gson type token that keeps the List<LinePen> generic type for deserialization.
 */
package com.fenvaro.notes.detail.preview.repository

import com.fenvaro.note.doodle.data.LinePen
import com.google.gson.reflect.TypeToken

internal class LoadCloudPreviewDoodleLinePensJsonFileTypeToken : TypeToken<List<LinePen>>()
