/*
 * Plays one media file at a time through a single MediaPlayer, starting sound only after audio
 * focus is granted, and reports play, pause, completion and position to callbacks on the main
 * thread. The first load prepares synchronously. Its prepared callback clears isFirstPlay and
 * requests focus, and the focus-result listener set in init calls start(). Later plays seek to the
 * saved mCurrentPosition and request focus instead of preparing. onPause and onResume keep
 * isResume and isPausePlay in step, so focus gains and lifecycle resumes restart only playback the
 * host interrupted.
 */
package com.fenvaro.text.editor.manager

import android.content.Context
import android.media.AudioManager
import android.media.MediaMetadataRetriever
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.fenvaro.note.editor.manager.AudioFocusManager
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

class MediaPlayManager(context: Context) {
    private var mMediaPlayer = MediaPlayer()
    private var mCurrentPosition = 0
    private var mOnPreparedListener: OnPreparedListener? = null
    private var mOnCompletionListener: OnCompletionListener? = null
    private var mOnErrorListener: OnErrorListener? = OnErrorListener()
    private var mCurrentPath: String? = null
    private var mAudioFocusManager = AudioFocusManager(context)
    private var mTimer: Timer? = null
    private var mOnAudioPlayListener: (() -> Unit)? = null
    private var mOnAudioPauseListener: (() -> Unit)? = null
    private var mOnAudioPlayCompletedListener: (() -> Unit)? = null
    private var mOnPlayPositionListener: ((Int) -> Unit)? = null
    /**
     * Stays true until the first onPrepared or onCompletion, and is set again by
     * setMediaPlayerResource for each new file; it decides whether playMediaPlayer prepares or
     * just seeks, and whether stopMediaPlayer resets the player.
     */
    private var isFirstPlay = true
    /**
     * Mirrors the host lifecycle through onResume and onPause; a granted focus request starts
     * playback only while this is true.
     */
    private var isResume = true
    /**
     * Set only when onPause interrupted active playback, so onResume knows to restart it.
     */
    private var isPausePlay = false
    private var mHandler = Handler(Looper.getMainLooper())
    private var isPlayerPrepared = false

    init {
        mAudioFocusManager.setOnHandleResultListener {
            // Focus requests from playMediaPlayer and onPrepared end here; start() is called only
            // if the host is resumed.
            if (it == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (isResume) {
                    mMediaPlayer.start()
                    mHandler.post { mOnAudioPlayListener?.invoke() }
                }
            }
        }
        mAudioFocusManager.setOnAudioFocusChangeListener {
            when (it) {
                // 短暂性丢失焦点
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT,

                // 完全丢失焦点
                AudioManager.AUDIOFOCUS_LOSS -> {
                    if (mMediaPlayer.isPlaying) {
                        pausePlay()
                    }
                }
                // 获得焦点
                AudioManager.AUDIOFOCUS_GAIN -> {
                    mMediaPlayer.setVolume(1.0f, 1.0f)
                    // Regaining focus restarts playback only when the host is resumed and playback
                    // was not stopped by onPause.
                    if (!isPausePlay && isResume) {
                        mMediaPlayer.start()
                        mHandler.post { mOnAudioPlayListener?.invoke() }
                    }
                }
                // 暂时失去焦点 - 可以降低音量
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> {
                    if (mMediaPlayer.isPlaying) {
                        // Ducking lowers both channels to 0.1 instead of pausing.
                        mMediaPlayer.setVolume(0.1f, 0.1f)
                        mHandler.post { mOnAudioPlayListener?.invoke() }
                    }
                }
            }
        }
    }

    // 播放音频
    fun playAudio(path: String, isVideo: Boolean) {
        this.mCurrentPath = path
        setMediaPlayerResource(path, isVideo)
    }

    // 暂停播放
    fun pausePlay() {
        if (mMediaPlayer.isPlaying) {
            this.mCurrentPosition = mMediaPlayer.currentPosition
            mMediaPlayer.pause()
            mHandler.post {
                mOnAudioPauseListener?.invoke()
            }
        }
    }

    // 恢复播放
    fun resumePlay(path: String?, isVideo: Boolean = false) {
        // A null or empty path does nothing; when a path is already loaded, the given one is
        // ignored and the current file continues from mCurrentPosition.
        if (path != null && path.isNotEmpty()) {
            if (mCurrentPath != null && mCurrentPath!!.isNotEmpty()) {
                playMediaPlayer()
            } else {
                playAudio(path, isVideo)
            }
        }
    }

    // 判断当前媒体文件是否正在播放
    fun isPlaying() = try {
        // MediaPlayer.isPlaying throws IllegalStateException in some states, such as after
        // release, so any exception reads as not playing.
        mMediaPlayer.isPlaying
    } catch (e: Exception) {
        false
    }

    fun setCurrentPosition(currentPosition: Int) {
        this.mCurrentPosition = currentPosition
        // Before the first prepare the position is only stored for onPrepared to seek to; while
        // playing, the player pauses and playMediaPlayer seeks and requests focus, so playback
        // resumes there.
        if (!isFirstPlay && isPlaying()) {
            mMediaPlayer.pause()
            playMediaPlayer()
        }
    }

    fun onResume() {
        isResume = true
        if (isPausePlay) {
            isPausePlay = false
            // The !! needs a path set by playAudio; isPausePlay is set only while playing.
            resumePlay(mCurrentPath!!)
        }
    }

    fun onPause() {
        isResume = false
        if (isPlaying()) {
            isPausePlay = true
            pausePlay()
        }
    }

    fun destroy() {
        // The player is released and not recreated here, so this manager cannot play again;
        // isPlaying() then reports false through its catch.
        mMediaPlayer.release()
        mAudioFocusManager.releaseAudioFocus()
        if (mOnPreparedListener != null) {
            mOnPreparedListener = null
        }
        if (mOnCompletionListener != null) {
            mOnCompletionListener = null
        }
        if (mOnErrorListener != null) {
            mOnErrorListener = null
        }

        if (mTimer != null) {
            mTimer?.cancel()
            mTimer?.purge()
            mTimer = null
        }
        if (mCurrentPath != null) {
            mCurrentPath = null
        }
    }

    private fun stopMediaPlayer() {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
        }
        // On the first play the player is still idle and needs no reset; afterwards, stop and
        // reset return it to the idle state that setDataSource requires.
        if (!isFirstPlay) {
            mCurrentPosition = 0
            mMediaPlayer.seekTo(0)
            mMediaPlayer.stop()
            mMediaPlayer.reset()
        }
    }

    private fun setMediaPlayerResource(file: String, isVideo: Boolean) {
        stopMediaPlayer()
        isFirstPlay = true
        try {
            mMediaPlayer.setDataSource(file)
            if (isVideo) {
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            }
            playMediaPlayer()
        } catch (e: IOException) {
            mOnErrorListener?.onError(mMediaPlayer, 1, 2)
        }

        // The timer is created once and reused; its task posts the current position to the main
        // thread every 16 ms while playing.
        mTimer ?: run { mTimer = Timer() }
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                try {
                    if (isPlaying()) {
                        mHandler.post {
                            mOnPlayPositionListener?.let {
                                it(mMediaPlayer.currentPosition)
                            }
                        }
                    }
                } catch (e: java.lang.Exception) {
                    e.printStackTrace()
                }
            }
        }, 0, 16)

    }

    fun setOnAudioPlayListener(listener: () -> Unit) {
        this.mOnAudioPlayListener = listener
    }

    fun setOnAudioPauseListener(listener: () -> Unit) {
        this.mOnAudioPauseListener = listener
    }

    fun setOnAudioPlayPositionListener(listener: (Int) -> Unit) {
        this.mOnPlayPositionListener = listener
    }

    fun setOnAudioPlayCompletedListener(listener: () -> Unit) {
        this.mOnAudioPlayCompletedListener = listener
    }

    private fun playMediaPlayer() {
        if (isPlayerPrepared) {
            isPlayerPrepared = false
        }
        if (isFirstPlay) {
            try {
                // prepare() blocks the calling thread until the source is ready.
                mMediaPlayer.prepare()
            } catch (e: Exception) {
                mOnErrorListener?.onError(mMediaPlayer, 1, 2)
            }
            // Listeners are attached after prepare(); the prepared listener moves the player out
            // of the first-play state and asks for focus.
            mOnPreparedListener = OnPreparedListener()
            mOnCompletionListener = OnCompletionListener()
            mOnErrorListener = OnErrorListener()

            mMediaPlayer.setOnPreparedListener(mOnPreparedListener)
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener)
            mMediaPlayer.setOnErrorListener(mOnErrorListener)
        } else {
            // Seeks to the saved position and leaves start() to the focus-result listener.
            mMediaPlayer.seekTo(mCurrentPosition)
            mAudioFocusManager.requestFocus()
        }
    }

    inner class OnPreparedListener : MediaPlayer.OnPreparedListener {
        override fun onPrepared(mp: MediaPlayer) {
            if (isFirstPlay) {
                isFirstPlay = false
            }
            if (!isPlayerPrepared) {
                isPlayerPrepared = true
            }
            // Restores a position stored by setCurrentPosition or by a pause before this load.
            if (mCurrentPosition > 0) {
                mMediaPlayer.seekTo(mCurrentPosition)
            }
            mAudioFocusManager.requestFocus()
        }
    }

    inner class OnCompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer) {
            isFirstPlay = false
            // After completion, the next play takes the seek path, at position 1, instead of
            // preparing again.
            mCurrentPosition = 1
            mHandler.post {
                mOnAudioPlayCompletedListener?.invoke()
            }
        }
    }


    class OnErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            Log.e("MediaPlayManager", "OnErrorListener: what -> $what, extra -> $extra")
            // Returning true marks the error as handled, so MediaPlayer does not go on to call the
            // completion listener.
            return true
        }
    }


    /**
     * Reads the file's duration in milliseconds from metadata, apart from the player; any failure,
     * including a missing duration, returns 0, and the retriever is always released.
     */
    fun getTotalDuration(filePath: String): Long {
        var mediaMetadataRetriever: MediaMetadataRetriever? = null
        return try {
            mediaMetadataRetriever = MediaMetadataRetriever()
            mediaMetadataRetriever.setDataSource(filePath)
            mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!
                .toLong()
        } catch (e: Exception) {
            e.printStackTrace()
            0
        } finally {
            mediaMetadataRetriever?.release()
        }
    }

}
