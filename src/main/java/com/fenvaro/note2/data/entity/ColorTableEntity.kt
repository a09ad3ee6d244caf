/*
 * Immutable entity for one color table: its id, names in four languages, sort order and version.
 * The secondary constructor copies a ColorTable by position, so its argument order must track the
 * property order.
 */
package com.fenvaro.note2.data.entity

import com.fenvaro.note2.data.bean.ColorTable

/**
 * 颜色表实体
 */
data class ColorTableEntity constructor(
    val table_id: Int, //表格id
    val table_name_cn: String, //中文表格名称
    val table_name_en: String, //英文表格名称
    val table_name_ja: String, //日文表格名称
    val table_name_ko: String, //韩文表格名称
    val sort: Int, //表格排列序号
    val version: Int, //version: 表格版本号
) {
    constructor(colorTable: ColorTable) : this(
        colorTable.table_id, colorTable.table_name_cn, colorTable.table_name_en,
        colorTable.table_name_ja, colorTable.table_name_ko, colorTable.sort, colorTable.version,
    )
}
