/*
 * Debug log whose inlined message lambda runs on every call.
 */
package com.fenvaro.note.editor.view.helper

import android.util.Log

internal inline fun log(message: () -> String) {
    Log.d("RichEditorHelper", message())
}
