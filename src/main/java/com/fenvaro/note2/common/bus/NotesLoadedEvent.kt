/*
 * Carries a hint data type and a note list, plus a position that defaults to zero.
 */
package com.fenvaro.note2.common.bus

import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.enums.HintDataType

data class NotesLoadedEvent(
    val type: HintDataType,
    val noteData: List<Note>,
    val position: Int = 0
)
