/*
 * App Startup entry that installs SoftKeyboard on the application.
 */
package com.fenvaro.tools.listener.softkeyboard

import android.app.Application
import android.content.Context
import androidx.startup.Initializer

internal class SoftKeyboardInitializer : Initializer<Unit> {

    override fun create(context: Context) {
        // Contexts whose application context is not an Application are skipped;
        // SoftKeyboard.install itself ignores repeat calls.
        val app = context.applicationContext as? Application ?: return
        SoftKeyboard.install(app)
    }

    /**
     * No other initializers have to run first.
     */
    override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
