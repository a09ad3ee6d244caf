package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.bean.NoteAttachment
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseAttachmentClosure3x1 : TypeToken<NoteAttachment>()
