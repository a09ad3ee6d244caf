/*
 * Records microphone audio as 16-bit PCM into a WAV file. startRecording creates the output file
 * and an AudioRecord on a background coroutine, then starts writeAudioDataToFile on an IO
 * coroutine. That loop runs while isRecording is set, skips reads while isPaused is set, and
 * writes raw samples after a 44-byte placeholder. When the loop ends, the file is closed and
 * setWaveFileHeader overwrites the placeholder with a header that generateHeader builds from the
 * final file length. Pause, resume and stop change the shared isRecording and isPaused flags and
 * the timing fields, and report back through callbacks posted on the main dispatcher.
 */
package com.fenvaro.tools.recorder

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import android.os.Environment
import com.fenvaro.tools.recorder.core.presenter.BaseRecorderPresenter
import com.fenvaro.tools.recorder.core.utils.createRecordFile
import com.fenvaro.tools.recorder.core.utils.isFileExist
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.RandomAccessFile
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.math.abs
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * wav录音类
 */
class WavRecorderPresenter(val builder: Builder) : BaseRecorderPresenter() {
    /**
     * AudioRecord 类，主要用于管理音频资源并通过 Android 设备录制声音。
     */
    var audioRecord: AudioRecord? = null

    /**
     * 缓冲区大小
     */
    var bufferSize = 0

    /**
     * The setup runs on Dispatchers.Default, so this returns before the recorder is ready. Every
     * setup failure reports false to the callback, and success is reported later through
     * notifyStarted on Main.
     */
    override fun startRecording(context: Context, callback: ((Boolean) -> Unit)?) {
        super.startRecording(context, callback)
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            // The output path is the folder, a separator, the file name and ".wav". Recording is
            // abandoned unless that path exists and is a regular file.
            outputFile = createRecordFile(
                builder.saveFolderPath + File.separator + builder.saveFileName + ".wav"
            )
            val outputFile = this@WavRecorderPresenter.outputFile
            if (!isFileExist(outputFile) || !outputFile!!.isFile) {
                invokeErrorMsg("startRecording： 录音输出文件初始化失败.....")
                callback?.invoke(false)
                return@launch
            }

            try {
                // Any channel count other than 1 selects stereo input.
                var channelConfig = if (builder.channels == 1) {
                    AudioFormat.CHANNEL_IN_MONO// 单声道
                } else {
                    AudioFormat.CHANNEL_IN_STEREO// 立体声
                }
                bufferSize = AudioRecord.getMinBufferSize(
                    builder.samplingRate, channelConfig,
                    AudioFormat.ENCODING_PCM_16BIT
                )
                if (bufferSize == AudioRecord.ERROR_BAD_VALUE || bufferSize == AudioRecord.ERROR) {
                    bufferSize = AudioRecord.getMinBufferSize(
                        builder.samplingRate, channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT
                    )
                }
                // The RECORD_AUDIO permission is checked before the AudioRecord is built; without
                // it the callback gets false and no recorder is created.
                if (context.checkSelfPermission(Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                    invokeErrorMsg("startRecording： 没有录音权限.....")
                    callback?.invoke(false)
                    return@launch
                } else {
                    audioRecord = AudioRecord(
                        MediaRecorder.AudioSource.MIC,
                        builder.samplingRate,
                        channelConfig,
                        AudioFormat.ENCODING_PCM_16BIT,
                        bufferSize
                    )
                }
            } catch (e: IllegalArgumentException) {
                invokeErrorMsg("startRecording： IllegalArgumentException -> ${e.message}")
                callback?.invoke(false)
                audioRecord?.release()
                return@launch
            }

            // A constructed AudioRecord can still be in a non-initialized state. This rejects it
            // and releases whatever was allocated.
            if (audioRecord == null || audioRecord!!.state != AudioRecord.STATE_INITIALIZED) {
                invokeErrorMsg("startRecording： audioRecord is NULL")
                audioRecord?.release()
                callback?.invoke(false)
                return@launch
            }
            audioRecord?.startRecording()
            // The flags must be set before the writer is launched, because the writer loop exits
            // at once if isRecording is still false.
            isRecording.set(true)
            isPaused.set(false)
            // updateTime marks the start of the current running segment. pauseRecording adds the
            // time elapsed since then to totalRecordTime.
            updateTime = System.currentTimeMillis()
            CoroutineScope(Dispatchers.IO).launch { writeAudioDataToFile() }
            updateRecordingTime()
            CoroutineScope(Dispatchers.Main).launch {
                notifyStarted(callback)
            }
        }
    }

    /**
     * The pause is ignored unless recording is active and not already paused.
     */
    override fun pauseRecording(callback: ((Boolean) -> Unit)?) {
        super.pauseRecording(callback)
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            if (!isRecording.get() || isPaused.get()) return@launch
            // The pause is also ignored when totalRecordTime is below 550 ms or less than 550 ms
            // have passed since lastResumeTime. For example, a resume at 10,000 ms followed by a
            // pause at 10,300 ms gives 300 ms, so nothing happens.
            if (totalRecordTime < 550L || System.currentTimeMillis() - lastResumeTime < 550L) return@launch
            // Stopping the AudioRecord halts capture. The writer loop keeps checking the flags but
            // reads nothing while isPaused is true.
            audioRecord?.stop()
            isPaused.set(true)
            pauseUpdateRecordingTime()
            // Adds the length of the segment that just ended. For example, updateTime 5,000 and
            // now 8,200 add 3,200 ms.
            totalRecordTime += System.currentTimeMillis() - updateTime
            CoroutineScope(Dispatchers.Main).launch {
                notifyPaused(callback)
            }
        }
    }

    /**
     * Acts only when paused. It restarts capture and resets updateTime and lastResumeTime, so the
     * next pause measures from this moment. If startRecording throws IllegalStateException, the
     * callback gets false.
     */
    override fun resumeRecording(callback: ((Boolean) -> Unit)?) {
        super.resumeRecording(callback)
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            if (isPaused.get()) {
                try {
                    audioRecord?.startRecording()
                    isPaused.set(false)
                    updateTime = System.currentTimeMillis()
                    lastResumeTime = System.currentTimeMillis()
                    updateRecordingTime()
                    CoroutineScope(Dispatchers.Main).launch {
                        notifyResumed(callback)
                    }
                } catch (e: IllegalStateException) {
                    invokeErrorMsg("resumeRecording: IllegalStateException -> ${e.message}")
                    callback?.invoke(false)
                }
            }
        }
    }

    override fun stopRecording(callback: ((Boolean) -> Unit)?) {
        super.stopRecording(callback)
        val scope = CoroutineScope(Dispatchers.Default)
        scope.launch {
            // The stop is ignored unless recording is active and totalRecordTime has reached 550
            // ms. Clearing isRecording ends the writer loop, which then closes the file and writes
            // the header.
            if (!isRecording.get() || totalRecordTime < 550L) return@launch
            isRecording.set(false)
            isPaused.set(false)
            stopUpdateRecordingTime()
            var success = true
            // A local copy is used so that clearing audioRecord below does not affect the stop and
            // release calls.
            val currentRecorder = audioRecord
            if (currentRecorder != null) {
                // stop is called only on an initialized recorder, but any non-null recorder is
                // released. If stop fails, the callback gets false and notifyStopped is skipped.
                if (currentRecorder.state == AudioRecord.STATE_INITIALIZED) {
                    try {
                        currentRecorder.stop()
                    } catch (e: IllegalStateException) {
                        invokeErrorMsg("stopRecording: IllegalStateException -> ${e.message}")
                        success = false
                        callback?.invoke(false)
                    }
                }
                currentRecorder.release()
            }
            // The timing fields and the recorder are reset so that the next session starts from
            // zero.
            totalRecordTime = 0L
            lastResumeTime = 0L
            audioRecord = null
            if (success) CoroutineScope(Dispatchers.Main).launch {
                notifyStopped(callback)
            }
        }
    }

    /**
     * Runs on an IO coroutine for the whole session. The read buffer is sized from bufferSize,
     * which startRecording computed before launching this.
     */
    fun writeAudioDataToFile() {
        val data = ByteArray(bufferSize)
        var fos: FileOutputStream? = null
        // result of the latest read
        var readSize = 0
        try {
            fos = FileOutputStream(outputFile)
            // room for the wav header written after recording
            fos.write(ByteArray(44))
        } catch (e: FileNotFoundException) {
            invokeErrorMsg("writeAudioDataToFile: FileNotFoundException -> ${e.message}")
        } catch (e: IOException) {
            invokeErrorMsg("writeAudioDataToFile: IOException -> ${e.message}")
        }
        // If the stream could not be opened, no audio is read and no header is written.
        if (fos != null) {
            var sData: Short
            var buffer: ByteBuffer = ByteBuffer.allocate(2)
            buffer.order(ByteOrder.LITTLE_ENDIAN)
            while (isRecording.get()) {
                if (!isPaused.get()) {
                    val record = audioRecord
                    if (record != null) {
                        readSize = record.read(data, 0, bufferSize)
                        if (readSize > 0) {
                            var totalSize: Long = 0
                            // Each pair of bytes is one little-endian 16-bit sample, and the loop
                            // stops before an odd trailing byte. For example, bytes 0x10 and 0x00
                            // give 16. The absolute values are summed.
                            for (i in 0 until readSize - 1 step 2) {
                                buffer.put(data[i]) // low bit
                                buffer.put(data[i + 1]) // high bit
                                sData = buffer.getShort(0)
                                totalSize += abs(sData.toInt()).toLong()
                                buffer.clear()
                            }
                            // The sum is divided by bufferSize / 16. For example, a bufferSize of
                            // 3,584 gives a divisor of 224, and a sum of 448,000 gives an
                            // amplitude of 2,000.
                            amplitude = (totalSize / (bufferSize / 16)).toInt()
                            try {
                                fos.write(data, 0, readSize)
                            } catch (e: IOException) {
                                // A failed write is reported and stopRecording is requested from
                                // Main. Until isRecording is cleared, the loop keeps reading.
                                CoroutineScope(Dispatchers.Main).launch {
                                    invokeErrorMsg("writeAudioDataToFile: IOException -> ${e.message}")
                                    stopRecording()
                                }
                            }
                        }
                    }
                }
            }
            try {
                fos.close()
            } catch (e: IOException) {
                invokeErrorMsg("setWaveFileHeader: IOException -> ${e.message}")
            }
            // The header is written after close, so the file length includes all PCM data written.
            outputFile?.let {
                setWaveFileHeader(it, builder.channels)
            }
        }
    }

    /**
     * The data size is the file length minus the 44-byte header. The RIFF size adds the 36 header
     * bytes that follow the first 8. For example, a 176,444-byte file gives 176,400 and 176,436.
     * The byte rate is rate × channels × 2, so 44,100 Hz in stereo gives 176,400.
     */
    fun setWaveFileHeader(file: File, channels: Int) {
        val fileSize = file.length() - 44
        val fileTotalSize = fileSize + 36
        val byteRate = (builder.samplingRate * channels * 2).toLong()
        try {
            val randomAccessFile = randomAccessFile(file)
            randomAccessFile.seek(0)
            val header: ByteArray = generateHeader(
                fileSize, fileTotalSize,
                builder.samplingRate.toLong(), channels, byteRate
            )
            randomAccessFile.write(header, 0, header.size)
            randomAccessFile.close()
        } catch (e: FileNotFoundException) {
            invokeErrorMsg("setWaveFileHeader: FileNotFoundException -> ${e.message}")
        } catch (e: IOException) {
            invokeErrorMsg("setWaveFileHeader: IOException -> ${e.message}")
        }
    }

    /**
     * Opens the file in read-write mode without truncating it, so only the first 44 bytes are
     * overwritten. A failure to open is rethrown as an unchecked RuntimeException.
     */
    fun randomAccessFile(file: File): RandomAccessFile {
        try {
            return RandomAccessFile(file, "rw")
        } catch (e: FileNotFoundException) {
            throw RuntimeException(e)
        }
    }

    /**
     * Multi-byte fields are little-endian and are split by shifting 8 bits at a time and masking
     * with 0xff, so only the low 32 bits are kept. For example, a sampleRate of 44,100 (0xAC44)
     * becomes the bytes 0x44, 0xAC, 0, 0.
     */
    fun generateHeader(
        fileDataSize: Long, fileTotalSize: Long,
        sampleRate: Long, channels: Int, byteRate: Long
    ): ByteArray {
        val header = ByteArray(44)
        header[0] = 'R'.code.toByte() // RIFF chunk descriptor
        header[1] = 'I'.code.toByte()
        header[2] = 'F'.code.toByte()
        header[3] = 'F'.code.toByte()
        header[4] = (fileTotalSize and 0xff).toByte()
        header[5] = (fileTotalSize shr 8 and 0xff).toByte()
        header[6] = (fileTotalSize shr 16 and 0xff).toByte()
        header[7] = (fileTotalSize shr 24 and 0xff).toByte()
        header[8] = 'W'.code.toByte() // WAVE subchunk
        header[9] = 'A'.code.toByte()
        header[10] = 'V'.code.toByte()
        header[11] = 'E'.code.toByte()
        header[12] = 'f'.code.toByte() // 'fmt ' subchunk
        header[13] = 'm'.code.toByte()
        header[14] = 't'.code.toByte()
        header[15] = ' '.code.toByte()
        header[16] = 16 // 4 bytes: size of 'fmt ' subchunk
        header[17] = 0
        header[18] = 0
        header[19] = 0
        header[20] = 1 // Audio format 1=PCM
        header[21] = 0
        header[22] = channels.toByte() // Number of channels 1=Mono 2=Stereo
        header[23] = 0
        header[24] = (sampleRate and 0xff).toByte() // Sample Rate
        header[25] = (sampleRate shr 8 and 0xff).toByte()
        header[26] = (sampleRate shr 16 and 0xff).toByte()
        header[27] = (sampleRate shr 24 and 0xff).toByte()
        header[28] = (byteRate and 0xff).toByte() // Byte Rate
        header[29] = (byteRate shr 8 and 0xff).toByte()
        header[30] = (byteRate shr 16 and 0xff).toByte()
        header[31] = (byteRate shr 24 and 0xff).toByte()
        // Bytes per frame: two bytes per sample for each channel, so stereo gives 4.
        header[32] = (channels * 2).toByte() // Block align
        header[33] = 0
        header[34] = 16 // Number of bits per sample
        header[35] = 0
        header[36] = 'd'.code.toByte() // 'data' subchunk
        header[37] = 'a'.code.toByte()
        header[38] = 't'.code.toByte()
        header[39] = 'a'.code.toByte()
        header[40] = (fileDataSize and 0xff).toByte()
        header[41] = (fileDataSize shr 8 and 0xff).toByte()
        header[42] = (fileDataSize shr 16 and 0xff).toByte()
        header[43] = (fileDataSize shr 24 and 0xff).toByte()
        return header
    }

    /**
     * Each notify helper builds a closure object from this presenter and the callback and invokes
     * it with the Main-dispatcher scope it is called from.
     */
    private suspend fun CoroutineScope.notifyStarted(callback: ((Boolean) -> Unit)?) = WavRecorderPresenterStartRecordingSuccessClosure(this@WavRecorderPresenter, callback)(this)

    private suspend fun CoroutineScope.notifyPaused(callback: ((Boolean) -> Unit)?) = WavRecorderPresenterPauseRecordingClosure(this@WavRecorderPresenter, callback)(this)

    private suspend fun CoroutineScope.notifyResumed(callback: ((Boolean) -> Unit)?) = WavRecorderPresenterResumeRecordingClosure(this@WavRecorderPresenter, callback)(this)

    private suspend fun CoroutineScope.notifyStopped(callback: ((Boolean) -> Unit)?) = WavRecorderPresenterStopRecordingClosure(this@WavRecorderPresenter, callback)(this)

    companion object

    /**
     * Defaults are a "recorder" folder under the public Music directory, the file name "record", 2
     * channels and 44,100 Hz. The setters return the builder for chaining. build passes this same
     * builder object, and the presenter reads its fields when recording, so later changes to the
     * builder are seen.
     */
    class Builder {
        var saveFolderPath: String
        var saveFileName: String
        var channels: Int
        var samplingRate: Int

        init {
            saveFolderPath = "${Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC)}${File.separator}recorder"
            saveFileName = "record"
            channels = 2
            samplingRate = 44100
        }

        fun setSaveFolderPath(saveFolderPath: String) = apply { this.saveFolderPath = saveFolderPath }

        fun setSaveFileName(saveFileName: String) = apply { this.saveFileName = saveFileName }

        fun setChannels(channels: Int) = apply { this.channels = channels }

        fun setSamplingRate(samplingRate: Int) = apply { this.samplingRate = samplingRate }

        fun build(): BaseRecorderPresenter {
            return WavRecorderPresenter(this)
        }
    }
}
