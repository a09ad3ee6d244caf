/*
 * Resolves resource ids through the application-wide App.application context, so callers need no
 * Context of their own.
 */
package com.fenvaro.note2.common.extension

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import com.fenvaro.note2.common.App

/**
 * 获取string资源
 */
fun Int.toResString(): String {
    return App.application.resources.getString(this)
}

/**
 * The JvmName stops this top-level form from clashing on the JVM with the extension, which also
 * compiles to a static method taking one int.
 */
@JvmName("toResStringOf")
fun toResString(resId: Int): String = resId.toResString()

/**
 * 获取color资源
 */
@ColorInt
fun Int.toResColor(): Int {
    return ContextCompat.getColor(App.application, this)
}

@JvmName("toResColorOf")
fun toResColor(resId: Int): Int = resId.toResColor()

/**
 * 获取drawable资源
 */
@SuppressLint("UseCompatLoadingForDrawables", "UseCompatLoadingForDrawables")
fun Int.toResDrawable(): Drawable? {
    return ContextCompat.getDrawable(App.application, this)
}

//判断是否是dark mode
fun isDarkMode(context: Context): Boolean {
    // Masking keeps only the night bits, so both the night-off and the undefined modes return
    // false.
    val mode = context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
    return mode == Configuration.UI_MODE_NIGHT_YES
}
