/*
 * Chooses a word-counting strategy from the device's primary locale and builds a new counter on
 * every call. Locale strings containing ja_JP, zh_CN or zh_TW get the ideogram counter; anything
 * else, such as zh_HK, or an empty string gets the default counter.
 */
package com.fenvaro.notes.detail.preview.utils.count

import android.content.Context
import android.os.Build
import android.text.TextUtils
import java.util.Locale

object CountFactory {
    fun getWordCounter(context: Context): WordCounter {
        val locale = getCurrentLocale(context).toString()
        return getCounterInstanceByLocale(locale)
    }

    fun getCounterInstanceByLocale(locale: String?): WordCounter {
        if (TextUtils.isEmpty(locale)) {
            return DefaultWordCounter()
        }
        return if (locale!!.contains("ja_JP") || locale.contains("zh_CN") || locale.contains("zh_TW")) {
            IdeogramsWordCounter()
        } else {
            DefaultWordCounter()
        }
    }

    fun getCurrentLocale(context: Context): Locale {
        // From API 24 the configuration holds a locale list whose first entry is the primary
        // locale; older versions expose only the single locale field.
        val locale: Locale = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            context.resources.configuration.locales[0]
        } else {
            context.resources.configuration.locale
        }
        return locale
    }
}
