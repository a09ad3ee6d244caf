/*
 * Callback for drive errors reported app-wide, with their kind and message.
 */
package com.fenvaro.tools.drive.core.listener

import com.fenvaro.tools.drive.core.model.DriveError

interface OnGlobalErrorEventListener {
    fun driveErrorEvent(error: DriveError, message:String)
}
