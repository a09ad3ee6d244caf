package com.fenvaro.note.editor.utils

import android.os.Build
import java.util.Locale

/**
 * Vendor checks for ROMs whose recorders need another audio format.
 */
object FuckRomUtils {

    fun isVivo(): Boolean {
        return Build.MANUFACTURER.lowercase(Locale.ROOT).contains("vivo") ||
                Build.BRAND.lowercase(Locale.ROOT).contains("vivo")
    }
}
