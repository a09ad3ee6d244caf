package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.entity.AttachmentEntity
import com.google.gson.reflect.TypeToken

class BackupRepositoryRestoreNoteFromDirectoryRestoreJobAttachmentEntitiesClosure2x1x1x1 : TypeToken<List<AttachmentEntity>>()
