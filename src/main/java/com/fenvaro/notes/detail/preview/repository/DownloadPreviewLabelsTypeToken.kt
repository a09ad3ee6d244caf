/*
 * Gson type token that keeps the List<PreviewLabel> element type available to deserialization.
 */
package com.fenvaro.notes.detail.preview.repository

import com.fenvaro.notes.detail.preview.model.PreviewLabel
import com.google.gson.reflect.TypeToken

internal class DownloadPreviewLabelsTypeToken : TypeToken<List<PreviewLabel>>()
