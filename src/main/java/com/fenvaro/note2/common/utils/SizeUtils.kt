/*
 * Converts dp to pixels with the application's display metrics, truncating the float result.
 */
package com.fenvaro.note2.common.utils

import android.util.TypedValue

import com.fenvaro.note2.common.App

object SizeUtils {
    @JvmStatic
    fun dp2Px(dpValue: Float): Int {
        return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue,
            App.application.resources.displayMetrics
        ).toInt()
    }
}
