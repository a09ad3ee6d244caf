package com.fenvaro.tools.emoji.core

import android.content.Context
import android.graphics.drawable.Drawable

interface EmojiProvider {
    /**
     * @return emoji表情包
     */
    fun getDrawable(context: Context, emoji: Emoji): Drawable

    /*
     * Used to get category icon
     */
    fun getIcon(context: Context,category: EmojiCategory): Drawable


    /*
     * 从内存中释放此提供程序,
     * 通常调用此方法不会导致提供程序挂起/回收（尽管这取决于实现）
     */
    fun release()

    /**
     * @return emoji表情
     */
    val categories: Array<EmojiCategory>
}
