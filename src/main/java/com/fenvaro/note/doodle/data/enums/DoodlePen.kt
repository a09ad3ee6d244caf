package com.fenvaro.note.doodle.data.enums

/**
 * 笔锋效果
 * */
enum class DoodlePen(val penId: Long) {
    /**
     * penId values are ids, so keep them stable when adding or reordering pens. LASSO_NORMAL sits
     * apart at 999.
     */
    NONE(0),
    LINE_SIGNING(1),//签字笔
    LINE_MARKER(2),//马克笔
    LINE_PENCIL(3),
    LINE_BRUSH(4),//毛笔
    LINE_ERASER(5),//橡皮擦
    LINE_ERASER_PIXEL(6),//像素橡皮擦
    LASSO_NORMAL(999),
}
