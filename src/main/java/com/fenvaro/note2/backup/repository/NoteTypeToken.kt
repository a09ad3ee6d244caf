/*
 * Gson TypeToken that keeps the Note type for runtime deserialization.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.note2.data.bean.Note
import com.google.gson.reflect.TypeToken

class NoteTypeToken : TypeToken<Note>()
