/*
 * Provides a shared replacer that uses only the interface's default members, and an extension
 * returning the manager's emoji provider, also callable with the manager as argument.
 */
package com.fenvaro.tools.emoji.core.extension

import com.fenvaro.tools.emoji.core.EmojiManager
import com.fenvaro.tools.emoji.core.EmojiProvider
import com.fenvaro.tools.emoji.core.EmojiReplacer

@JvmField
val defaultEmojiReplacer: EmojiReplacer = object : EmojiReplacer {}

fun EmojiManager.emojiDrawableProvider(): EmojiProvider = emojiProvider()

@JvmName("emojiDrawableProviderOf")
fun emojiDrawableProvider(manager: EmojiManager): EmojiProvider = manager.emojiProvider()
