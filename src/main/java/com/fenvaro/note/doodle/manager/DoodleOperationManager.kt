package com.fenvaro.note.doodle.manager

import com.fenvaro.note.doodle.data.Line
import com.fenvaro.note.doodle.data.LinePen

/**
 * Names the edits of the doodle canvas that undo and redo replay.
 */
class DoodleOperationManager {

    /**
     * Selected item by id; line and linePen may be null, and index stays null until assigned.
     */
    data class SelectedLine(
        val itemId: Long,
        val line: Line?,
        val linePen: LinePen?,
        var index: Int? = null
    )

    /**
     * Kinds of edit, from adding or removing whole lines and erasing pixels to moving a selection.
     */
    enum class OperationType{

        LINE_ADD,
        LINE_DELETE,
        LINE_DELETE_PIXEL,
        SELECTED_MOVE;
    }
}
