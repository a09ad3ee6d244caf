package com.fenvaro.text.editor.v1.model

import android.widget.EditText
import com.fenvaro.text.editor.v1.base.BaseSelection

/**
 * A selection range, from two offsets or from an editor's current selection, ordered so that start
 * never exceeds end.
 */
class Selection(start: Int, end: Int) : BaseSelection(start, end) {

    constructor(editText: EditText) : this(editText.selectionStart, editText.selectionEnd)

    val start: Int
        get() = selectionStart

    val end: Int
        get() = selectionEnd
}
