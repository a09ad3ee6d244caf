/*
 * Describes grid lines by type, color, alpha, width and size, with no defaults.
 */
package com.fenvaro.notes.background.model

data class BackgroundSourceGrid(
    val gridType: String,
    val gridLineColor: String,
    val gridLineAlpha: Int,
    val gridLineWidth: Float,
    val gridSize: Float,
)
