/*
 * Gson TypeToken subclass capturing the NoteAttachment type for JSON deserialization.
 */
package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.bean.NoteAttachment
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseNoteAttachmentToken : TypeToken<NoteAttachment>()
