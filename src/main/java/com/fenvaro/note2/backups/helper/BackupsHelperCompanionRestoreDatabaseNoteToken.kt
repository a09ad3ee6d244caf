/*
 * Gson TypeToken subclass capturing the Note type for JSON deserialization.
 */
package com.fenvaro.note2.backups.helper

import com.fenvaro.note2.data.bean.Note
import com.google.gson.reflect.TypeToken

internal class BackupsHelperCompanionRestoreDatabaseNoteToken : TypeToken<Note>()
