package com.fenvaro.tools.recorder.core

import java.io.File

/**
 * Registers the recording callbacks on a MediaRecorderResult, e.g.
 * `setRecorderCallback { onStopRecordListener { file -> } }`.
 */
typealias RecorderListener = MediaRecorderResult.() -> Unit

/**
 * Holds one callback per recording event; the presenters call the invoke methods on the main
 * thread as the recording changes state.
 */
class MediaRecorderResult {
    private var onStartRecordListener: (() -> Unit)? = null
    private var onPauseRecordListener: (() -> Unit)? = null
    private var onResumeRecordListener: (() -> Unit)? = null
    private var onStopRecordListener: ((File) -> Unit)? = null
    private var onRecordingProgressListener: ((Long) -> Unit)? = null

    fun onStartRecordListener(listener: () -> Unit) {
        onStartRecordListener = listener
    }

    fun onPauseRecordListener(listener: () -> Unit) {
        onPauseRecordListener = listener
    }

    fun onResumeRecordListener(listener: () -> Unit) {
        onResumeRecordListener = listener
    }

    fun onStopRecordListener(listener: (File) -> Unit) {
        onStopRecordListener = listener
    }

    fun onRecordingProgressListener(listener: (Long) -> Unit) {
        onRecordingProgressListener = listener
    }

    fun invokeStartRecord() {
        onStartRecordListener?.invoke()
    }

    fun invokePauseRecord() {
        onPauseRecordListener?.invoke()
    }

    fun invokeResumeRecord() {
        onResumeRecordListener?.invoke()
    }

    fun invokeStopRecord(outputFile: File) {
        onStopRecordListener?.invoke(outputFile)
    }

    fun invokeRecordingProgress(milliseconds: Long) {
        onRecordingProgressListener?.invoke(milliseconds)
    }
}
