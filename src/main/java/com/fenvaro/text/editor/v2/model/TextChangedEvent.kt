package com.fenvaro.text.editor.v2.model

import com.fenvaro.text.editor.v2.utils.Constants

/**
 * One text change as the watchers see it: made from the text before the change, then completed in
 * onTextChanged with start, before and countOfCharacters and initialized. inputStart to inputEnd
 * is the inserted text; for a deletion inputStart is after inputEnd.
 */
class TextChangedEvent(
    var text: CharSequence = "",
    var start: Int = 0,
    var before: Int = 0,
    var countOfCharacters: Int = 0
) {
    var inputStart = 0
    var inputEnd = 0

    init {
        initialize()
    }

    fun initialize() {
        if (countOfCharacters == 0 && before > 0) {
            inputStart = start + before
            inputEnd = start
        } else {
            inputStart = start
            inputEnd = start + countOfCharacters
        }
    }

    /**
     * True when the change typed a single line break.
     */
    @get:JvmName("getIsNewLine")
    val isNewLine: Boolean
        get() = countOfCharacters == 1 && inputStart < text.length && text[inputStart] == Constants.NEWLINE

    fun isNewLine(): Boolean = isNewLine

    /**
     * True when the change only added the end-of-buffer marker.
     */
    @get:JvmName("getIsEndOfBufferMarker")
    val isEndOfBufferMarker: Boolean
        get() = countOfCharacters == 1 && inputStart < text.length &&
                text[inputStart] == Constants.END_OF_BUFFER_MARKER

    fun isEndOfBufferMarker(): Boolean = isEndOfBufferMarker
}
