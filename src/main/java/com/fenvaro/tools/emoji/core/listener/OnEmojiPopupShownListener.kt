/*
 * A single-method callback contract whose onEmojiPopupShown takes no arguments and returns
 * nothing.
 */
package com.fenvaro.tools.emoji.core.listener

/**
 * Triggered when the emoji popup is shown
 */
fun interface OnEmojiPopupShownListener {
    fun onEmojiPopupShown()
}
