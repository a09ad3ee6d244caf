/*
 * Formats a millisecond duration, showing hours only when non-zero; zero, negative or
 * full-day-and-longer values all give "00:00".
 */
package com.fenvaro.text.editor.extension

import java.util.Formatter
import java.util.Locale

fun formatMediaTime(time: Long): String {
    if (time <= 0 || time >= 24 * 60 * 60 * 1000) {
        return "00:00"
    }
    val totalSeconds = time / 1000
    val seconds = totalSeconds % 60
    val minutes = totalSeconds / 60 % 60
    val hours = totalSeconds / 3600
    val stringBuilder = StringBuilder()
    val mFormatter = Formatter(stringBuilder, Locale.getDefault())
    // For example, 3,725,000 ms gives 1:02:05 and 65,000 ms gives 01:05.
    return if (hours > 0) {
        mFormatter.format("%d:%02d:%02d", hours, minutes, seconds).toString()
    } else {
        mFormatter.format("%02d:%02d", minutes, seconds).toString()
    }
}
