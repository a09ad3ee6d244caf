package com.fenvaro.note2.common.utils

import com.fenvaro.note2.common.App

object ScreenUtils {

    /**
     * Height of the display in pixels, from the application's display metrics.
     */
    @JvmStatic
    fun getScreenHeight(): Int = App.application.resources.displayMetrics.heightPixels
}
