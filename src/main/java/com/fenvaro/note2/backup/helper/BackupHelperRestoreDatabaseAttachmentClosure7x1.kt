package com.fenvaro.note2.backup.helper

import com.fenvaro.note2.data.bean.NoteAttachment
import com.google.gson.reflect.TypeToken

class BackupHelperRestoreDatabaseAttachmentClosure7x1 : TypeToken<NoteAttachment>()
