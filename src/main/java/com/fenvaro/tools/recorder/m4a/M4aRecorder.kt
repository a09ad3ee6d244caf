/*
 * Records microphone audio into an AAC-encoded MPEG-4 .m4a file through the platform
 * MediaRecorder, as a BaseRecorder. start prepares the output file and configures and starts the
 * recorder. After that, pause, resume, stop and cancel move it through its lifecycle, guarded by
 * the inherited mRecordingState and mPausedState flags. Each transition is reported to the
 * optional mRecorderResult. While recording is active and not paused, a background coroutine polls
 * the peak amplitude. Builder holds the encoding settings and creates the recorder.
 */
package com.fenvaro.tools.recorder.m4a

import android.content.Context
import android.media.MediaRecorder
import android.os.Build

import com.fenvaro.tools.recorder.core.base.BaseRecorder
import com.fenvaro.tools.recorder.core.utils.getDirPath
import com.fenvaro.tools.recorder.core.utils.isFileExist

import java.io.File
import java.io.IOException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class M4aRecorder(private val builder: Builder, val context: Context) : BaseRecorder() {

    /**
     * Set during start just before prepare, and cleared once stop or cancel finishes with it.
     */
    private var mMediaRecorder: MediaRecorder? = null

    override fun start(outputFileFolderPath: String, outputFileFileName: String, function: ((Boolean) -> Unit)?) {
        // An existing file with the same name is deleted rather than reused. Otherwise its parent
        // directories are created first, and if creating the file fails, start returns without
        // calling function.
        mOutputFile = File(outputFileFolderPath, "$outputFileFileName.m4a")
        mOutputFile?.let {
            if (isFileExist(it)) {
                it.delete()
            } else {
                getDirPath(it.absolutePath).let { dirPath -> File(dirPath).mkdirs() }
                try {
                    it.createNewFile()
                } catch (e: Exception) {
                    return
                }
            }
        }
        // Android S and later use the Context constructor, while older versions only have the
        // no-argument one.
        val recorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            MediaRecorder(context)
        } else {
            MediaRecorder()
        }
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
        try {
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
        } catch (e: Exception) {
            return
        }
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        recorder.setAudioChannels(builder.channels)
        recorder.setAudioSamplingRate(builder.samplingRate)
        recorder.setAudioEncodingBitRate(builder.encodingBitrate)
        // A negative value disables MediaRecorder's maximum duration limit.
        recorder.setMaxDuration(-1)
        recorder.setOutputFile(mOutputFile?.absolutePath)
        // If prepare or start throws, the state flags stay unchanged, the start callback is
        // skipped and function gets false.
        mMediaRecorder = recorder
        try {
            recorder.prepare()
            recorder.start()
            mRecordingState.set(true)
            mPausedState.set(false)
            mUpdateTime = System.currentTimeMillis()
            mLastResumeTime = System.currentTimeMillis()
            mRecorderResult?.invokeRecorderStart()
            function?.invoke(true)
            updateRecorderTime()
            updateRecorderAmplitude()
        } catch (e: IOException) {
            function?.invoke(false)
        } catch (e: IllegalStateException) {
            function?.invoke(false)
        } catch (e: RuntimeException) {
            function?.invoke(false)
        }
    }

    override fun pause(function: ((Boolean) -> Unit)?) {
        if (mRecordingState.get()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // A repeated pause is ignored. The paused flag is set only after
                // MediaRecorder.pause succeeds, so an IllegalStateException leaves both the state
                // and the callbacks untouched.
                if (!mPausedState.get()) {
                    try {
                        mMediaRecorder?.pause()
                        mPausedState.set(true)
                        mRecorderResult?.invokeRecorderPause()
                        function?.invoke(true)
                    } catch (e: IllegalStateException) {
                    }
                }
            } else {
                // Pausing is not supported before Android N, so the recording is stopped instead
                stop(null)
            }
        }
    }

    override fun resume(function: ((Boolean) -> Unit)?) {
        // The amplitude loop exits while paused, so resuming resets the timestamps and restarts
        // both polling loops.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && mPausedState.get()) {
            try {
                mMediaRecorder?.resume()
                mPausedState.set(false)
                mUpdateTime = System.currentTimeMillis()
                mLastResumeTime = System.currentTimeMillis()
                updateRecorderTime()
                updateRecorderAmplitude()
                mRecorderResult?.invokeRecorderResume()
                function?.invoke(true)
            } catch (e: IllegalStateException) {
            }
        }
    }

    override fun stop(function: ((Boolean) -> Unit)?) {
        if (mRecordingState.get()) {
            // Recordings shorter than 550 ms are not stopped
            if (mTotalRecordTime < 550L) {
                // This leaves the recording running and function uninvoked. For example, a stop at
                // 300 ms of total time changes nothing.
                return
            }
            mMediaRecorder?.apply {
                try {
                    // A failed MediaRecorder.stop is swallowed, and the outcome is then judged by
                    // whether the output file exists.
                    stop()
                } catch (e: RuntimeException) {
                }
            }
            mRecordingState.set(false)
            mPausedState.set(false)
            mTotalRecordTime = 0
            mLastResumeTime = 0L
            if (isFileExist(mOutputFile)) {
                mRecorderResult?.invokeRecorderStop(mOutputFile!!)
                function?.invoke(true)
            } else {
                function?.invoke(false)
            }
            mMediaRecorder?.release()
            mMediaRecorder = null
        }
    }

    override fun cancel(function: ((Boolean) -> Unit)?) {
        if (mRecordingState.get()) {
            // If stop throws, function receives false here and later true from the coroutine
            // below, so callers may see two results.
            mMediaRecorder?.apply {
                try {
                    stop()
                } catch (e: RuntimeException) {
                    function?.invoke(false)
                }
                release()
            }
            mRecordingState.set(false)
            mPausedState.set(false)
        }
        // The cancel callbacks are posted to the main thread after 16 ms, after the file deletion
        // and resets below. They fire even when nothing was recording.
        CoroutineScope(Dispatchers.Main).launch {
            delay(16L)
            mRecorderResult?.invokeRecorderCancel()
            function?.invoke(true)
        }
        mOutputFile?.delete()
        mMediaRecorder = null
        mOutputFile = null
        mTotalRecordTime = 0
        mLastResumeTime = 0L
    }

    fun updateRecorderAmplitude() {
        CoroutineScope(Dispatchers.Default).launch {
            // The loop ends once recording stops, pauses or the recorder is cleared. A null read
            // breaks out of it, and a throwing read reports 0 for that tick, spaced mAmplitudeTime
            // apart.
            while (isRecording() && !isPaused() && mMediaRecorder != null) {
                var amplitude = 0
                try {
                    amplitude = mMediaRecorder?.maxAmplitude ?: break
                } catch (e: Exception) {
                }
                mRecorderResult?.invokeRecorderAmplitude(amplitude)
                delay(mAmplitudeTime)
            }
        }
    }

    class Builder {
        /**
         * With the defaults, the recorder produces 44.1 kHz stereo AAC at 128 kbps.
         */
        var samplingRate: Int = 44100
        var encodingBitrate: Int = 128000
        var channels: Int = 2
        fun build(context: Context): BaseRecorder {
            return M4aRecorder(this, context)
        }
    }
}
