/*
 * Holds one optional callback per recording event and forwards each invoke call to it. A recorder
 * calls the invoke methods as its state changes, and client code registers handlers through the
 * matching on-setters. Each setter replaces the previous handler, so only the latest listener for
 * an event runs. An event with no handler registered is dropped without error.
 */
package com.fenvaro.tools.recorder.core.result

import java.io.File

class RecorderResult {

    private var onRecorderStartListener: (() -> Unit)? = null
    private var onRecorderPauseListener: (() -> Unit)? = null
    private var onRecorderResumeListener: (() -> Unit)? = null
    /**
     * Receives the finished output file. M4aRecorder calls it only after checking that the file
     * exists.
     */
    private var onRecorderStopListener: ((File) -> Unit)? = null
    private var onCancelProgressListener: (() -> Unit)? = null
    private var onRecordingProgressListener: ((Long) -> Unit)? = null
    private var onRecordingAmplitudeListener: ((Int) -> Unit)? = null

    fun invokeRecorderStart() {
        onRecorderStartListener?.invoke()
    }

    fun invokeRecorderPause() {
        onRecorderPauseListener?.invoke()
    }

    fun invokeRecorderResume() {
        onRecorderResumeListener?.invoke()
    }

    fun invokeRecorderStop(outputFile: File) {
        onRecorderStopListener?.invoke(outputFile)
    }

    fun invokeRecorderCancel() {
        onCancelProgressListener?.invoke()
    }

    fun invokeRecorderProgress(progress: Long) {
        onRecordingProgressListener?.invoke(progress)
    }

    /**
     * In M4aRecorder this value comes from MediaRecorder.maxAmplitude, and it is 0 for any poll
     * where that read threw.
     */
    fun invokeRecorderAmplitude(amplitude: Int) {
        onRecordingAmplitudeListener?.invoke(amplitude)
    }

    fun onRecorderStartListener(listener: () -> Unit) {
        onRecorderStartListener = listener
    }

    fun onRecorderPauseListener(listener: () -> Unit) {
        onRecorderPauseListener = listener
    }

    fun onRecorderResumeListener(listener: () -> Unit) {
        onRecorderResumeListener = listener
    }

    fun onRecorderStopListener(listener: (File) -> Unit) {
        onRecorderStopListener = listener
    }

    /**
     * This stores into onCancelProgressListener, the field that invokeRecorderCancel reads.
     */
    fun onRecorderCancelListener(listener: () -> Unit) {
        onCancelProgressListener = listener
    }

    fun onRecorderProgressListener(listener: (Long) -> Unit) {
        onRecordingProgressListener = listener
    }

    fun onRecorderAmplitudeListener(listener: (Int) -> Unit) {
        onRecordingAmplitudeListener = listener
    }

}
