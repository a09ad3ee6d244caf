/*
 * Finishes a stop by checking the presenter's output file: if it exists, the file goes to
 * mediaRecorderResult and the callback gets true; otherwise an error message goes to
 * invokeErrorMsg and the callback gets false.
 */
package com.fenvaro.tools.recorder

import com.fenvaro.tools.recorder.core.utils.isFileExist
import kotlinx.coroutines.CoroutineScope

class M4aRecorderPresenterStopRecordingSuccessClosure(
    private val presenter: M4aRecorderPresenter,
    private val callback: ((Boolean) -> Unit)?
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        if (presenter.outputFile.isFileExist()) {
            // outputFile is read again here, so nothing may reset it between the existence check
            // and this call.
            presenter.mediaRecorderResult?.invokeStopRecord(presenter.outputFile!!)
            callback?.invoke(true)
        } else {
            presenter.invokeErrorMsg("stopRecording: \u8f93\u51fa\u6587\u4ef6\u4e0d\u5b58\u5728.....")
            callback?.invoke(false)
        }
        // The output file is cleared whether or not the recording was saved
        presenter.outputFile = null
    }
}
