/*
 * Builds the view for an audio attachment in the rich editor. It shows the file name and duration
 * and connects a play icon, a seek bar and a close button to one MediaPlayManager. Call
 * bind(attachment) first, then setLifecycle if wanted, then build() to get the view. Lifecycle
 * events pass resume, pause and destroy on to the player, and detaching the view from its window
 * also destroys it. Player callbacks update the icon and the progress display, and a flag set
 * during a drag stops position updates from moving the seek bar.
 */
package com.fenvaro.note.editor.weight

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.note.editor.R
import com.fenvaro.note.editor.data.bean.RichEditorAttachmentBean
import com.fenvaro.note.editor.manager.MediaPlayManager
import com.fenvaro.note.editor.utils.formatShortTime
import com.fenvaro.note.editor.utils.getDuration

/**
 * closeListener receives itemView when the close area is tapped; if it is null, the tap does
 * nothing.
 */
class AudioComponent(context: Context, val closeListener: ((View) -> Unit)?) :
    DefaultLifecycleObserver {

    /**
     * The layout is inflated with a null parent, so the root's layout_* attributes are ignored
     * until a parent adds the view.
     */
    var itemView: View =
        LayoutInflater.from(context).inflate(R.layout.layout_attachment_audio, null)

    var mediaPlayManager: MediaPlayManager? = MediaPlayManager(context)
    var context: Context = context

    override fun onResume(owner: LifecycleOwner) {
        super.onResume(owner)
        mediaPlayManager?.onResume()
    }

    override fun onPause(owner: LifecycleOwner) {
        super.onPause(owner)
        mediaPlayManager?.onPause()
    }

    override fun onDestroy(owner: LifecycleOwner) {
        super.onDestroy(owner)
        mediaPlayManager?.destroy()
        // Removing the observer means the owner's lifecycle no longer keeps a reference to this
        // component.
        owner.lifecycle.removeObserver(this)
    }

    fun bind(attachment: RichEditorAttachmentBean): AudioComponent {
        itemView.apply {
            // The listener closures below capture this flag. It is true between the start and end
            // of a touch drag.
            var isSeekChange = false
            val closeLayout = findViewById<FrameLayout>(R.id.close_layout)
            val playIcon: AppCompatImageView =
                findViewById(R.id.fragment_attachment_recorder_adapter_play_icon)
            val seekBar: AppCompatSeekBar = findViewById(R.id.seek_bar)
            val tvCurrentTime: AppCompatTextView =
                findViewById(R.id.fragment_attachment_recorder_adapter_current_time)
            val tvName: AppCompatTextView =
                findViewById(R.id.fragment_attachment_recorder_adapter_name)
            tvName.text = attachment.fileName
            // The starting icon is the same drawable that the pause and completion callbacks set.
            playIcon.setImageResource(R.drawable.ic_top_link_record_pause)
            tvCurrentTime.text = formatShortTime(0)
            // The duration is used as the label text, as seekBar.max and, through progress, as the
            // seek position. All three share one unit, so a duration of 5000 gives a bar that runs
            // from 0 to 5000.
            val maxTime = getDuration(attachment.filePath)
            findViewById<AppCompatTextView>(R.id.fragment_attachment_recorder_adapter_max_time).text =
                formatShortTime(maxTime)
            seekBar.max = maxTime.toInt()
            seekBar.progress = 0

            playIcon.setOnClickListener {
                if (mediaPlayManager?.isPlaying()!!) {
                    mediaPlayManager?.pausePlay()
                } else {
                    mediaPlayManager?.resumePlay(attachment.filePath)
                }
            }
            // The player is released when the view leaves the window, even if no lifecycle was
            // attached. The listener removes itself, so this runs only once.
            itemView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {}

                override fun onViewDetachedFromWindow(v: View) {
                    mediaPlayManager?.destroy()
                    this@AudioComponent.itemView.removeOnAttachStateChangeListener(this)
                }

            })
            // Setting an empty listener still makes the view clickable, so taps stop here.
            itemView.setOnClickListener {

            }
            closeLayout.setOnClickListener {
                closeListener?.invoke(itemView)
            }
            seekBar.setOnClickListener {

            }
            seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                    seekBar?.let {
                        // This runs for both user drags and changes made in code, so the label
                        // follows the position callback too.
                        tvCurrentTime.text = formatShortTime(progress.toLong())
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {
                    isSeekChange = true
                }

                // After a drag, playback jumps to the released progress and starts if it was
                // stopped, so seeking also starts the audio.
                override fun onStopTrackingTouch(seekBar: SeekBar?) {
                    isSeekChange = false
                    if (seekBar != null && mediaPlayManager != null) {
                        mediaPlayManager?.setCurrentPosition(seekBar.progress)
                        if (!mediaPlayManager?.isPlaying()!!) {
                            mediaPlayManager?.resumePlay(attachment.filePath)
                        }
                    }
                }

            })
            mediaPlayManager?.setOnAudioPlayListener {
                playIcon.setImageResource(R.drawable.ic_top_link_record_start)
            }
            mediaPlayManager?.setOnAudioPauseListener {
                playIcon.setImageResource(R.drawable.ic_top_link_record_pause)
            }
            mediaPlayManager?.setOnAudioPlayPositionListener { currentPosition ->
                if (isSeekChange == false) {
                    seekBar.progress = currentPosition
                    tvCurrentTime.text = formatShortTime(currentPosition.toLong())
                }
            }
            mediaPlayManager?.setOnAudioPlayCompletedListener {
                // On completion the bar, the label and the icon all go back to their starting
                // state.
                seekBar.progress = 0
                tvCurrentTime.text = formatShortTime(0)
                playIcon.setImageResource(R.drawable.ic_top_link_record_pause)
            }
        }
        return this
    }

    /**
     * Returns this, so calls can be chained before build().
     */
    fun setLifecycle(lifecycle: Lifecycle): AudioComponent {
        lifecycle.addObserver(this)
        return this
    }

    /**
     * Returns the same itemView every time it is called.
     */
    fun build(): View {
        return itemView
    }
}
