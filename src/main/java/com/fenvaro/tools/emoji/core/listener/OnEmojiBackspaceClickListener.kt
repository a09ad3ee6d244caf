package com.fenvaro.tools.emoji.core.listener

/**
 * Triggered when user presses backspace key on the popup
 */
interface OnEmojiBackspaceClickListener
