package com.fenvaro.note.editor.view

import android.view.inputmethod.ExtractedText
import android.view.inputmethod.ExtractedTextRequest
import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper
import android.widget.EditText

/**
 * For the Samsung keyboard, which keeps its own copy of the text: it is handed the editor's plain
 * text and selection, without the spans, so images and emoji in the text do not throw its
 * bookkeeping off.
 */
class SamsungInputConnection(
    private val editText: EditText,
    target: InputConnection
) : InputConnectionWrapper(target, true) {

    override fun getExtractedText(request: ExtractedTextRequest?, flags: Int): ExtractedText =
        ExtractedText().apply {
            text = editText.editableText?.toString() ?: ""
            startOffset = 0
            partialStartOffset = -1
            partialEndOffset = -1
            selectionStart = editText.selectionStart
            selectionEnd = editText.selectionEnd
        }
}
