/*
 * Gson type token that keeps the List<Line> generic type for deserialization.
 */
package com.fenvaro.notes.detail.preview.repository

import com.fenvaro.note.doodle.data.Line
import com.google.gson.reflect.TypeToken

internal class LoadCloudPreviewDoodleLinesJsonFileTypeToken : TypeToken<List<Line>>()
