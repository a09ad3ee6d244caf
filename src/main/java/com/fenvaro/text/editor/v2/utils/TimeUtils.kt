package com.fenvaro.text.editor.v2.utils

import com.fenvaro.text.editor.extension.formatMediaTime as formatTime

/**
 * Time texts of the editor's media views.
 */
object TimeUtils {

    /**
     * A duration in milliseconds as "mm:ss", or "h:mm:ss" from an hour on.
     */
    fun formatMediaTime(time: Long): String = formatTime(time)
}
