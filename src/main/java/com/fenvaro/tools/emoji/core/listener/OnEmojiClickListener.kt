/*
 * Implementers receive the selected Emoji in onEmojiClick and a separate argument-free signal in
 * onEmojiClose.
 */
package com.fenvaro.tools.emoji.core.listener

import com.fenvaro.tools.emoji.core.Emoji

/**
 * Receives emoji clicks and close requests.
 */
interface OnEmojiClickListener {

    fun onEmojiClose()

    fun onEmojiClick(emoji: Emoji)

}
