/*
 * A single-method callback contract that passes no arguments with the dismissal notification.
 */
package com.fenvaro.tools.emoji.core.listener

/**
 * Triggered when the emoji popup is dismissed.
 */
fun interface OnEmojiPopupDismissListener {
    fun onEmojiPopupDismiss()
}
