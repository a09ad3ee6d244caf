package com.fenvaro.tools.emoji.core

/**
 * Holds the installed emoji provider and looks emojis up by shortcode, the text between the
 * brackets of a "[name]" tag.
 */
object EmojiManager {

    @Volatile
    private var provider: EmojiProvider? = null

    @Volatile
    private var emojiMap: Map<String, Emoji> = emptyMap()

    /**
     * May run off the main thread; a second install replaces the first provider.
     */
    fun install(provider: EmojiProvider) {
        val map = HashMap<String, Emoji>()
        for (category in provider.categories) {
            for (emoji in category.emojis) {
                emoji.shortcodes.forEach { map[it.toString()] = emoji }
            }
        }
        synchronized(this) {
            this.provider?.takeIf { it !== provider }?.release()
            emojiMap = map
            this.provider = provider
        }
    }

    fun emojiProvider(): EmojiProvider {
        verifyInstalled()
        return provider!!
    }

    /**
     * The provider that draws the emojis, which is the installed provider.
     */
    val emojiDrawableProvider: EmojiProvider
        get() = emojiProvider()

    fun findEmoji(candidate: CharSequence): Emoji? = emojiMap[candidate.toString()]

    fun verifyInstalled() {
        checkNotNull(provider) { "Please install an EmojiProvider through the EmojiManager.install() method first." }
    }
}
