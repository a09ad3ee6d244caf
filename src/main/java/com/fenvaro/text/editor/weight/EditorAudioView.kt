/*
 * Shows a recorded audio attachment as a name, a play button, a seek bar and elapsed and total
 * time labels, and drives playback through a MediaPlayManager. setData checks whether the file
 * exists and, if it does, leaves preview mode and calls loadAudio. loadAudio creates the manager,
 * sizes the seek bar to the track length and wires the button, the seek bar and the manager's
 * play, pause, position and completion callbacks. The isSeekChange flag is shared between the seek
 * bar listener and the position callback. The host forwards onResume, onPause and onDestroy, and
 * the manager is also destroyed when the view leaves its window.
 */
package com.fenvaro.text.editor.weight

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import com.fenvaro.text.editor.R
import com.fenvaro.text.editor.manager.MediaPlayManager
import com.fenvaro.note.editor.utils.KeyboardUtils
import com.fenvaro.text.editor.v2.utils.TimeUtils
import java.io.File

@SuppressLint("ViewConstructor")
class EditorAudioView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : EditorAttachmentView(context, attrs, defStyleAttr, R.layout.editor_attachment_audio) {

    /**
     * Stays null until loadAudio runs, so the lifecycle methods use safe calls and do nothing for
     * a view whose file was missing.
     */
    private var mediaPlayManager: MediaPlayManager? = null
    private var nameIv: AppCompatTextView? = null
    private var playIv: AppCompatImageView? = null
    private var seekBar: AppCompatSeekBar? = null
    private var currentDurationTv: AppCompatTextView? = null
    private var totalDurationTv: AppCompatTextView? = null

    /**
     * True only while the user drags the thumb: onStartTrackingTouch sets it, onStopTrackingTouch
     * clears it, and the position callback reads it.
     */
    private var isSeekChange = false

    override fun initView() {
        super.initView()
        playIv = findViewById(R.id.fragment_attachment_recorder_adapter_play_icon)
        seekBar = findViewById(R.id.seek_bar)
        currentDurationTv = findViewById(R.id.fragment_attachment_recorder_adapter_current_time)
        totalDurationTv = findViewById(R.id.fragment_attachment_recorder_adapter_max_time)
        nameIv = findViewById(R.id.fragment_attachment_recorder_adapter_name)
        // Starting state before any audio is loaded: thumb at zero and an elapsed label of 0.
        seekBar?.progress = 0
        currentDurationTv?.text = TimeUtils.formatMediaTime(0)
        playIv?.setImageResource(R.drawable.ic_editor_record_pause)
    }

    override fun initListener() {
        super.initListener()
        // The listener releases the player on every detach, so a removed view stops
        // holding playback resources even if the host never calls onDestroy.
        addOnAttachStateChangeListener(object : OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) {
                mediaPlayManager?.destroy()
            }
        })

        seekBar?.setOnClickListener {
        }
    }

    fun onResume() {
        mediaPlayManager?.onResume()
    }

    fun onPause() {
        mediaPlayManager?.onPause()
    }

    fun onDestroy() {
        mediaPlayManager?.destroy()
    }

    /**
     * A local file forces preview mode off and loads the audio. Otherwise the caller's flag
     * applies and no player is created, so the button and seek bar get no listeners.
     */
    fun setData(name:String,filePath: String, isPreviewMode: Boolean){
        nameIv?.text = name
        val file = File(filePath)
        if (file.exists()) {
            setPreviewMode(false)
            loadAudio(filePath)
        }else {
            setPreviewMode(isPreviewMode)
        }
    }

    fun loadAudio(filePath: String) {
        mediaPlayManager?.destroy()
        mediaPlayManager = MediaPlayManager(context)
        // One value feeds both the total label and the seek bar max, so progress uses the same
        // units as the positions the manager reports.
        val totalDuration = mediaPlayManager!!.getTotalDuration(filePath)
        totalDurationTv?.text = TimeUtils.formatMediaTime(totalDuration)
        seekBar?.max = (totalDuration).toInt()

        // Pauses if the player is playing, otherwise resumes with the filePath captured here.
        playIv?.setOnClickListener {
            if (mediaPlayManager!!.isPlaying()) {
                mediaPlayManager?.pausePlay()
            } else {
                mediaPlayManager?.resumePlay(filePath)
            }
        }

        seekBar?.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if(seekBar==null){
                    return
                }
                // Runs for user drags and for programmatic progress changes alike, so the elapsed
                // label always follows the thumb.
                currentDurationTv?.text = TimeUtils.formatMediaTime(progress.toLong())
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeekChange = true
            }

            // When the drag ends, the player jumps to the chosen position and starts if it was
            // stopped, so releasing the thumb also starts playback.
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeekChange = false

                if (seekBar == null || mediaPlayManager == null) {
                    return
                }
                mediaPlayManager!!.setCurrentPosition(seekBar.progress)
                val isPlaying = mediaPlayManager!!.isPlaying()
                if (!isPlaying) {
                    mediaPlayManager?.resumePlay(filePath)
                }
            }

        })
        // The playback-start callback swaps the icon and hides the soft keyboard, which needs the
        // view's context to be an Activity.
        mediaPlayManager?.setOnAudioPlayListener {
            playIv?.setImageResource(R.drawable.ic_editor_record_start)
            KeyboardUtils.hideKeyBoard(context as Activity)
        }

        mediaPlayManager?.setOnAudioPauseListener {
            playIv?.setImageResource(R.drawable.ic_editor_record_pause)
        }

        // Positions are ignored while the user drags. If the user holds the thumb at 30000 while
        // the player reports 12000, the thumb stays at 30000 until release.
        mediaPlayManager?.setOnAudioPlayPositionListener {
            if (!isSeekChange) {
                seekBar?.progress = it
                currentDurationTv?.text = TimeUtils.formatMediaTime(it.toLong())
            }
        }

        // On completion, the elapsed label returns to zero and the icon goes back to the paused
        // drawable.
        mediaPlayManager?.setOnAudioPlayCompletedListener {
            seekBar?.progress = 0
            currentDurationTv?.text = TimeUtils.formatMediaTime(0L)
            playIv?.setImageResource(R.drawable.ic_editor_record_pause)
        }
    }

}
