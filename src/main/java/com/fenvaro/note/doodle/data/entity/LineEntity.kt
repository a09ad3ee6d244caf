/*
 * Stored line record tied to a doodle and pen, with its path as JSON; translation defaults to
 * zero, scale to one.
 */
package com.fenvaro.note.doodle.data.entity

data class LineEntity(
    var lineId: Long,
    var doodleId: Long,
    var penId: Long,
    var lineType: String,
    var linePathJson: String,
    var transitionX: Float = 0f,
    var transitionY: Float = 0f,
    var scaleX: Float = 1f,
    var scaleY: Float = 1f,
    var scalePx: Float = 0f,
    var scalePy: Float = 0f
)
