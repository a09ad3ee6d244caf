/*
 * Gson TypeToken for deserializing a single Note object.
 */
package com.fenvaro.note2.backup

import com.fenvaro.note2.data.bean.Note
import com.google.gson.reflect.TypeToken

internal class NoteTypeToken: TypeToken<Note>()
