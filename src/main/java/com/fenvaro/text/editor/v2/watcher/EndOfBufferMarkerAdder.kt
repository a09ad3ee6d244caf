package com.fenvaro.text.editor.v2.watcher

import android.widget.EditText
import com.fenvaro.text.editor.v2.utils.Constants

/**
 * The end-of-buffer marker the editor keeps after its last character, so styles of the last line
 * have a character to sit on.
 */
object EndOfBufferMarkerAdder {

    /**
     * The text length without a trailing end-of-buffer marker.
     */
    fun safeLength(editText: EditText): Int {
        val text = editText.text ?: return 0
        return if (text.isNotEmpty() && text[text.length - 1] == Constants.END_OF_BUFFER_MARKER) {
            text.length - 1
        } else {
            text.length
        }
    }
}
