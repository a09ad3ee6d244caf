package com.fenvaro.note2.common.utils.count

import com.fenvaro.note2.common.App

/**
 * Picks the counter from the app's primary locale: ja_JP, zh_CN and zh_TW get the ideogram
 * counter, any other locale the default one.
 */
object CountFactory {
    fun getWordCounter(): WordCounter {
        val locale = App.application.resources.configuration.locales[0].toString()
        return if (locale.contains("ja_JP") || locale.contains("zh_CN") || locale.contains("zh_TW")) {
            IdeogramsWordCounter()
        } else {
            DefaultWordCounter()
        }
    }
}
