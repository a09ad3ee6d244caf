/*
 * Captures the full List<AttachmentEntity> type so Gson can turn JSON arrays into attachment
 * lists.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.entity.AttachmentEntity
import com.google.gson.reflect.TypeToken

/**
 * The anonymous subclass keeps the generic argument at runtime, which a plain List class reference
 * would lose.
 */
class AttachmentEntityListType : TypeToken<List<AttachmentEntity>>()
