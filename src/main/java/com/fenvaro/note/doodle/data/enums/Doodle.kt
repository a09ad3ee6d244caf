/*
 * Two doodle modes, drawing and hand painting, with no associated values.
 */
package com.fenvaro.note.doodle.data.enums

enum class Doodle {
    DRAW,
    HAND_PAINTED
}
