/*
 * Shows a recording panel that picks an audio format from the SDK level and a device check, drives
 * a RecorderManager through start, pause, resume and stop, and mirrors each state in its label,
 * toggle icon and animated view. start() must run first: it builds the presenter and manager and
 * begins recording, after which the manager's callbacks update isRecording, recordTime and the UI.
 * stop() only asks the manager to stop. The file arrives in onStopRecordListener, which hides the
 * panel, hands the file to both callbacks and clears the manager, so a later start() builds a
 * fresh one.
 */
package com.fenvaro.note.editor.weight.recorder

import android.app.Activity
import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import com.fenvaro.note.editor.R
import com.fenvaro.note.editor.utils.FuckRomUtils
import com.fenvaro.note.editor.utils.formatShortTime
import com.fenvaro.note.editor.view.file.util.getDirPath
import com.fenvaro.note.editor.view.file.util.getFileNameNoExtension
import com.fenvaro.tools.recorder.AmrRecorderPresenter
import com.fenvaro.tools.recorder.M4aRecorderPresenter
import com.fenvaro.tools.recorder.WavRecorderPresenter
import com.fenvaro.tools.recorder.core.RecorderManager
import java.io.File

/**
 * Recording layout
 */
class RecorderIngLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    LinearLayoutCompat(context, attrs, defStyleAttr) {
    /**
     * Null before start() and again after a stop is reported, and the toggle and stop() do nothing
     * while it is null.
     */
    private var recorderManager: RecorderManager? = null
    private var recorderTime: AppCompatTextView
    private var recorderNameTv: AppCompatTextView
    private var recorderSwitchIv: AppCompatImageView
    private lateinit var recorderView: RecorderView
    /**
     * Set only inside the manager callbacks, so the toggle picks pause or resume from the state
     * the recorder reported, not from counting clicks.
     */
    private var isRecording = false
    /**
     * Kept across recordings and run on every reported stop, unlike stopCallback, which serves a
     * single stop() call.
     */
    private var recordStopCallback: ((File) -> Unit)? = null
    private var stopCallback: ((File) -> Unit)? = null
    /**
     * Latest elapsed milliseconds from the progress listener, read by the toggle guard and
     * getRecorderTime().
     */
    private var recordTime: Long = 0

    init {
        val rootView = LayoutInflater.from(context)
            .inflate(R.layout.layout_recorder, this)
        // This one view animates while recording and also receives the caller's click listener in
        // start().
        recorderView = rootView.findViewById(R.id.recorder_stop_iv)
        recorderNameTv = rootView.findViewById(R.id.recorder_name_tv)
        recorderTime = rootView.findViewById(R.id.detail_note_recorder_ing_layout_time)
        recorderSwitchIv = rootView.findViewById(R.id.recorder_switch_iv)
        recorderSwitchIv.setOnClickListener {
            // Ignore toggling during the first 500 ms of recording
            if (recordTime < 500)
                return@setOnClickListener
            if (isRecording) {
                recorderManager?.pauseRecording()
            } else {
                recorderManager?.resumeRecording()
            }
        }
    }

    /**
     * Start recording
     *
     * @param path file path of the recording
     * @param onClickListener click listener
     */
    fun start(path: String, onClickListener: OnClickListener) {
        visibility = VISIBLE
        recorderView.start()
        recorderView.setOnClickListener(onClickListener)
        // On SDK 24 or 25 with isVivo() true the format is AMR, and on SDK 24+ otherwise it is M4A
        // at 256000 bps. Below SDK 24, isVivo() true gives AMR and any other device gives WAV.
        // Each uses 2 channels at 44100 Hz, with the path split into folder and extension-less
        // name. For example, SDK 23 with isVivo() false records WAV.
        val recorderPresenter =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (FuckRomUtils.isVivo() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1) {
                    AmrRecorderPresenter.Builder()
                        .setSaveFolderPath(path.getDirPath())
                        .setSaveFileName(path.getFileNameNoExtension())
                        .setChannels(2)
                        .setSamplingRate(44100)
                        .build()
                } else {
                    M4aRecorderPresenter.Builder()
                        .setSaveFolderPath(path.getDirPath())
                        .setSaveFileName(path.getFileNameNoExtension())
                        .setChannels(2)
                        .setSamplingRate(44100)
                        .setEncodingBitrate(256000)
                        .build()
                }
            } else {
                if (FuckRomUtils.isVivo()) {
                    AmrRecorderPresenter.Builder()
                        .setSaveFolderPath(path.getDirPath())
                        .setSaveFileName(path.getFileNameNoExtension())
                        .setChannels(2)
                        .setSamplingRate(44100)
                        .build()
                } else {
                    WavRecorderPresenter.Builder()
                        .setSaveFolderPath(path.getDirPath())
                        .setSaveFileName(path.getFileNameNoExtension())
                        .setChannels(2)
                        .setSamplingRate(44100)
                        .build()
                }
            }

        recorderManager = RecorderManager.Builder()
            .setPresenter(recorderPresenter)
            .setRecorderCallback {
                // Marking the state as recording here means the first toggle click that passes the
                // 500 ms guard pauses.
                onStartRecordListener {
                    isRecording = true
                    recorderSwitchIv.setImageResource(R.drawable.ic_top_link_record_start)
                }

                onResumeRecordListener {
                    isRecording = true
                    recorderNameTv.text = context.getString(R.string.recording)
                    recorderNameTv.setTextColor(ContextCompat.getColor(context, R.color.rich_edit_audio_color))
                    recorderSwitchIv.setImageResource(R.drawable.ic_top_link_record_start)
                    recorderView.start()
                }

                onPauseRecordListener {
                    isRecording = false
                    recorderNameTv.text = context.getString(R.string.paused)
                    recorderNameTv.setTextColor(Color.RED)
                    recorderSwitchIv.setImageResource(R.drawable.ic_top_link_record_pause)
                    recorderView.stop()
                }

                onStopRecordListener {
                    visibility = GONE
                    isRecording = false
                    recorderSwitchIv.setImageResource(R.drawable.ic_top_link_record_pause)
                    recorderView.stop()
                    // The persistent callback runs before the one-shot one, and the one-shot one
                    // is then cleared so a later stop does not call it again.
                    recordStopCallback?.invoke(it)
                    stopCallback?.invoke(it)
                    stopCallback = null
                    // Dropping the manager turns later stop() and toggle clicks into no-ops until
                    // start() runs again.
                    recorderManager = null
                }

                onRecordingProgressListener { milliseconds: Long ->
                    recordTime = milliseconds
                    (context as Activity).runOnUiThread {
                        recorderTime.text = formatShortTime(milliseconds)
                    }
                }
            }.build()
        recorderManager?.startRecording(context)
    }

    /**
     * Stop recording
     */
    fun stop(callback: (File) -> Unit) {
        // With no active manager, the callback is not stored and never called.
        recorderManager?.let {
            stopCallback = callback
            it.stopRecording()
        }
    }

    /**
     * Returns the last reported progress in milliseconds, and it keeps that value after recording
     * stops.
     */
    fun getRecorderTime() = recordTime

    /**
     * Pass null to remove it. Otherwise it runs on every stop the manager reports, before any
     * callback given to stop().
     */
    fun setStopRecordCallback(callback: ((File) -> Unit)?) {
        recordStopCallback = callback
    }
}
