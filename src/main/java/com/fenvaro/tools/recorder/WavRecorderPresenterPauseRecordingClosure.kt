/*
 * Suspend function object that calls invokePauseRecord on the presenter's mediaRecorderResult when
 * it is set, then passes true to the callback.
 */
package com.fenvaro.tools.recorder

import kotlinx.coroutines.CoroutineScope

class WavRecorderPresenterPauseRecordingClosure(
    val presenter: WavRecorderPresenter,
    val callback: ((Boolean) -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.mediaRecorderResult?.invokePauseRecord()
        callback?.invoke(true)
    }
}
