/*
 * Turns a banner height setting into pixels; for the screen-based value it asks getInch for a dp
 * size and scales it by the display density.
 */
package com.fenvaro.promotion.ads.helper.utils

import android.content.Context
import android.util.DisplayMetrics
import android.util.TypedValue

fun getBannerAdsHeightInPixel(context: Context, height: Int): Int {
    val metrics = context.resources.displayMetrics
    // -2 picks a height from the screen size, -4 and -3 give -1, anything else is taken as dp
    return when (height) {
        -2 -> (getInch(metrics) * metrics.density).toInt()
        -4, -3 -> -1
        else -> TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            height.toFloat(),
            metrics
        ).toInt()
    }
}

// Banner height in dp for the screen height in dp
fun getInch(metrics: DisplayMetrics): Int {
    val currentHeight = (metrics.heightPixels / metrics.density).toInt()
    return when {
        currentHeight <= 400 -> 32
        currentHeight <= 720 -> 50
        else -> 90
    }
}
