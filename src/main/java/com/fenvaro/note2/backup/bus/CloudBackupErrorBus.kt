/*
 * Passes each cloud backup error, paired with a message, to all current collectors of one app-wide
 * shared flow, without suspending the caller.
 */
package com.fenvaro.note2.backup.bus

import com.fenvaro.tools.drive.core.model.DriveError
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow

object CloudBackupErrorBus {
    /**
     * With no replay, an error sent while nobody collects is lost; the one extra buffer slot lets
     * tryEmit succeed once before a slow collector catches up.
     */
    private val _errorFlow = MutableSharedFlow<Pair<DriveError, String>>(
        extraBufferCapacity = 1
    )
    val errorFlow: SharedFlow<Pair<DriveError, String>> = _errorFlow

    fun emitError(error: DriveError, message: String) {
        _errorFlow.tryEmit(error to message)
    }
}
