/*
 * Helpers for the rich editor: one forces an edit at the selection end that leaves the text
 * unchanged, one widens a selection to whole lines, and one maps a character offset to screen
 * coordinates. The line-bounds helper reads only the editable text and the two offsets it is
 * given. The screen helper needs the view to be laid out.
 */
package com.fenvaro.text.editor.extension

import android.widget.EditText
import androidx.appcompat.widget.AppCompatEditText
import com.fenvaro.text.editor.v2.utils.Constants
import com.fenvaro.text.editor.weight.RichEditorText

fun RichEditorText.refreshSelectEndContent(delayMillis: Long = 0L) {
    // Runs after delayMillis on the view's queue, so selectionEnd is read at run time, not when
    // this is called.
    postDelayed({
        ignoreTextChanges()
        val editable = editableText
        // Inserting at the caret pushes the selection end past the new space, so the delete
        // removes that same space; the text ends as it was but still goes through an edit,
        // bracketed by ignoreTextChanges and registerTextChanges.
        editable.insert(selectionEnd, " ")
        editable.delete(selectionEnd - 1, selectionEnd)
        registerTextChanges()
    }, delayMillis)
}

fun AppCompatEditText.getBoundsOfText(selectionStart: Int, selectionEnd: Int): IntRange {
    var start = selectionStart
    var end: Int? = null
    // A non-empty selection starting on a '\n'; if the character before is also '\n' the line is
    // empty, and start then stays as given.
    val isInitialSelection =
        selectionStart != selectionEnd && selectionStart > 0 && selectionStart < editableText.length &&
                editableText[selectionStart] == '\n'
    val isInitialSelectionEmptyLine = isInitialSelection && selectionStart > 0 && selectionStart < editableText.length &&
            editableText[selectionStart - 1] == '\n'
    // A non-empty selection that ends exactly at the start of a non-empty line, which is then left
    // out: in "ab\ncd", selection 0..3 gives 0..3 rather than 0..5.
    val isFinishSelection = selectionStart != selectionEnd && selectionEnd > 0 && editableText.length > selectionEnd &&
            editableText[selectionEnd] != Constants.END_OF_BUFFER_MARKER &&
            editableText[selectionEnd] != '\n' &&
            editableText[selectionEnd - 1] == '\n'
    end = editableText.indexOf("\n", selectionEnd)
    if (!isInitialSelectionEmptyLine) {
        if (isInitialSelection) {
            start = if (selectionStart > 1 && editableText[selectionStart - 1] != '\n' &&
                editableText[selectionStart - 2] == '\n' || selectionStart == 1) {
                selectionStart - 1
            } else {
                editableText.lastIndexOf("\n", selectionStart - 1) + 1
            }

            end = if (isFinishSelection) {
                editableText.indexOf("\n", selectionEnd - 1)
            } else {
                editableText.indexOf("\n", selectionEnd)
            }
        } else if (isFinishSelection) {
            start = editableText.lastIndexOf("\n", selectionStart - 1) + 1
            end = editableText.indexOf("\n", selectionEnd - 1)
        } else {
            // Usual case: in "ab\ncd\nef", selection 1..4 finds the newline at 5, start becomes 0,
            // and the result is 0..6, covering "ab\ncd\n".
            if (end > 0) {
                start = editableText.lastIndexOf("\n", selectionStart - 1) + 1
            } else if (end != -1) {
                start = editableText.lastIndexOf("\n", selectionStart)
            } else if (selectionStart == 0) {
                start = 0
            } else {
                start = editableText.lastIndexOf("\n", selectionStart) + 1
            }
        }
    }
    start = if (start == -1) 0 else start
    // With no closing newline the bound is the text length; otherwise it is one past the newline,
    // so the newline falls inside the covered text.
    end = if (end == -1) editableText.length else end + 1
    return start..end
}

fun getCursorRawPosition(editText: EditText, offset: Int): Pair<Int, Int>? {
    // Returns null until the view has a layout; otherwise adds the offset's horizontal position
    // and a y built from the line's baseline and ascent to the view's on-screen origin.
    val layout = editText.layout ?: return null
    val line = layout.getLineForOffset(offset)
    val x = layout.getPrimaryHorizontal(offset).toInt()
    val y = layout.getLineBaseline(line) - layout.getLineAscent(line)

    val location = IntArray(2)
    editText.getLocationOnScreen(location)

    val screenX = location[0] + x
    val screenY = location[1] + y

    return Pair(screenX, screenY)
}
