package com.fenvaro.tools.emoji.core.listener

/**
 * Triggered when the emoji keyboard popup is dismissed
 */
fun interface OnEmojiKeyboardPopupDismissListener {
    fun onEmojiKeyboardPopupDismiss()
}
