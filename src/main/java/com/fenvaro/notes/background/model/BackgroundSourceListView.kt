/*
 * Holds grid and list picture sources with scale types, plus a color list that defaults to white.
 */
package com.fenvaro.notes.background.model

import android.graphics.Color

data class BackgroundSourceListView(
    val gridPictureSource: String,
    val gridPictureScaleType: String,
    val listPictureSource: String,
    val listPictureScaleType: String,
    val colors: List<String> = arrayListOf("#FFFFFF")
) {
    fun isGradientColor() = colors.isNotEmpty() && colors.size >= 2

    /**
     * Throws if colors is empty or its first entry is not a parseable color string.
     */
    fun getColor() = Color.parseColor(colors[0])
}
