/*
 * Wraps an InputConnection so a callback can veto surrounding-text deletions from the input
 * method.
 */
package com.fenvaro.text.editor

import android.view.inputmethod.InputConnection
import android.view.inputmethod.InputConnectionWrapper

internal class DeleteOverrideInputConnection(
    inputConnection: InputConnection,
    val shouldDeleteSurroundingText: (beforeLength: Int, afterLength: Int) -> Boolean
) : InputConnectionWrapper(inputConnection, true) {

    override fun deleteSurroundingText(beforeLength: Int, afterLength: Int): Boolean {
        // The && short-circuits: when the callback returns false, the wrapped connection is never
        // called and false is returned.
        return shouldDeleteSurroundingText(beforeLength, afterLength) &&
                super.deleteSurroundingText(beforeLength, afterLength)
    }
}
