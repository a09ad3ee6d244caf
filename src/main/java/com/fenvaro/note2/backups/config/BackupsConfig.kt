/*
 * Holds two backup directory paths, a public one under the Downloads folder and a private one
 * under the app's files directory.
 */
package com.fenvaro.note2.backups.config

import android.app.Application
import android.os.Environment
import com.fenvaro.note2.common.App
import java.io.File

object BackupsConfig {
    var BACKUP_FILEPATH =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).absolutePath + File.separator + "Notes" + File.separator + "backup"
        private set

    fun getApplication(): Application = App.application

    /**
     * Built once, when the object is first accessed.
     */
    var PRIVATE_BACKUP_FILE_PATH = App.application.filesDir.toString() + File.separator + "backup"
        private set
}
