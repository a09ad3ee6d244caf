/*
 * Gradient settings: type, corner radius, color strings and orientation.
 */
package com.fenvaro.note2.common.color.data

data class ColorGradient(
    val gradient_type: Int, val corner_radius: Float, val colors: List<String>, val orientation: Int
)
