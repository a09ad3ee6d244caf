/*
 * Immutable entity holding one color item's resource details. The secondary constructor passes a
 * ColorItemSource's seven fields positionally, so their order must match the properties, and the
 * scale type and bottom-image path may be null.
 */
package com.fenvaro.note2.data.entity

import com.fenvaro.note2.data.bean.ColorItemSource

/**
 * 颜色项资源包详情实体
 */
data class ColorItemSourceEntity constructor(
    val item_id: Int, //颜色项id
    val item_note_type: Int, //备忘录类型
    val item_list_type: Int, //列表显示类型
    val item_list_bg: String, //列表背景
    val item_note_bg: String, //备忘录资源包路径
    val item_note_scale_type: String?, //缩放类型
    val item_list_bottom_img: String?, //列表底部图片路径
) {
    constructor(source: ColorItemSource) : this(
        source.item_id, source.item_note_type, source.item_list_type, source.item_list_bg,
        source.item_note_bg, source.item_note_scale_type, source.item_list_bottom_img,
    )
}
