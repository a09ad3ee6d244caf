/*
 * Records microphone audio as AAC in an MPEG-4 (.m4a) file through MediaRecorder, with settings
 * taken from a chained Builder. Each of start, pause, resume and stop does its work in a new
 * coroutine on Dispatchers.Default and sends results to the main dispatcher, where the callback
 * runs. These calls share the mediaRecorder field and the base-class flags and timers isRecording,
 * isPaused, updateTime, lastResumeTime and totalRecordTime. startRecording creates the recorder,
 * and pause, resume and stop only act on it when the flags allow. Because each call launches
 * separately, calls made close together have no guaranteed order.
 */
package com.fenvaro.tools.recorder

import android.annotation.SuppressLint
import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import com.fenvaro.tools.recorder.core.presenter.BaseRecorderPresenter
import com.fenvaro.tools.recorder.core.utils.createRecordFile
import com.fenvaro.tools.recorder.core.utils.isFileExist
import java.io.File
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The builder is kept as a property, so its values are read when startRecording runs, not when the
 * presenter is built.
 */
class M4aRecorderPresenter(val builder: Builder) : BaseRecorderPresenter() {
    /**
     * Defaults are stereo at 44100 Hz and 128000 bps, saving to "record" inside a "recorder"
     * folder under the public Music directory.
     */
    class Builder {
        /**
         * 声道数 (左右声道：1， 双声道：2)
         */
        var channels = 2

        /**
         * 采样率
         */
        var samplingRate = 44100

        /**
         * 码率
         */
        var encodingBitrate = 128000

        /**
         * 文件保存路径
         */
        var saveFolderPath =
            "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)}${File.separator}recorder"

        /**
         * 文件名称
         */
        var saveFileName = "record"

        /**
         * Each setter returns the same Builder through apply, so calls can be chained before
         * build.
         */
        fun setSaveFolderPath(saveFolderPath: String) = apply { this.saveFolderPath = saveFolderPath }

        fun setSaveFileName(saveFileName: String) = apply { this.saveFileName = saveFileName }

        fun setChannels(channels: Int) = apply { this.channels = channels }

        fun setSamplingRate(samplingRate: Int) = apply { this.samplingRate = samplingRate }

        fun setEncodingBitrate(encodingBitrate: Int) = apply { this.encodingBitrate = encodingBitrate }

        /**
         * 创建录音器
         */
        fun build(): BaseRecorderPresenter {
            // The result is typed as the base presenter, so callers only see the base API.
            return M4aRecorderPresenter(this)
        }
    }


    /**
     * Null until startRecording has a file and a format, and set back to null after any failure or
     * stop.
     */
    private var mediaRecorder: MediaRecorder? = null

    /**
     * 开始录制
     */
    @SuppressLint("MissingPermission")
    override fun startRecording(context: Context, callback: ((Boolean) -> Unit)?) {
        // The base call runs first, before the background work starts.
        super.startRecording(context, callback)
        CoroutineScope(Dispatchers.Default).launch {
            // With the defaults this resolves to "<Music>/recorder/record.m4a".
            val recordFilePath =
                "${builder.saveFolderPath}${File.separator}${builder.saveFileName}.m4a"

            // 音频输出文件初始化
            outputFile = createRecordFile(recordFilePath)
            // Recording only goes ahead if the path now exists and is a regular file, not a
            // directory.
            if (isFileExist(outputFile) && outputFile?.isFile == true) {
                // On API 31 (S) and above the recorder is built with the context, and below that
                // with the no-argument constructor.
                mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    MediaRecorder(context)
                } else {
                    MediaRecorder()
                }
                mediaRecorder?.run {
                    // MediaRecorder requires this order: source, then format, then encoder and its
                    // parameters, then the output file, and only then prepare.
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    try {
                        setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
                    } catch (e: Exception) {
                        invokeErrorMsg("startRecording： setOutputFormat -> ${e.message}")
                        release()
                        mediaRecorder = null
                        CoroutineScope(Dispatchers.Main).launch(
                            block = M4aRecorderPresenterStartRecordingFormatFailureClosure(callback)
                        )
                        // This only leaves the coroutine, and the failure result is sent on the
                        // main dispatcher.
                        return@launch
                    }
                    setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
                    setAudioChannels(builder.channels)
                    // 采样率
                    setAudioSamplingRate(builder.samplingRate)
                    setAudioEncodingBitRate(builder.encodingBitrate)
                    // A negative value turns off MediaRecorder's duration limit, so recording runs
                    // until it is paused or stopped.
                    setMaxDuration(-1)
                    setOutputFile(outputFile?.absolutePath)
                }
            } else {
                invokeErrorMsg("startRecording： 录音输出文件初始化失败.....")
                CoroutineScope(Dispatchers.Main).launch(
                    block = M4aRecorderPresenterStartRecordingFileFailureClosure(callback)
                )
                return@launch
            }
            // prepare can throw IOException and start can throw IllegalStateException. Each
            // failure releases the recorder and clears the field so a later start begins fresh.
            try {
                mediaRecorder?.run {
                    prepare()
                    start()
                }
                isRecording.set(true)
                isPaused.set(false)
                // Both timestamps start now, and the next pause measures its elapsed time from
                // updateTime.
                updateTime = System.currentTimeMillis()
                lastResumeTime = System.currentTimeMillis()
                CoroutineScope(Dispatchers.Main).launch(
                    block = M4aRecorderPresenterStartRecordingSuccessClosure(this@M4aRecorderPresenter, callback)
                )
                updateRecordingTime(mediaRecorder)
            } catch (e: IOException) {
                invokeErrorMsg("startRecording： IOException -> ${e.message}")
                mediaRecorder?.release()
                mediaRecorder = null
                CoroutineScope(Dispatchers.Main).launch(
                    block = M4aRecorderPresenterStartRecordingIoFailureClosure(callback)
                )
            } catch (e: IllegalStateException) {
                // IllegalStateException is a subclass of RuntimeException, so this handler has to
                // come before the general RuntimeException one to be reached.
                invokeErrorMsg("startRecording： IllegalStateException -> ${e.message}")
                mediaRecorder?.release()
                mediaRecorder = null
                CoroutineScope(Dispatchers.Main).launch(
                    block = M4aRecorderPresenterStartRecordingIllegalStateFailureClosure(callback)
                )
            } catch (e: RuntimeException) {
                invokeErrorMsg("startRecording： RuntimeException -> ${e.message}")
                mediaRecorder?.release()
                mediaRecorder = null
                CoroutineScope(Dispatchers.Main).launch(
                    block = M4aRecorderPresenterStartRecordingRuntimeFailureClosure(callback)
                )
            }
        }
    }

    /**
     * 暂停录制
     */
    override fun pauseRecording(callback: ((Boolean) -> Unit)?) {
        super.pauseRecording(callback)
        CoroutineScope(Dispatchers.Default).launch {
            if (isRecording.get()) {
                // MediaRecorder.pause exists from API 24 (N). Below that, pausing stops the
                // recording and releases the recorder instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (!isPaused.get()) {
                        // 录音时间过短时忽略暂停
                        if (totalRecordTime < 550L || System.currentTimeMillis() - lastResumeTime < 550L) {
                            // If the total is under 550 ms, or under 550 ms have passed since the
                            // last resume, the pause is dropped and the callback never runs. For
                            // example, resuming at 10000 and pausing at 10300 gives 300 ms, so
                            // nothing happens.
                            return@launch
                        }
                        try {
                            mediaRecorder?.pause()
                            isPaused.set(true)
                            pauseUpdateRecordingTime()
                            // Adds the time since the last start or resume. With updateTime 4000
                            // and now 7500, this adds 3500 ms.
                            totalRecordTime += (System.currentTimeMillis() - updateTime)
                            CoroutineScope(Dispatchers.Main).launch {
                                mediaRecorderResult?.invokePauseRecord()
                                callback?.invoke(true)
                            }
                        } catch (e: IllegalStateException) {
                            invokeErrorMsg("pauseRecording: IllegalStateException -> ${e.message}")
                            CoroutineScope(Dispatchers.Main).launch {
                                callback?.invoke(false)
                            }
                        }
                    }
                } else { // 当系统低于7.0则没有此暂停功能直接突出即可
                    // 根据系统API判断直接stop
                    stopRecording()
                }
            }
        }
    }

    /**
     * 继续录制
     */
    override fun resumeRecording(callback: ((Boolean) -> Unit)?) {
        super.resumeRecording(callback)
        CoroutineScope(Dispatchers.Default).launch {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // 当系统高于7.0则可以进行resume
                // Resuming only works from a paused state, so a second resume or a resume while
                // recording does nothing.
                if (isPaused.get()) {
                    try {
                        mediaRecorder?.resume()
                        isPaused.set(false)
                        // Resetting updateTime means the next pause adds only the time since this
                        // resume.
                        updateTime = System.currentTimeMillis()
                        lastResumeTime = System.currentTimeMillis()
                        updateRecordingTime(mediaRecorder)
                        CoroutineScope(Dispatchers.Main).launch(
                            block = M4aRecorderPresenterResumeRecordingSuccessClosure(this@M4aRecorderPresenter, callback)
                        )
                    } catch (e: IllegalStateException) {
                        invokeErrorMsg("resumeRecording: IllegalStateException -> ${e.message}")
                        CoroutineScope(Dispatchers.Main).launch(
                            block = M4aRecorderPresenterResumeRecordingFailureClosure(callback)
                        )
                    }
                }
            }
        }
    }

    /**
     * 停止录制
     */
    override fun stopRecording(callback: ((Boolean) -> Unit)?) {
        super.stopRecording(callback)
        CoroutineScope(Dispatchers.Default).launch {
            if (isRecording.get()) {
                // 录音时间过短时忽略停止
                if (totalRecordTime < 550L) {
                    // Stopping is also dropped, with no callback, while the total is under 550 ms.
                    return@launch
                }
                // The flags are cleared before stop() so other calls see the recorder as no longer
                // recording.
                isRecording.set(false)
                isPaused.set(false)
                stopUpdateRecordingTime()
                var success = true
                mediaRecorder?.run {
                    try {
                        // stop() throws RuntimeException if no valid audio was captured. In that
                        // case only the failure result is sent.
                        stop()
                    } catch (e: RuntimeException) {
                        invokeErrorMsg("stopRecording: RuntimeException -> ${e.message}")
                        success = false
                        CoroutineScope(Dispatchers.Main).launch(
                            block = M4aRecorderPresenterStopRecordingFailureClosure(callback)
                        )
                    }
                    // release runs whether stop worked or not, so the native recorder is always
                    // freed.
                    release()
                }
                totalRecordTime = 0L
                lastResumeTime = 0L
                mediaRecorder = null
                // The success flag makes sure the caller gets only one result, either failure or
                // success, never both.
                if (success) CoroutineScope(Dispatchers.Main).launch(
                    block = M4aRecorderPresenterStopRecordingSuccessClosure(this@M4aRecorderPresenter, callback)
                )
            }
        }
    }
}
