/*
 * Stops recording when the presenter's output file exists, passing that file to
 * mediaRecorderResult; otherwise it reports an error and false.
 */
package com.fenvaro.tools.recorder

import com.fenvaro.tools.recorder.core.utils.isFileExist
import kotlinx.coroutines.CoroutineScope

class AmrRecorderPresenterStopRecordingClosure(
    private val presenter: AmrRecorderPresenter,
    private val callback: ((Boolean) -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (presenter.outputFile.isFileExist()) {
            presenter.mediaRecorderResult?.invokeStopRecord(presenter.outputFile!!)
            callback?.invoke(true)
        } else {
            presenter.invokeErrorMsg("stopRecording: 输出文件不存在.....")
            callback?.invoke(false)
        }
        // Runs on both paths, so outputFile is cleared after every stop attempt.
        presenter.outputFile = null
    }
}
