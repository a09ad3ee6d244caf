/*
 * Runs a bottom-sheet recorder that saves M4A audio under saveFolderPath and hands each finished
 * file path to onAudioRecordCompletedListener. initContainerView binds the views, initListener
 * wires the buttons and the host activity's lifecycle, and initData builds the recorder. The
 * recorder's listener callbacks drive every UI change, so the buttons only call recorder actions
 * while icons, timer and wave follow recorder events. The shared state is the nullable recorder
 * and isStopDismiss, which tells the stop callback whether to close the dialog. While recorder is
 * null, every recorder-driven button does nothing.
 */
package com.fenvaro.note2.detail.weight.dialog

import android.Manifest
import android.os.Build
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import com.fenvaro.note2.common.permission.PermissionManager
import com.fenvaro.note2.common.permission.PermissionResult
import com.fenvaro.note2.common.permission.showRecordDeniedPermissionDialog
import com.fenvaro.note2.detail.R
import com.fenvaro.note2.detail.databinding.DialogAudioRecordBinding
import com.fenvaro.text.editor.v2.utils.TimeUtils
import com.fenvaro.tools.dialog.BaseBottomDialogFragment
import com.fenvaro.tools.recorder.core.RecorderFactory
import com.fenvaro.tools.recorder.core.extension.hasRecordPermission
import com.fenvaro.tools.recorder.m4a.M4aRecorder
import java.io.File

class AudioRecordDialog(private val activity: AppCompatActivity) : BaseBottomDialogFragment(activity) {

    override val layoutResId: Int = R.layout.dialog_audio_record

    private var binding: DialogAudioRecordBinding? = null

    private var recorder: RecorderFactory? = null

    /**
     * Set just before a stop requested by the close or done button, so the stop callback dismisses
     * the dialog once the file has been reported.
     */
    private var isStopDismiss = false

    /**
     * Defaults to the app's internal files directory; recordings go into a recorder subfolder of
     * whatever value this holds when switchRecord starts one.
     */
    var saveFolderPath: String = context.filesDir.absolutePath

    /**
     * Receives the absolute path of each stopped recording; the cancel callback never calls it.
     */
    var onAudioRecordCompletedListener: ((fileUri: String) -> Unit)? = null

    override fun initContainerView(containerView: View) {
        super.initContainerView(containerView)
        binding = DialogAudioRecordBinding.bind(containerView)
        binding?.recordTimeTv?.text = TimeUtils.formatMediaTime(0L)
        binding?.waveView?.setShowCenterLine(false)
        binding?.waveView?.setShowTopBottomLine(false)
    }

    override fun initListener() {
        super.initListener()
        // Observes the host activity rather than the dialog, so the activity pausing pauses
        // a running recording.
        val lifecycleObserver = object : DefaultLifecycleObserver {
            override fun onPause(owner: LifecycleOwner) {
                super.onPause(owner)
                recorder?.apply {
                    if (isRecording() && !isPaused()) {
                        pause()
                    }
                }
            }
        }
        activity.lifecycle.addObserver(lifecycleObserver)
        setOnDismissListener {
            activity.lifecycle.removeObserver(lifecycleObserver)
            recorder?.apply {
                if (isRecording()) {
                    stop()
                }
            }
        }
        binding?.let { vb ->
            vb.closeIv?.setOnClickListener {
                recorder?.apply {
                    if (isRecording()) {
                        isStopDismiss = true
                        stop()
                    } else {
                        dismiss()
                    }
                }
            }
            vb.cancelLayout?.setOnClickListener { cancelRecord() }
            // While recording this toggles pause and resume; when idle it goes through the
            // permission request, whose grant path calls switchRecord to start.
            vb.recordLayout?.setOnClickListener {
                recorder?.apply {
                    if (isRecording()) {
                        pauseRecord()
                    } else {
                        requestAudioRecordPermission()
                    }
                }

            }
            vb.completedLayout?.setOnClickListener {
                recorder?.apply {
                    if (isRecording()) {
                        isStopDismiss = true
                        stop()
                    }
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // Both version branches build the same stereo, 48000 Hz, 256000 bps M4A recorder.
        recorder = RecorderFactory.Builder()
            .setRecorder(if (Build.VERSION.SDK_INT >=  Build.VERSION_CODES.N) {
                M4aRecorder.Builder().apply {
                    channels = 2
                    samplingRate = 48000
                    encodingBitrate = 256000
                }.build(context)
            } else {
                M4aRecorder.Builder().apply {
                    channels = 2
                    samplingRate = 48000
                    encodingBitrate = 256000
                }.build(context)
            })
            .updateRecorderAmplitudeTime(36L)
            .addRecorderListener {
                // Once recording starts, back and outside touches no longer cancel the dialog and
                // the cancel and done controls appear; the cancel callback restores
                // cancellability.
                onRecorderStartListener {
                    this@AudioRecordDialog.setCancelable(false)
                    this@AudioRecordDialog.setCanceledOnTouchOutside(false)
                    binding?.cancelLayout?.visibility = View.VISIBLE
                    binding?.completedLayout?.visibility = View.VISIBLE
                    binding?.recordIv?.setImageResource(com.fenvaro.text.editor.R.drawable.ic_editor_recorder_pause)
                }
                // Amplitude samples arrive at the 36L interval set on the builder, and each
                // becomes one wave frame scaled by getVoiceLevel.
                onRecorderAmplitudeListener { amplitude ->
                    val level = getVoiceLevel(amplitude)
                    binding?.waveView?.addFrame(level, 24L)
                }
                onRecorderPauseListener {
                    binding?.recordIv?.setImageResource(com.fenvaro.text.editor.R.drawable.ic_editor_recorder_play)
                }
                onRecorderResumeListener {
                    binding?.recordIv?.setImageResource(com.fenvaro.text.editor.R.drawable.ic_editor_recorder_pause)
                }
                onRecorderProgressListener { time ->
                    binding?.recordTimeTv?.text = TimeUtils.formatMediaTime(time)
                }
                // Resets the controls, reports the file, and closes only when isStopDismiss was
                // set by the close or done button.
                onRecorderStopListener { file ->
                    binding?.waveView?.clearFrame()
                    binding?.cancelLayout?.visibility = View.GONE
                    binding?.completedLayout?.visibility = View.GONE
                    binding?.recordIv?.setImageResource(R.drawable.ic_recorder_recording)
                    onAudioRecordCompletedListener?.invoke(file.absolutePath)
                    if (isStopDismiss) {
                        dismiss()
                    }
                }
                onRecorderCancelListener {
                    binding?.waveView?.clearFrame()
                    binding?.cancelLayout?.visibility = View.GONE
                    binding?.completedLayout?.visibility = View.GONE
                    binding?.recordIv?.setImageResource(R.drawable.ic_recorder_recording)
                    binding?.recordTimeTv?.text = TimeUtils.formatMediaTime(0L)
                    setCancelable(true)
                    setCanceledOnTouchOutside(true)
                }
            }.build()

    }

    /**
     * Starts a new file named record_ followed by the current milliseconds in saveFolderPath's
     * recorder subfolder, or stops the active recording.
     */
    fun switchRecord() {
        recorder?.apply {
            if (isRecording()) {
                stop()
            } else {
                val recorderDirPath = saveFolderPath + File.separator + "recorder"
                start(recorderDirPath, "record_${System.currentTimeMillis()}")
            }
        }
    }

    fun cancelRecord() {
        recorder?.apply {
            if (isRecording()) {
                cancel()
            }
        }
    }

    /**
     * Does nothing when idle; otherwise a paused recording resumes and a running one pauses.
     */
    fun pauseRecord() {
        recorder?.apply {
            if (isRecording()) {
                if (isPaused()) {
                    resume()
                } else {
                    pause()
                }
            }
        }
    }

    // Maps a raw amplitude (0..32767) to the height of a wave frame.
    fun getVoiceLevel(amplitude: Int): Float {
        // Clamps to 0..32767, then scales to 0..50 with truncation; above 15 the level is divided
        // by 4 and capped at 10, otherwise divided by 6. For example 16384 gives 25 and returns
        // 6.25, 6000 gives 9 and returns 1.5, and 32767 gives 50, then 12.5, capped to 10.
        val newAmplitude = amplitude.coerceAtLeast(0).coerceAtMost(32767)
        val level: Int = (newAmplitude / 32767f * 50).toInt()
        if (level > 15) {
            var resultLevel = level / 4f
            if (resultLevel > 10f) {
                resultLevel = 10f
            }
            return resultLevel
        } else {
            return level / 6f
        }
    }

    @Suppress("DEPRECATION")
    fun requestAudioRecordPermission() {
        val permissions = arrayOf(Manifest.permission.RECORD_AUDIO)
        val permissionResult = PermissionResult()
        permissionResult.onGranted {
            // Below Android O, recording starts only if hasRecordPermission also passes; otherwise
            // the denied-permission dialog is shown.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                if (hasRecordPermission()) {
                    switchRecord()
                } else {
                    showRecordDeniedPermissionDialog(activity)
                }
            } else {
                switchRecord()
            }
        }
        // The break means only the first denied entry is examined; the dialog is shown when that
        // entry is not permanently denied.
        permissionResult.onDenied { _, iterable ->
            for (deniedPermission in iterable) {
                if (!deniedPermission.isDeniedPermanently) {
                    showRecordDeniedPermissionDialog(activity)
                }
                break
            }
        }
        PermissionManager.requestPermissions(activity, 1001, permissionResult, *permissions)
    }

}
