package com.fenvaro.note.editor.view.config

import android.app.Application
import android.content.Context
import java.lang.ref.WeakReference

/**
 * Holds the application context the spans draw their icons with; empty until initialize.
 */
object RichEditorConfig {
    var context: WeakReference<Context> = WeakReference(null)
        private set

    fun initialize(application: Application) {
        context = WeakReference(application)
    }
}
