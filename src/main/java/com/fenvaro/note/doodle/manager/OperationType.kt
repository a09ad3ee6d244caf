package com.fenvaro.note.doodle.manager

/**
 * Kinds of edit, from adding or removing whole lines and erasing pixels to moving a selection.
 */
enum class OperationType{

    LINE_ADD,
    LINE_DELETE,
    LINE_DELETE_PIXEL,
    SELECTED_MOVE;
}
