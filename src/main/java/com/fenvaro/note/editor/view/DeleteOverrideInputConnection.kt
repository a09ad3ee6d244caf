/*
 * Wraps an InputConnection so deleteSurroundingText reaches the wrapped connection only when the
 * given predicate approves the lengths; otherwise the call returns false.
 */
package com.fenvaro.note.editor.view

import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

class DeleteOverrideInputConnection(inputConnection: InputConnection, @JvmField val shouldDeleteSurroundingText: (beforeLength: Int, afterLength: Int) -> Boolean) : InputConnectionWrapper(inputConnection, true) {
    /**
     * The && short-circuits, so a false predicate skips the call to super and nothing is deleted.
     */
    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int) =
        shouldDeleteSurroundingText(beforeLength, afterLength) && super.deleteSurroundingText(
            beforeLength,
            afterLength
        )
}
