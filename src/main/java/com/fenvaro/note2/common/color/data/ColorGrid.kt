/*
 * Grid background settings: background, line style, color, alpha, width, size.
 */
package com.fenvaro.note2.common.color.data

data class ColorGrid(
    val background: String,
    val lineType: String,
    val lineColor: String,
    val lineAlpha: Int,
    val lineWidth: Float,
    val gridSize: Float
)
