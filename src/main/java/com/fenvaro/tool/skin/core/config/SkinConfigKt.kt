/*
 * Holds the process-wide Application; reading application before set_application throws
 * NullPointerException.
 */
package com.fenvaro.tool.skin.core.config

import android.app.Application

private var _application: Application? = null

fun set_application(application: Application) {
    _application = application
}

val application: Application
    get() = _application!!
