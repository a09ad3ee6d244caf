/*
 * Gives Gson the full List<AttachmentEntity> type, which type erasure would otherwise drop.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.entity.AttachmentEntity
import com.google.gson.reflect.TypeToken

class AttachmentEntityListTypeToken : TypeToken<List<AttachmentEntity>>()
