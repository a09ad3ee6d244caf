package com.fenvaro.tools.recorder.core.presenter

import android.content.Context

/**
 * The recording controls; each callback receives whether the step succeeded.
 */
interface RecorderPresenter {
    fun startRecording(context: Context, callback: ((Boolean) -> Unit)? = null)

    fun pauseRecording(callback: ((Boolean) -> Unit)? = null)

    fun resumeRecording(callback: ((Boolean) -> Unit)? = null)

    fun stopRecording(callback: ((Boolean) -> Unit)? = null)
}
