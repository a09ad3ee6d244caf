package com.fenvaro.note.doodle.model.enums

// 画笔，penId 与 DoodlePen 的取值一致
enum class Pen(val penId: Long) {
    NONE(0),
    SIGNING(1),
    MARKER(2),
    PENCIL(3),
    BRUSH(4),
    ERASER(5),
}
