/*
 * A single-method callback contract whose onEmojiPopupShown takes no arguments and returns
 * nothing.
 */
package com.fenvaro.tools.emoji.core.listener

/**
 * Triggered when the emoji popup is shown
 */
interface OnEmojiPopupShownListener {
    fun onEmojiPopupShown()
}
