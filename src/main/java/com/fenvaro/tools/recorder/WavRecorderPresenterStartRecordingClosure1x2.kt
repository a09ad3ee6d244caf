package com.fenvaro.tools.recorder

import kotlinx.coroutines.CoroutineScope

class WavRecorderPresenterStartRecordingClosure1x2(
    val presenter: WavRecorderPresenter
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.writeAudioDataToFile()
    }
}
