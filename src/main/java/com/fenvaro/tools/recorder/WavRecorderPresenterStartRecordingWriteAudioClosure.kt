/*
 * Suspend function object that ignores its scope and runs the presenter's writeAudioDataToFile,
 * with no callback to report back.
 */
package com.fenvaro.tools.recorder

import kotlinx.coroutines.CoroutineScope

class WavRecorderPresenterStartRecordingWriteAudioClosure(
    val presenter: WavRecorderPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.writeAudioDataToFile()
    }
}
