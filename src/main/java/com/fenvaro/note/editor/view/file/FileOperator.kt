package com.fenvaro.note.editor.view.file

import android.app.Application

/**
 * Holds the application whose content resolver and permissions the file helpers use.
 */
object FileOperator {
    lateinit var application: Application
        private set

    fun init(application: Application) {
        this.application = application
    }
}
