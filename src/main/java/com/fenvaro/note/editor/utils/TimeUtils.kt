/*
 * Formats milliseconds as whole minutes and two-digit seconds without wrapping into hours; for
 * example, 125500 becomes 125 s, giving "2:05".
 */
package com.fenvaro.note.editor.utils

import java.util.Locale

fun formatShortTime(time: Long): String {
    var minute: Long
    var second: Long
    var millisecond = time

    // Get the minute.
    millisecond /= 1000
    minute = millisecond / 60

    // Get the second.
    second = millisecond % 60

    return "$minute:" + String.format(Locale.ENGLISH, "%02d", second)
}
