/*
 * Turns the dots chosen on a PatternLockerView into text.
 */
package com.fenvaro.tools.patternlocker.utils

import com.fenvaro.tools.patternlocker.PatternLockerView

object PatternLockUtils {
    /**
     * Converts the selected dots to a string of their grid indices
     */
    fun patternToString(
        patternLockerView: PatternLockerView,
        pattern: List<PatternLockerView.Dot>?
    ): String {
        // A null pattern gives an empty string, the same as an empty list.
        if (pattern == null) return ""
        val patternSize = pattern.size
        val sb = StringBuilder()
        for (i in 0 until patternSize) {
            val dot = pattern[i]
            // Row-major index: with 3 dots per row, row 1 column 2 gives 1*3+2 = 5, and indices
            // are appended with no separator.
            sb.append(dot.row * patternLockerView.getDotCount() + dot.column)
        }
        return sb.toString()
    }
}
