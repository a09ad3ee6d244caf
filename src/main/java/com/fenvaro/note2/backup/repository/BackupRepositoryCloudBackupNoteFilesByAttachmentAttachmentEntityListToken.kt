/*
 * Gson type token for reading a JSON array as List<AttachmentEntity>.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.entity.AttachmentEntity
import com.google.gson.reflect.TypeToken

class BackupRepositoryCloudBackupNoteFilesByAttachmentAttachmentEntityListToken : TypeToken<List<AttachmentEntity>>()
