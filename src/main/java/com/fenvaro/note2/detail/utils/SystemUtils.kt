/*
 * Loads a drawable resource through the application context and tints it with the given color
 * using a source-atop color filter, throwing if the resource cannot be loaded.
 */
package com.fenvaro.note2.detail.utils

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import com.fenvaro.note2.common.App

object SystemUtils {

    fun getDrawable(resId: Int, color: Int): Drawable {
        return ContextCompat.getDrawable(App.application, resId)!!.apply {
            setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
        }
    }
}
