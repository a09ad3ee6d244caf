/*
 * Captures the NoteEntity type so Gson can deserialize into it.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.entity.NoteEntity
import com.google.gson.reflect.TypeToken

class NoteEntityTypeToken : TypeToken<NoteEntity>() {
}
