/*
 * Groups emojis with grid sizing; category names default to an empty map.
 */
package com.fenvaro.tools.emoji.core

interface EmojiCategory {
    val emojis: List<Emoji>
    val itemSize: Int
    val spanCount: Int
    val categoryNames: Map<String, String> get() = emptyMap()
}
