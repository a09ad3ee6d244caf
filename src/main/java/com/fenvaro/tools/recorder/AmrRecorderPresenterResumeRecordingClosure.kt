/*
 * Runs as a suspend function on a CoroutineScope and asks the presenter's mediaRecorderResult to
 * resume recording.
 */
package com.fenvaro.tools.recorder

import kotlinx.coroutines.CoroutineScope

class AmrRecorderPresenterResumeRecordingClosure(
    private val presenter: AmrRecorderPresenter,
    private val callback: ((Boolean) -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.mediaRecorderResult?.invokeResumeRecord()
        // Reports true even when mediaRecorderResult was null.
        callback?.invoke(true)
    }
}
