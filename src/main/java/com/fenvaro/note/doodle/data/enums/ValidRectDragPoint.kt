package com.fenvaro.note.doodle.data.enums

/**
 * The drag handles around the lasso selection: the middle of each side and each corner.
 */
enum class ValidRectDragPoint {
    NONE,
    TOP,
    LEFT,
    BOTTOM,
    RIGHT,
    TOP_LEFT,
    TOP_RIGHT,
    BOTTOM_LEFT,
    BOTTOM_RIGHT
}
