package com.fenvaro.note2.common.utils

import android.appwidget.AppWidgetManager
import android.os.Build
import com.fenvaro.note2.common.App

object AppWidgetUtils {

    /**
     * Whether the launcher lets the app pin a widget to the home screen (Android 8 and later).
     */
    @JvmStatic
    fun hasRequestPinAppWidgetSupport(): Boolean {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O &&
            AppWidgetManager.getInstance(App.application).isRequestPinAppWidgetSupported
    }
}
