/*
 * Holds one color table with four name strings; unlike color items, sort, delete and version
 * default to 0.
 */
package com.fenvaro.note2.common.color.data

data class ColorTablesJson(
        val id: Int = -1,
        val nameCn: String = "",
        val nameEn: String = "",
        val nameJa: String = "",
        val nameKo: String = "",
        val sort: Int = 0,
        val delete: Int = 0,
        val version: Int = 0
)
