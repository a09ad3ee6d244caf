/*
 * Debug-logs the receiver string under the RichEditor tag.
 */
package com.fenvaro.note.editor.view.extension

import android.util.Log

internal fun String.log() {
    Log.d("RichEditor", this)
}
