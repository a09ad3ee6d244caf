/*
 * Records microphone audio to AMR-NB files through MediaRecorder. Start, pause, resume and stop
 * each run in their own Default-dispatcher coroutine and report through a Boolean callback. They
 * share the current recorder, outputFile, and the flags and timers held by BaseRecorderPresenter.
 * On API 24 and up, pause and resume act on one recorder; below that, pause ends the segment and
 * queues its path, and resume starts a fresh recorder writing a new file. On stop, queued segments
 * are joined into one new file, then deleted, and outputFile points at the joined file.
 */
package com.fenvaro.tools.recorder

import android.content.Context
import android.media.MediaRecorder
import android.os.Build
import android.os.Environment
import com.fenvaro.tools.recorder.core.presenter.BaseRecorderPresenter
import com.fenvaro.tools.recorder.core.utils.createRecordFile
import com.fenvaro.tools.recorder.core.utils.isFileExist
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Each public action launches its own coroutine, so overlapping calls are only kept apart by the
 * checks on isRecording and isPaused at their start.
 */
class AmrRecorderPresenter constructor(private val builder: Builder) : BaseRecorderPresenter() {

    /**
     * Null before start, after stop, after a failed start, and between a pre-API-24 pause and the
     * following resume.
     */
    private var mediaRecorder: MediaRecorder? = null
    /**
     * Finished segment paths in recording order; only the pre-API-24 pause branch fills it, so on
     * newer APIs it stays empty and stop skips the merge.
     */
    private var listRecordFilePaths = mutableListOf<String>()

    override fun startRecording(context: Context, callback: ((Boolean) -> Unit)?) {
        super.startRecording(context, callback)
        CoroutineScope(Dispatchers.Default).launch {
            // The first segment always uses the folder plus saveFileName, e.g.
            // .../recorder/record.amr with the Builder defaults.
            val savePath = builder.saveFolderPath + File.separator + builder.saveFileName + ".amr"
            outputFile = savePath.createRecordFile()
            // Continues only when createRecordFile gave a path that exists as a regular file;
            // otherwise the else branch reports an error and returns false.
            if (outputFile.isFileExist() && outputFile?.isFile == true) {
                // Segments from an earlier session are dropped so stop does not merge them into
                // this one.
                listRecordFilePaths.clear()
                // The Context constructor exists from API 31; older devices use the no-argument
                // constructor.
                mediaRecorder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    MediaRecorder(context)
                } else MediaRecorder()
                // MediaRecorder needs the source before the output format and the format before
                // the encoder, with all settings applied before prepare().
                mediaRecorder?.apply {
                    setAudioSource(MediaRecorder.AudioSource.MIC)
                    setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                    setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
                    setAudioChannels(builder.channels)
                    setAudioSamplingRate(builder.samplingRate)
                    setAudioEncodingBitRate(builder.encodingBitrate)
                    // A negative maximum duration leaves the recording without a time limit.
                    setMaxDuration(-1)
                    setOutputFile(outputFile?.absolutePath)
                }
                try {
                    mediaRecorder?.apply {
                        prepare()
                        start()
                    }
                    // Flags and timestamps change only after start() succeeds, so a throwing
                    // prepare() or start() leaves them as they were.
                    isRecording.set(true)
                    isPaused.set(false)
                    // updateTime marks when the running span began and pause adds the elapsed span
                    // to totalRecordTime; lastResumeTime feeds pause's 550 ms guard.
                    updateTime = System.currentTimeMillis()
                    lastResumeTime = System.currentTimeMillis()
                    CoroutineScope(Dispatchers.Main).launch(
                        block = AmrRecorderPresenterStartRecordingClosure(this@AmrRecorderPresenter, callback)
                    )
                    // Starts the base class's time updates for this recorder; pause and stop halt
                    // them again.
                    updateRecordingTime(mediaRecorder)
                } catch (e: IOException) {
                    invokeErrorMsg("startRecording： IOException -> ${e.message}")
                    // The failed recorder is released and dropped so the next start builds a fresh
                    // one.
                    mediaRecorder?.release()
                    mediaRecorder = null
                    callback?.invoke(false)
                } catch (e: IllegalStateException) {
                    invokeErrorMsg("startRecording： IllegalStateException -> ${e.message}")
                    mediaRecorder?.release()
                    mediaRecorder = null
                    callback?.invoke(false)
                }
            } else {
                invokeErrorMsg("startRecording： 录音输出文件初始化失败.....")
                callback?.invoke(false)
            }
        }
    }

    override fun pauseRecording(callback: ((Boolean) -> Unit)?) {
        super.pauseRecording(callback)
        CoroutineScope(Dispatchers.Default).launch {
            // Pause acts only on a running, unpaused recording; otherwise it returns without
            // calling the callback.
            if (!isRecording.get() || isPaused.get()) return@launch
            // Very short spans are not paused: with totalRecordTime at 400, or a resume 300 ms
            // ago, the call is dropped, again with no callback.
            if (totalRecordTime < 550 || System.currentTimeMillis() - lastResumeTime < 550) return@launch
            // Pause update recording time.
            pauseUpdateRecordingTime()
            try {
                mediaRecorder?.apply {
                    when {
                        // MediaRecorder.pause() is available from API 24.
                        Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                            pause()
                        }
                        else -> {
                            // Older APIs end the segment instead; a stop() failure is only
                            // reported so release() still runs.
                            try {
                                stop()
                            } catch (e: RuntimeException) {
                                invokeErrorMsg("stopRecording: RuntimeException -> ${e.message}")
                            }
                            release()
                            mediaRecorder = null
                            // The closed segment's path is queued for the merge in stopRecording.
                            outputFile?.apply { listRecordFilePaths.add(this.absolutePath) }
                        }
                    }
                }
                isPaused.set(true)
                // Adds the span since updateTime, e.g. started at 10000 ms and paused at 13500 ms
                // adds 3500.
                totalRecordTime += (System.currentTimeMillis() - updateTime)
                CoroutineScope(Dispatchers.Main).launch(
                    block = AmrRecorderPresenterPauseRecordingClosure(this@AmrRecorderPresenter, callback)
                )
            } catch (e: IllegalStateException) {
                invokeErrorMsg("pauseRecording: IllegalStateException -> ${e.message}")
                callback?.invoke(false)
            }
        }
    }

    override fun resumeRecording(callback: ((Boolean) -> Unit)?) {
        super.resumeRecording(callback)
        CoroutineScope(Dispatchers.Default).launch {
            // Resume acts only on a recording that is currently paused.
            if (!isRecording.get() || !isPaused.get()) return@launch
            try {
                when {
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.N -> {
                        mediaRecorder?.resume()
                    }
                    else -> {
                        // The new segment gets a millisecond suffix, e.g. record_<millis>.amr, so
                        // it does not reuse the first segment's name.
                        val savePath = builder.saveFolderPath
                            ?.plus(File.separator)
                            ?.plus(builder.saveFileName)
                            ?.plus("_" + System.currentTimeMillis())
                            ?.plus(".amr")
                        outputFile = savePath?.createRecordFile()
                        if (outputFile.isFileExist() && outputFile?.isFile == true) {
                            // The no-argument constructor suffices because this branch runs only
                            // below API 24.
                            mediaRecorder = MediaRecorder().apply {
                                setAudioSource(MediaRecorder.AudioSource.MIC)
                                setOutputFormat(MediaRecorder.OutputFormat.AMR_NB)
                                setAudioEncoder(MediaRecorder.AudioEncoder.DEFAULT)
                                setAudioChannels(builder.channels)
                                setAudioSamplingRate(builder.samplingRate)
                                setAudioEncodingBitRate(builder.encodingBitrate)
                                setMaxDuration(-1)
                                setOutputFile(outputFile?.absolutePath)
                            }
                            try {
                                mediaRecorder?.apply {
                                    prepare()
                                    start()
                                }
                            } catch (e: IOException) {
                                invokeErrorMsg("startRecording： IOException -> ${e.message}")
                                callback?.invoke(false)
                                return@launch
                            } catch (e: IllegalStateException) {
                                invokeErrorMsg("startRecording： IllegalStateException -> ${e.message}")
                                callback?.invoke(false)
                                return@launch
                            }
                        } else {
                            invokeErrorMsg("startRecording： 录音输出文件初始化失败.....")
                            callback?.invoke(false)
                            return@launch
                        }
                    }
                }
                // Reached on both branches once a recorder runs again; the timers restart from now
                // so the next pause counts only the new span.
                isPaused.set(false)
                updateTime = System.currentTimeMillis()
                lastResumeTime = System.currentTimeMillis()
                updateRecordingTime(mediaRecorder)
                CoroutineScope(Dispatchers.Main).launch(
                    block = AmrRecorderPresenterResumeRecordingClosure(this@AmrRecorderPresenter, callback)
                )
            } catch (e: IllegalStateException) {
                invokeErrorMsg("resumeRecording: IllegalStateException -> ${e.message}")
                callback?.invoke(false)
            }
        }
    }

    override fun stopRecording(callback: ((Boolean) -> Unit)?) {
        super.stopRecording(callback)
        CoroutineScope(Dispatchers.Default).launch {
            // Stop returns without calling the callback when nothing is recording or, as in pause,
            // when totalRecordTime is under 550.
            if (!isRecording.get()) return@launch
            if (totalRecordTime < 550) return@launch
            // The flags are cleared before the recorder is touched, so later pause or resume calls
            // return early even if stop fails.
            isRecording.set(false)
            isPaused.set(false)
            stopUpdateRecordingTime()
            var success = true
            // mediaRecorder is null here after stopping while paused below API 24; then only the
            // merge runs.
            mediaRecorder?.apply {
                try {
                    stop()
                } catch (e: RuntimeException) {
                    invokeErrorMsg("stopRecording: RuntimeException -> ${e.message}")
                    success = false
                }
                release()
            }
            // Counters are reset for the next session.
            totalRecordTime = 0
            lastResumeTime = 0
            mediaRecorder = null
            // Merging happens only when pre-API-24 pauses left segments queued.
            if (listRecordFilePaths.isNotEmpty()) {
                // Merge files.
                val newFilePath = builder.saveFolderPath + File.separator + System.currentTimeMillis() + ".amr"
                val newFile = newFilePath.createRecordFile()
                // The current segment is added unless pause already queued it, e.g. queued
                // record.amr plus current record_<t>.amr gives two files; stopping while paused
                // adds nothing.
                outputFile?.apply { if (!listRecordFilePaths.contains(this.absolutePath)) listRecordFilePaths.add(this.absolutePath) }
                var outputStream: FileOutputStream? = null
                // If the merged file can't be opened, the stream stays null, the copy is skipped
                // and success turns false, so the segments are kept.
                try {
                    outputStream = FileOutputStream(newFile)
                } catch (e: FileNotFoundException) {
                    e.printStackTrace()
                    success = false
                }
                outputStream?.let { fileOutputStream ->
                    try {
                        for ((index, path) in listRecordFilePaths.withIndex()) {
                            val file = File(path)
                            FileInputStream(file).use { inputStream ->
                                val dataLength = inputStream.available()
                                val data = ByteArray(dataLength)
                                // The first segment is copied whole, giving the merged file one
                                // leading header.
                                if (index == 0) {
                                    while (inputStream.read(data) != -1) {
                                        fileOutputStream.write(data, 0, dataLength)
                                    }
                                } else {
                                    // Later parts skip their 6-byte file header.
                                    while (inputStream.read(data) != -1) {
                                        fileOutputStream.write(data, 6, dataLength - 6)
                                    }
                                }
                            }
                        }
                    } catch (e: IOException) {
                        // A read or write error leaves a partial merged file and keeps the
                        // segments, since deletion needs success.
                        success = false
                    }

                    try {
                        fileOutputStream.close()
                    } catch (e: IOException) {
                    }
                }
                // Only a complete merge repoints outputFile and deletes every segment, including
                // the last one just merged.
                if (success) {
                    outputFile = newFile
                    // Delete old files.
                    listRecordFilePaths.forEach {
                        val file = File(it)
                        file.delete()
                    }
                }
                // The list is cleared either way, so after a failed merge the segments stay on
                // disk but are no longer tracked.
                listRecordFilePaths.clear()
            }
            // Any failure in stop() or the merge returns false from the background coroutine;
            // success is reported through the main-dispatcher closure.
            if (success) {
                CoroutineScope(Dispatchers.Main).launch(
                    block = AmrRecorderPresenterStopRecordingClosure(this@AmrRecorderPresenter, callback)
                )
            } else callback?.invoke(false)
        }
    }

    /**
     * Settings the presenter reads each time it configures a recorder; the presenter keeps this
     * instance, so setters called after build() still affect later segments.
     */
    class Builder {

        /**
         * Defaults to a recorder folder inside the shared Music directory.
         */
        var saveFolderPath: String =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).toString() + File.separator + "recorder"

        var saveFileName: String = "record"

        var channels: Int = 1

        var samplingRate: Int = 8000

        /**
         * Fixed, with no setter, and passed to setAudioEncodingBitRate for every segment.
         */
        val encodingBitrate: Int = 12200

        fun setSaveFolderPath(saveFolderPath: String) = apply { this.saveFolderPath = saveFolderPath }

        fun setSaveFileName(saveFileName: String) = apply { this.saveFileName = saveFileName }

        fun setChannels(channels: Int) = apply { this.channels = channels }

        fun setSamplingRate(samplingRate: Int) = apply { this.samplingRate = samplingRate }

        fun build(): BaseRecorderPresenter = AmrRecorderPresenter(this)

    }

}
