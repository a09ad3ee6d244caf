package com.fenvaro.tools.emoji.core.listener

/**
 * Triggered when the emoji keyboard popup is shown
 */
fun interface OnEmojiKeyboardPopupShownListener {
    fun onEmojiKeyboardPopupShown()
}
