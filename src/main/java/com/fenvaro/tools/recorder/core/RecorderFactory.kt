/*
 * Wraps one BaseRecorder chosen through the nested Builder and passes each recording call and
 * state query to it unchanged. The Builder must get setRecorder before any other builder call,
 * because the amplitude-time and listener calls act on the wrapped recorder at once. build then
 * passes the builder to the constructor, which keeps that recorder.
 */
package com.fenvaro.tools.recorder.core

import com.fenvaro.tools.recorder.core.base.BaseRecorder
import com.fenvaro.tools.recorder.core.base.IRecorderPresenter
import com.fenvaro.tools.recorder.core.result.RecorderResult

class RecorderFactory(builder: Builder) : BaseRecorder() {

    /**
     * Reading the lateinit field here throws if setRecorder was never called on the builder.
     */
    private val recorder: IRecorderPresenter = builder.recorder

    override fun start(
        outputFileFolderPath: String,
        outputFileFileName: String,
        function: ((Boolean) -> Unit)?
    ) {
        recorder.start(outputFileFolderPath, outputFileFileName, function)
    }

    override fun pause(function: ((Boolean) -> Unit)?) {
        recorder.pause(function)
    }

    override fun resume(function: ((Boolean) -> Unit)?) {
        recorder.resume(function)
    }

    override fun stop(function: ((Boolean) -> Unit)?) {
        recorder.stop(function)
    }

    override fun cancel(function: ((Boolean) -> Unit)?) {
        recorder.cancel(function)
    }

    override fun setRecorderListener(function: (RecorderResult.() -> Unit)?) {
        recorder.setRecorderListener(function)
    }

    override fun isRecording(): Boolean {
        return recorder.isRecording()
    }

    override fun isPaused(): Boolean {
        return recorder.isPaused()
    }

    class Builder {

        lateinit var recorder: BaseRecorder

        fun setRecorder(recorder: BaseRecorder) = apply {
            this.recorder = recorder
        }

        /**
         * Needs setRecorder first, and the value goes straight to the wrapped recorder, not to
         * this wrapper.
         */
        fun updateRecorderAmplitudeTime(updateTime: Long) = apply {
            recorder.setRecorderAmplitudeTime(updateTime)
        }

        fun addRecorderListener(function: (RecorderResult.() -> Unit)?) = apply {
            recorder.setRecorderListener(function)
        }

        fun build(): RecorderFactory {
            return RecorderFactory(this)
        }

    }
}
