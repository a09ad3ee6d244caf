/*
 * Holds one color item's background settings for note detail and list views, each with a type code
 * and a resource string; only the scale type and menu source may be null.
 */
package com.fenvaro.note2.common.color.data

data class ColorItemSourceJson(
    var item_id: Int = 0,

    var item_note_type: Int = 0,           // 笔记背景类型
    var item_note_bg: String = "",           // 笔记背景资源
    var item_note_scale_type: String? = null,// 笔记背景拉伸模式

    var item_list_type: Int = 0,        // 列表背景类型
    var item_list_bg: String = "",           // 列表背景资源
    var item_list_bottom_img: String = "",   // 列表背底图资源

    var note_detail_menu_source: String? = null

)
