/*
 * Probes microphone access by starting an 8 kHz mono 16-bit AudioRecord and reading one 640-byte
 * buffer. The check passes only when recording actually starts and the read returns data.
 */
package com.fenvaro.tools.recorder.core.extension

import android.annotation.SuppressLint
import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder

/**
 * Checks the record permission by starting a short recording and reading some audio data.
 */
@SuppressLint("MissingPermission")
fun hasRecordPermission(): Boolean {
    val sampleRate = 8000
    val channelConfig = AudioFormat.CHANNEL_IN_MONO
    val audioFormat = AudioFormat.ENCODING_PCM_16BIT
    val bufferSizeInBytes = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat)
    val audioData = ByteArray(640)
    var audioRecord: AudioRecord? = null
    try {
        audioRecord = AudioRecord(
            MediaRecorder.AudioSource.DEFAULT, sampleRate, channelConfig, audioFormat,
            bufferSizeInBytes
        )
        audioRecord.startRecording()
    } catch (e: Exception) {
        // If the constructor threw, audioRecord is still null, so only a record that was built but
        // failed to start gets released here.
        audioRecord?.release()
        return false
    }
    // A record that never reached the recording state is released and falls through to false.
    if (audioRecord.recordingState != AudioRecord.RECORDSTATE_RECORDING) {
        audioRecord.stop()
        audioRecord.release()
    } else {
        val result = audioRecord.read(audioData, 0, 640)
        audioRecord.stop()
        audioRecord.release()
        if (result > 0) {
            return true
        }
    }
    return false
}
