package com.fenvaro.tools.emoji.core.listener

import android.view.View

/**
 * Triggered when user presses backspace key on the popup
 */
fun interface OnEmojiBackspaceClickListener {
    fun onBackspaceClick(v: View?)
}
