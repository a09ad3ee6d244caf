/*
 * Shows a recorded audio file as an attachment card with a play button, a duration label and a
 * waveform seekbar that doubles as a scrubber. setData loads the file through loadAudioRecord when
 * it exists on disk; otherwise it shows the base class's download overlay. loadAudioRecord creates
 * a MediaPlayManager and wires two-way sync between it and the seekbar. Player callbacks update
 * the icon and progress, and seekbar touches move the playback position. isSeekChange is the
 * shared flag that stops player position updates from fighting a user drag.
 */
package com.fenvaro.text.editor.weight

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.text.editor.R
import com.fenvaro.text.editor.manager.MediaPlayManager
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.text.editor.v2.utils.TimeUtils
import com.fenvaro.tools.waveform.seekbar.WaveformSeekBar
import com.fenvaro.tools.waveform.seekbar.listener.OnSeekBarProgressChanged
import com.fenvaro.tools.waveform.seekbar.model.WaveGravity
import java.io.File

class EditorAudioRecordView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : EditorAttachmentView(
    context, attrs, defStyleAttr,
    layoutResId = R.layout.editor_attachment_audio_record
) {
    var playIv: AppCompatImageView? = null
    var waveformSeekBar: WaveformSeekBar? = null
    var totalDurationTv: AppCompatTextView? = null
    var mediaPlayManager: MediaPlayManager? = null

    /**
     * True from the first touch or progress change until release. While true, player position
     * callbacks leave the seekbar alone.
     */
    var isSeekChange: Boolean = false

    /**
     * Invoked with true while the user touches or drags the seekbar and with false on release.
     */
    var onTouchProgressBarListener: ((Boolean) -> Unit?)? = null

    /**
     * The waveform's progress colors share one blue, with the background version using an added
     * alpha byte.
     */
    override fun initView() {
        super.initView()
        playIv = findViewById(R.id.play_iv)
        totalDurationTv = findViewById(R.id.time_tv)
        waveformSeekBar = findViewById(R.id.waveform_seekbar)
        waveformSeekBar?.apply {
            progress = 0F
            waveWidth = 4F
            waveGap = 2F
            waveMinHeight = 4F
            waveCornerRadius = 3F
            waveGravity = WaveGravity.CENTER
            waveBackgroundColor = Color.parseColor("#200C84FF")
            waveProgressColor = Color.parseColor("#0C84FF")
        }
    }


    /**
     * When the file is missing, no player is created, so play clicks and pause() act only on a
     * player loaded earlier.
     */
    fun setData(filePath: String, isPreviewMode: Boolean) {
        if (File(filePath).exists()) {
            setPreviewMode(false)
            loadAudioRecord(filePath)
        } else {
            setPreviewMode(isPreviewMode)
        }
    }


    fun loadAudioRecord(filePath: String) {
        waveformSeekBar?.setSampleFrom(filePath)
        mediaPlayManager?.destroy()
        val totalDuration: Long =
            MediaPlayManager(context).also { mediaPlayManager = it }.getTotalDuration(filePath)
        totalDurationTv?.text = TimeUtils.formatMediaTime(totalDuration)
        waveformSeekBar?.setMaxProgress(totalDuration)
        // Toggles playback: pauses if playing, otherwise resumes from filePath.
        playIv?.setOnClickListener {
            if (mediaPlayManager?.isPlaying()!!) {
                mediaPlayManager?.pausePlay()
            } else {
                mediaPlayManager?.resumePlay(filePath)
            }
        }
        waveformSeekBar?.setOnProgressChanged(object : OnSeekBarProgressChanged {
            override fun onStartTrackingTouch(waveformSeekBar: WaveformSeekBar) {
                onTouchProgressBarListener?.invoke(true)
                isSeekChange = true
                waveformSeekBar.setProgressIndicatorShow(true)
            }

            override fun onProgressChanged(
                waveformSeekBar: WaveformSeekBar,
                progress: Float,
                fromUser: Boolean
            ) {
                isSeekChange = true
                onTouchProgressBarListener?.invoke(true)
            }

            override fun onStopTrackingTouch(waveformSeekBar: WaveformSeekBar) {
                onTouchProgressBarListener?.invoke(false)
                isSeekChange = false
                waveformSeekBar.setProgressIndicatorShow(false)
                // Nothing happens if no player was created.
                if (mediaPlayManager == null) {
                    return
                }
                // Seeks to the released position and then resumes if paused, so releasing the
                // thumb always leads to playback.
                mediaPlayManager!!.setCurrentPosition(waveformSeekBar.progress.toInt())
                if (!mediaPlayManager!!.isPlaying()) {
                    mediaPlayManager!!.resumePlay(filePath)
                }
            }
        })
        mediaPlayManager?.setOnAudioPlayListener {
            playIv?.setImageResource(R.drawable.ic_editor_recorder_pause)
            waveformSeekBar?.setProgressIndicatorShow(true)
            // Requires the view's context to be an Activity; any other context makes this cast
            // fail.
            KeyboardUtils.hideKeyBoard(context as Activity)
        }

        mediaPlayManager?.setOnAudioPauseListener {
            playIv?.setImageResource(R.drawable.ic_editor_recorder_play)
            waveformSeekBar?.setProgressIndicatorShow(false)
        }
        mediaPlayManager?.setOnAudioPlayPositionListener { value: Int ->
            if (!isSeekChange) {
                waveformSeekBar?.setProgress(value.toFloat())
            }
        }
        // On completion, progress returns to 0 and the icon shows play again, ready for a replay
        // from the start.
        mediaPlayManager?.setOnAudioPlayCompletedListener {
            waveformSeekBar?.setProgress(0F)
            playIv?.setImageResource(R.drawable.ic_editor_recorder_play)
            waveformSeekBar?.setProgressIndicatorShow(false)
        }
    }

    /**
     * Does nothing if no audio has been loaded.
     */
    fun pause() {
        mediaPlayManager?.pausePlay()
    }

}
