/*
 * Mutable entity mirroring a ColorItem field by field. The no-argument defaults (zero ids,
 * counters and flag, empty strings) are then overwritten by the secondary constructor, which
 * copies all seven same-named values.
 */
package com.fenvaro.note2.data.entity

import com.fenvaro.note2.data.bean.ColorItem

/**
 * 颜色项实体
 */
data class ColorItemEntity constructor(
    var item_id: Long = 0, //颜色项id
    var table_id: Long = 0, //颜色表id
    var item_abb_img: String = "", //颜色项缩略图路径
    var item_source: String = "", //颜色项资源链接
    var downloaded: Int = 0, //是否已下载
    var sort: Int = 0, //颜色项排列序号
    var version: Int = 0, //颜色项版本号
) {
    constructor(colorItem: ColorItem) : this() {
        item_id = colorItem.item_id
        table_id = colorItem.table_id
        item_abb_img = colorItem.item_abb_img
        item_source = colorItem.item_source
        downloaded = colorItem.downloaded
        sort = colorItem.sort
        version = colorItem.version
    }
}
