package com.fenvaro.tools.recorder.core.presenter

import android.content.Context
import android.media.MediaRecorder
import android.util.Log
import com.fenvaro.tools.recorder.core.MediaRecorderResult
import com.fenvaro.tools.recorder.core.RecorderListener
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * State shared by the format presenters: the output file, the recording and pause flags and the
 * recorded time, which a ticker adds up while recording runs and reports to the listener.
 */
abstract class BaseRecorderPresenter : RecorderPresenter {

    var outputFile: File? = null

    val isRecording: AtomicBoolean = AtomicBoolean(false)

    val isPaused: AtomicBoolean = AtomicBoolean(false)

    /**
     * Time of the last tick of the ticker, or of the last start or resume.
     */
    var updateTime = 0L

    var lastResumeTime = 0L

    var totalRecordTime = 0L

    var amplitude = 0

    var mediaRecorderResult: MediaRecorderResult? = null

    private var updateTimeJob: Job? = null

    fun setRecorderListener(listener: RecorderListener?) {
        mediaRecorderResult = listener?.let { MediaRecorderResult().apply(it) }
    }

    override fun startRecording(context: Context, callback: ((Boolean) -> Unit)?) {
        Log.d(TAG, "startRecording")
    }

    override fun pauseRecording(callback: ((Boolean) -> Unit)?) {
        Log.d(TAG, "pauseRecording")
    }

    override fun resumeRecording(callback: ((Boolean) -> Unit)?) {
        Log.d(TAG, "resumeRecording")
    }

    override fun stopRecording(callback: ((Boolean) -> Unit)?) {
        Log.d(TAG, "stopRecording")
    }

    fun invokeErrorMsg(msg: String) {
        Log.e(TAG, msg)
    }

    /**
     * Adds the time since the last tick to totalRecordTime every 16 ms until the recording stops
     * or pauses, reporting the total on the main thread; the MediaRecorder's level goes to
     * amplitude.
     */
    fun updateRecordingTime(mediaRecorder: MediaRecorder? = null) {
        updateTimeJob?.cancel()
        updateTimeJob = CoroutineScope(Dispatchers.Default).launch {
            while (isRecording.get() && !isPaused.get()) {
                synchronized(this@BaseRecorderPresenter) {
                    val currentTime = System.currentTimeMillis()
                    totalRecordTime += currentTime - updateTime
                    updateTime = currentTime
                }
                mediaRecorder?.let {
                    amplitude = try {
                        it.maxAmplitude
                    } catch (e: Exception) {
                        0
                    }
                }
                val time = synchronized(this@BaseRecorderPresenter) { totalRecordTime }
                CoroutineScope(Dispatchers.Main).launch {
                    mediaRecorderResult?.invokeRecordingProgress(time)
                }
                delay(16)
            }
        }
    }

    fun pauseUpdateRecordingTime() {
        updateTimeJob?.cancel()
        updateTimeJob = null
    }

    fun stopUpdateRecordingTime() {
        pauseUpdateRecordingTime()
    }

    companion object {
        private const val TAG = "RecorderPresenter"
    }
}
