/*
 * Describes a solid or gradient background as hex color strings plus gradient settings, and
 * converts them to Android color ints.
 */
package com.fenvaro.notes.background.model

import android.graphics.Color

data class BackgroundSourceColor(
    val colors: List<String> = arrayListOf("#FFFFFF"),
    val gradientType: Int = 0,
    val cornerRadius: Float = 0f,
    val orientation: String = "TOP_BOTTOM",
) {
    val isGradientColor: Boolean
        get() = colors.isNotEmpty() && colors.size >= 2
    /**
     * Reads only the first entry; it throws when colors is empty or the string is not a color
     * parseColor accepts.
     */
    val color
        get() = Color.parseColor(colors[0])
    val colorIntArray
        get() = colors.map { Color.parseColor(it) }.toIntArray()
}
