/*
 * Holds the application and app name for the preview module; initialize must run before either
 * property is read, or lateinit access throws.
 */
package com.fenvaro.notes.detail.preview.config

import android.app.Application

object NotesDetailPreviewConfig {

    lateinit var appName: String
    lateinit var application: Application
    fun initialize(
        application: Application,
        appName: String,
    ) {
        this.application = application
        this.appName = appName
    }
}
