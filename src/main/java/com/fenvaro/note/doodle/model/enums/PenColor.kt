package com.fenvaro.note.doodle.model.enums

// 画笔颜色
enum class PenColor {
    // 颜色
    COLOR,

    // 具体图片
    BITMAP,
}
