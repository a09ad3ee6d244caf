/*
 * Holds one color item as immutable values, with every Int defaulting to -1 and every string to
 * empty.
 */
package com.fenvaro.note2.common.color.data

data class ColorItemsJson(
        val id: Int = -1,
        val tableId: Int = -1,
        val thumbnailSmallSquare: String = "",
        val source: String = "",
        val sort: Int = -1,
        val delete: Int = -1,
        val version: Int = -1
)
