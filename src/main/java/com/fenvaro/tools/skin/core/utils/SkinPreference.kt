/*
 * Persists the skin name in private shared preferences. Until init runs, reads return null and
 * writes are dropped.
 */
package com.fenvaro.tools.skin.core.utils

import android.content.Context
import android.content.SharedPreferences

/**
 * 保存当前皮肤名, 供下次启动时恢复
 */
object SkinPreference {

    private const val FILE_NAME = "meta-data-skin"
    private const val KEY_SKIN_NAME = "skin-name"

    private var preferences: SharedPreferences? = null

    var skinName: String?
        get() = preferences?.getString(KEY_SKIN_NAME, null)
        set(value) {
            // apply writes in the background, and a null value removes the key.
            preferences?.edit()?.putString(KEY_SKIN_NAME, value)?.apply()
        }

    fun init(context: Context) {
        preferences = context.applicationContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
    }
}
