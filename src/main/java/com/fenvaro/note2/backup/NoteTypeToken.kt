/*
 * Captures the Note type for Gson deserialization through a TypeToken subclass.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.bean.Note
import com.google.gson.reflect.TypeToken

class NoteTypeToken : TypeToken<Note>() {
}
