package com.fenvaro.tools.recorder.core.base

import com.fenvaro.tools.recorder.core.result.RecorderResult

/**
 * The recording controls of a recorder; each callback receives whether the step succeeded, and
 * the listener block registers the recorder's event callbacks.
 */
interface IRecorderPresenter {
    fun start(outputFileFolderPath: String, outputFileFileName: String, function: ((Boolean) -> Unit)? = null)

    fun pause(function: ((Boolean) -> Unit)? = null)

    fun resume(function: ((Boolean) -> Unit)? = null)

    fun stop(function: ((Boolean) -> Unit)? = null)

    fun cancel(function: ((Boolean) -> Unit)? = null)

    fun setRecorderListener(function: (RecorderResult.() -> Unit)?)

    fun isRecording(): Boolean

    fun isPaused(): Boolean
}
