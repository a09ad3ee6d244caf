/*
 * Every getter reads the editor again on each access, so it always shows the current selection and
 * text.
 */
package com.fenvaro.text.editor.v2.style

import android.text.Editable
import com.fenvaro.text.editor.weight.RichEditorText

abstract class BaseStyle(val editor: RichEditorText) {
    val selectionStart: Int
        get() = editor.selectionStart

    val selectionEnd: Int
        get() = editor.selectionEnd

    @get:JvmName("editableText")
    val editableText: Editable
        get() = editor.editableText

    fun getEditableText(): Editable = editor.editableText
}
