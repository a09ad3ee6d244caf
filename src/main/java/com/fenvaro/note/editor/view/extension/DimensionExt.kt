/*
 * Converts dp to whole pixels with the system display density. 10 dp at density 2.75 gives 27, not
 * 28.
 */
package com.fenvaro.note.editor.view.extension

import android.content.res.Resources
import android.util.TypedValue

/**
 * This many dp in pixels, truncated.
 */
val Number.dp: Int
    @JvmName("dpToPx")
    get() = TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP, toFloat(), Resources.getSystem().displayMetrics
    ).toInt()

fun Number.getDp(): Int = dp

fun getDp(value: Float): Int = value.dp
