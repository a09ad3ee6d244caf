/*
 * Gson TypeToken that keeps the generic type List<AttachmentEntity> available at runtime despite
 * type erasure.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.entity.AttachmentEntity
import com.google.gson.reflect.TypeToken

internal class AutoLocalBackupNoteAttachmentsFileBackupAttachmentEntities :
    TypeToken<List<AttachmentEntity>>()
