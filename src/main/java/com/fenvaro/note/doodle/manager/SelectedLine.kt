package com.fenvaro.note.doodle.manager

import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen

/**
 * Selected item by id; line and linePen may be null, and index stays null until assigned.
 */
data class SelectedLine(
    val itemId: Long,
    val line: Line?,
    val linePen: LinePen?,
    var index: Int? = null
)
