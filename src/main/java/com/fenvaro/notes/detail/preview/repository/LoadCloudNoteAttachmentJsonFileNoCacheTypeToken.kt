/*
 * Gson type token for List<PreviewAttachment>; subclassing TypeToken keeps the element type at
 * runtime.
 */
package com.fenvaro.notes.detail.preview.repository

import com.fenvaro.notes.detail.preview.model.PreviewAttachment
import com.google.gson.reflect.TypeToken

internal class LoadCloudNoteAttachmentJsonFileNoCacheTypeToken : TypeToken<List<PreviewAttachment>>()
