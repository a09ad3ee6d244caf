package com.fenvaro.tools.emoji.core

interface Emoji {

    /**
     * 表情件
     * Base emoji that is used in data sources
     * The official source uses List<String> to represent an Emoji
     * This is a compatibility interface so that support for other custom emoji and representations can also be added
     */
    val shortcodes: List<*>
    val spriteSizeIncBorder: Int
    val variants: List<*>
    val sizeWidth: Int
    val sizeHeight: Int
    val cutX: Int
    val cutY: Int
    val heightDp: Float
    val widthDp: Float
    val unicode: String
}
