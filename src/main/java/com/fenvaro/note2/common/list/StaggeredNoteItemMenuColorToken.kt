/*
 * Gson TypeToken subclass whose captured type is NoteItemMenuColor, for deserialization.
 */
package com.fenvaro.note2.common.list

import com.fenvaro.note2.common.color.data.NoteItemMenuColor
import com.google.gson.reflect.TypeToken

class StaggeredNoteItemMenuColorToken : TypeToken<NoteItemMenuColor>()
