/*
 * Gson type token that captures Note for JSON deserialization.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.bean.Note
import com.google.gson.reflect.TypeToken

class BackupRepositoryRestoreNoteFromDirectoryNoteToken : TypeToken<Note>()
