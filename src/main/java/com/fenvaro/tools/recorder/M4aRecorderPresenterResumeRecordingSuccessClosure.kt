/*
 * On success, calls the presenter's mediaRecorderResult resume hook if one is set, then passes
 * true to the optional callback.
 */
package com.fenvaro.tools.recorder

import kotlinx.coroutines.CoroutineScope

class M4aRecorderPresenterResumeRecordingSuccessClosure(
    private val presenter: M4aRecorderPresenter,
    private val callback: ((Boolean) -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        presenter.mediaRecorderResult?.invokeResumeRecord()
        callback?.invoke(true)
    }
}
