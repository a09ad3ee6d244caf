/*
 * Event holding a type code, a state code and an optional note, null unless given.
 */
package com.fenvaro.note_page_component.bus

import com.fenvaro.note2.data.bean.Note

data class UpdateNoteState(val type: Int, val state: Int, val mergerNote: Note? = null)
