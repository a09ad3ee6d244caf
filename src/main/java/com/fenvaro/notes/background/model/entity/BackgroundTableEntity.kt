/*
 * Holds one background category record and picks its display name from the device language.
 * Chinese, Japanese and Korean map to their own fields, and every other language maps to English.
 */
package com.fenvaro.notes.background.model.entity

import android.content.Context
import android.text.TextUtils
import java.util.Locale

data class BackgroundTableEntity(
    val id: Int = 0,
    val tableId: Long = -1,
    val tableName: TableName = TableName(),
    val sort: Int = 0
) {

    /**
     * Only the language code is compared, so a zh-TW device yields zh and reads cn, while fr falls
     * through to en. An empty field is returned as it is, with no fallback to en.
     */
    fun getTableName(context: Context): String {
        val language = context.resources.configuration.locale.language
        return when {
            TextUtils.equals(Locale.CHINESE.language, language) -> tableName.cn
            TextUtils.equals(Locale.SIMPLIFIED_CHINESE.language, language) -> tableName.cn
            TextUtils.equals(Locale.TRADITIONAL_CHINESE.language, language) -> tableName.cn
            TextUtils.equals(Locale.JAPAN.language, language) -> tableName.ja
            TextUtils.equals(Locale.JAPANESE.language, language) -> tableName.ja
            TextUtils.equals(Locale.KOREA.language, language) -> tableName.ko
            TextUtils.equals(Locale.KOREAN.language, language) -> tableName.ko
            else -> tableName.en
        }
    }

    data class TableName(
        val cn: String = "",
        val en: String = "",
        val ja: String = "",
        val ko: String = ""
    )
}
