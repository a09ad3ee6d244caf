package com.fenvaro.note2.google_drive.config

import android.app.Application
import com.fenvaro.note2.common.App

/**
 * The application that the Drive helpers sign in and build their client with.
 */
object DriveConfig {
    val application: Application
        get() = App.application
}
