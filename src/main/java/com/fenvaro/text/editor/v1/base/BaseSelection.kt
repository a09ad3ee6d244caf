/*
 * Base for selection ranges. A reversed pair such as (7, 3) is stored as start 3 and end 7.
 */
package com.fenvaro.text.editor.v1.base

abstract class BaseSelection(var selectionStart: Int, var selectionEnd: Int) {
    init {
        // Normalize so that start never exceeds end
        if (selectionStart > selectionEnd) {
            this.selectionEnd = selectionStart
            this.selectionStart = selectionEnd
        }
    }

    /**
     * True when the range selects no characters, as with a bare caret.
     */
    val isEmpty: Boolean
        get() = selectionStart == selectionEnd
}
