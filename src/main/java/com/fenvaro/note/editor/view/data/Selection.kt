package com.fenvaro.note.editor.view.data

import android.widget.EditText

/**
 * The editor's selection at construction, ordered so that start never exceeds end.
 */
class Selection(editText: EditText) {
    val start: Int = minOf(editText.selectionStart, editText.selectionEnd).coerceAtLeast(0)
    val end: Int = maxOf(editText.selectionStart, editText.selectionEnd).coerceAtLeast(0)
}
