/*
 * Wraps the system AudioManager for playback focus. requestFocus asks for permanent media focus
 * and passes the request's result code synchronously to the result listener, so that listener has
 * to be set beforehand. The system then reports later changes to this object, which forwards them
 * to the change listener. releaseAudioFocus gives the focus back through whichever API version was
 * used to request it.
 */
package com.fenvaro.note.editor.manager

import android.content.Context
import android.media.AudioAttributes
import android.media.AudioFocusRequest
import android.media.AudioManager
import android.os.Build

/**
 * Asks the system for audio focus before playback and gives it back afterwards; the request result
 * and every later focus change are handed to the listeners.
 */
class AudioFocusManager(context: Context) : AudioManager.OnAudioFocusChangeListener {

    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * The API 26+ request is kept because abandoning focus needs that same request object.
     */
    private var audioFocusRequest: AudioFocusRequest? = null
    private var onHandleResultListener: ((Int) -> Unit)? = null
    private var onAudioFocusChangeListener: ((Int) -> Unit)? = null

    fun requestFocus() {
        val result = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val request = AudioFocusRequest.Builder(AudioManager.AUDIOFOCUS_GAIN)
                .setAudioAttributes(
                    AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                        .build()
                )
                .setOnAudioFocusChangeListener(this)
                .build()
            audioFocusRequest = request
            audioManager.requestAudioFocus(request)
        } else {
            @Suppress("DEPRECATION")
            audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN)
        }
        // result is an AudioManager AUDIOFOCUS_REQUEST_* code, typically granted or failed.
        onHandleResultListener?.invoke(result)
    }

    fun releaseAudioFocus() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Without an earlier request on API 26+, nothing is abandoned.
            audioFocusRequest?.let { audioManager.abandonAudioFocusRequest(it) }
            audioFocusRequest = null
        } else {
            @Suppress("DEPRECATION")
            audioManager.abandonAudioFocus(this)
        }
    }

    override fun onAudioFocusChange(focusChange: Int) {
        // focusChange is an AudioManager code such as AUDIOFOCUS_LOSS, AUDIOFOCUS_LOSS_TRANSIENT
        // or AUDIOFOCUS_GAIN.
        onAudioFocusChangeListener?.invoke(focusChange)
    }

    fun setOnHandleResultListener(listener: ((Int) -> Unit)?) {
        onHandleResultListener = listener
    }

    fun setOnAudioFocusChangeListener(listener: ((Int) -> Unit)?) {
        onAudioFocusChangeListener = listener
    }
}
