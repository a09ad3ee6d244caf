/*
 * Captures the Note type so Gson can deserialize JSON into it.
 */
package com.fenvaro.note2.backup.helper

import com.fenvaro.note2.data.bean.Note
import com.google.gson.reflect.TypeToken

class BackupHelperRestoreDatabaseNoteToken : TypeToken<Note>()
