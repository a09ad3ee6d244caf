/*
 * Passes false to the optional callback when starting a recording fails; a null callback does
 * nothing.
 */
package com.fenvaro.tools.recorder

import kotlinx.coroutines.CoroutineScope

class M4aRecorderPresenterStartRecordingFileFailureClosure(
    private val callback: ((Boolean) -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        callback?.invoke(false)
    }
}
