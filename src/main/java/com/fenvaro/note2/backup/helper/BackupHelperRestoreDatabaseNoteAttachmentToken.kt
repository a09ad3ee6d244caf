/*
 * Captures the NoteAttachment type so Gson can deserialize JSON into it.
 */
package com.fenvaro.note2.backup.helper

import com.fenvaro.note2.data.bean.NoteAttachment
import com.google.gson.reflect.TypeToken

class BackupHelperRestoreDatabaseNoteAttachmentToken : TypeToken<NoteAttachment>()
