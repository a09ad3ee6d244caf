/*
 * Kinds of doodle element or tool: none, line, text, lasso, eraser and pen.
 */
package com.fenvaro.note.doodle.data.enums

enum class DoodleType {
    NONE,
    LINE,
    TEXT,

    LASSO,
    ERASER,
    PEN
}
