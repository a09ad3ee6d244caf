/*
 * Plays one media file at a time through a single MediaPlayer, gated by audio focus and by the
 * host's pause and resume. Loading runs playAudio, setMediaPlayerResource, stopMediaPlayer, then
 * playMediaPlayer, which prepares the source. The prepared callback or a later resume then
 * requests focus, and start() is called only from the focus callbacks set up in init. The flags
 * isFirstPlay, isPausePlay and isResume are shared by these paths; they decide whether to prepare
 * or seek, and whether regained focus may start sound. Listener callbacks are posted to the main
 * thread, including position updates from a Timer.
 */
package com.fenvaro.note.editor.manager

import android.content.Context
import android.media.AudioManager
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log
import java.io.IOException
import java.util.Timer
import java.util.TimerTask

/**
 * destroy releases the one MediaPlayer, and nothing reassigns it, so an instance is not usable
 * after destroy.
 */
class MediaPlayManager(context: Context) {

    /**
     * Bound to the main looper so listener callbacks, including those fired from the Timer thread,
     * run on the main thread.
     */
    private var mHandler:Handler
    /**
     * Milliseconds to seek to on the next resume. pausePlay and setCurrentPosition set it,
     * stopMediaPlayer zeroes it, and completion sets it to 1.
     */
    private var mCurrentPosition = 0

    /**
     * A non-empty value means a source is loaded, which makes resumePlay resume instead of
     * reloading.
     */
    private var mCurrentPath: String? = null

    private var mMediaPlayer: MediaPlayer = MediaPlayer()
    private var isPlayerPrepared = false
    private var mAudioFocusManager: AudioFocusManager
    /**
     * True until the loaded source has been prepared. While true, playMediaPlayer prepares instead
     * of seeking, and stopMediaPlayer skips stop and reset.
     */
    private var isFirstPlay = true
    /**
     * Set only when onPause interrupts playback; onResume clears it and restarts, and while set,
     * AUDIOFOCUS_GAIN does not start the player.
     */
    private var isPausePlay = false
    /**
     * False between onPause and onResume, so neither focus callback starts sound while the host is
     * in the background.
     */
    private var isResume = true
    private var mOnPreparedListener: OnPreparedListener? = null
    private var mOnCompletionListener: OnCompletionListener? = null
    /**
     * Created up front so an IOException from setDataSource, raised before the first prepare, is
     * still logged.
     */
    private var mOnErrorListener: OnErrorListener? = OnErrorListener()
    private var mOnAudioPlayListener:(()->Unit)? = null
    private var mOnAudioPauseListener:(()->Unit)? = null
    private var mOnAudioPlayCompletedListener:(()->Unit)? = null
    private var mOnPlayPositionListener:((Int)->Unit)? = null

    private var mTimer: Timer? = null

    init {
        mHandler = Handler(Looper.getMainLooper())
        mAudioFocusManager = AudioFocusManager(context)
        // Starts playback once a focus request is granted, but only while the host is resumed.
        mAudioFocusManager.setOnHandleResultListener{
            result ->
            if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
                if (isResume) {
                    mMediaPlayer.start()
                    mHandler.post {
                        if (mOnAudioPlayListener != null) {
                            mOnAudioPlayListener?.invoke()
                        }
                    }
                }
            }
        }

        mAudioFocusManager.setOnAudioFocusChangeListener{
            focusChange ->
             when(focusChange){
                 // pausePlay saves the position; isPausePlay stays false, so a later
                 // AUDIOFOCUS_GAIN restarts playback.
                 AudioManager.AUDIOFOCUS_LOSS, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT->{
                     if (mMediaPlayer.isPlaying) {
                         pausePlay()
                     }
                 }
                 AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK->{
                     if (mMediaPlayer.isPlaying) { //降低音量
                         // Ducks to 10% volume; AUDIOFOCUS_GAIN restores full volume.
                         mMediaPlayer.setVolume(0.1f, 0.1f)
                         mHandler.post {
                             if (mOnAudioPlayListener != null) {
                                 mOnAudioPlayListener?.invoke()
                             }
                         }
                     }
                 }
                 AudioManager.AUDIOFOCUS_GAIN->{
                     mMediaPlayer.setVolume(1.0f, 1.0f)
                     if (!isPausePlay) {
                         if (isResume) {
                             mMediaPlayer.start()
                             mHandler.post {
                                 if (mOnAudioPlayListener != null) {
                                     mOnAudioPlayListener?.invoke()
                                 }
                             }
                         }
                     }
                 }
             }
        }
    }

    /**
     * description:播放指定路径下的音频文件
    参数说明:
    path	         :音频文件的路径
    isVideoScaling   :是否为视频缩放，用于视频播放
     */
    fun playAudio(path:String,isVideoScaling:Boolean){
        // Recorded before loading, so later resumePlay calls resume this source instead of
        // reloading it.
        mCurrentPath = path
        setMediaPlayerResource(path,isVideoScaling)
    }

    /**
     * description:暂停播放
     */
    fun pausePlay(){
        // A no-op when not playing, so the pause listener fires only on a real pause.
        if (mMediaPlayer.isPlaying) {
            mCurrentPosition = mMediaPlayer.currentPosition
            mMediaPlayer.pause()
            mHandler.post {
                if (mOnAudioPauseListener != null) {
                    mOnAudioPauseListener!!.invoke()
                }
            }
        }
    }

    /**
     * description:重新播放
     参数说明: path                :音频文件路径
     isVideoScaling          :是否为视频缩放
     */
    fun resumePlay(path: String?, isVideoScaling: Boolean = false) {
        // A null or empty path is ignored. Otherwise only mCurrentPath decides, and the argument
        // is not compared to it, so a different path still resumes the loaded source.
        if (!(path.isNullOrEmpty())) {
            if (mCurrentPath.isNullOrEmpty()) {
                playAudio(path, isVideoScaling)
            } else {
                playMediaPlayer()
            }
        }

    }

    /**
     * description:正在播放
    返回值:isPlaying
     */
    fun isPlaying(): Boolean {
        var isPlaying = false
        // MediaPlayer.isPlaying throws IllegalStateException in some states, for example after
        // release; that case reports false.
        try {
            isPlaying = mMediaPlayer.isPlaying
        } catch (e: Exception) {
        }
        return isPlaying
    }

    fun setCurrentPosition(currentPosition: Int) {
        mCurrentPosition = currentPosition
        // Only a prepared, playing player is paused and sought again. For example,
        // setCurrentPosition(5000) while paused just stores 5000 for the next resume or onPrepared
        // seek.
        if (!isFirstPlay && isPlaying()) {
            mMediaPlayer.pause()
            playMediaPlayer()
        }
    }

    fun onResume() {
        isResume = true
        // Restarts only playback that onPause interrupted, not playback the user paused.
        if (isPausePlay) {
            isPausePlay = false
            resumePlay(mCurrentPath!!, false)
        }
    }

    fun onPause() {
        // Cleared before pausing so a focus change during the pause cannot restart playback.
        isResume = false
        if (isPlaying()) {
            isPausePlay = true
            pausePlay()
        }
    }

    fun destroy() {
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

    /**
     * Stop and reset run only after a prepare succeeded. They return the player to the Idle state
     * that setDataSource requires.
     */
    fun stopMediaPlayer() {
        if (mMediaPlayer.isPlaying) {
            mMediaPlayer.pause()
        }
        if (!isFirstPlay) {
            mCurrentPosition = 0
            mMediaPlayer.seekTo(0)
            mMediaPlayer.stop()
            mMediaPlayer.reset()
        }
    }

    fun setMediaPlayerResource(path: String, isVideoScaling: Boolean) {
        stopMediaPlayer()
        // Forces playMediaPlayer to prepare the new source instead of seeking.
        isFirstPlay = true
        try {
            mMediaPlayer.setDataSource(path)
            if (isVideoScaling) {
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            }
            playMediaPlayer()
        } catch (e: IOException) {
            if (mOnErrorListener != null) {
                mOnErrorListener!!.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 2)
            }
        }
        if (mTimer == null) mTimer = Timer()
        // Each call schedules a task on the shared Timer with no delay and a 330 ms period, about
        // three position updates per second, sent only while playing.
        mTimer?.schedule(object : TimerTask() {
            override fun run() {
                try {
                    if (isPlaying()) {
                        mHandler.post {
                            if (mOnPlayPositionListener != null) {
                                // Read when the posted block runs on the main thread, not when the
                                // timer fired.
                                val currentPosition: Int = mMediaPlayer.currentPosition
                                mOnPlayPositionListener!!.invoke(currentPosition)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }, 0, 330)
    }

    fun playMediaPlayer(){
        if (isPlayerPrepared) isPlayerPrepared = false
        if (isFirstPlay) {
            try {
                // Synchronous prepare, so it blocks the calling thread while the source is read.
                mMediaPlayer.prepare()
            } catch (e: Exception) {
                if (mOnErrorListener != null) {
                    mOnErrorListener!!.onError(mMediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 2)
                }
            }
            // Fresh listener instances replace the previous ones on every first play of a source.
            mOnPreparedListener = OnPreparedListener()
            mOnCompletionListener = OnCompletionListener()
            mOnErrorListener = OnErrorListener()
            mMediaPlayer.setOnPreparedListener(mOnPreparedListener)
            mMediaPlayer.setOnCompletionListener(mOnCompletionListener)
            mMediaPlayer.setOnErrorListener(mOnErrorListener)
        } else {
            // Already prepared: seek to the saved position and request focus; the focus callback
            // then calls start().
            mMediaPlayer.seekTo(mCurrentPosition)
            mAudioFocusManager.requestFocus()
        }
    }

    fun setOnAudioPlayListener(listener:()->Unit){
        this.mOnAudioPlayListener = listener
    }

    fun setOnAudioPauseListener(listener:()->Unit){
        this.mOnAudioPauseListener = listener
    }

    fun setOnAudioPlayPositionListener(listener:(Int)->Unit){
        this.mOnPlayPositionListener = listener
    }

    fun setOnAudioPlayCompletedListener(listener:()->Unit){
        this.mOnAudioPlayCompletedListener = listener
    }



    /**
     * Clears isFirstPlay, seeks to any saved position and requests focus, which leads to start()
     * through the focus callback.
     */
    private inner class OnPreparedListener : MediaPlayer.OnPreparedListener{
        override fun onPrepared(mp: MediaPlayer) {
            if (isFirstPlay) {
                isFirstPlay = false
            }
            if (!isPlayerPrepared) {
                isPlayerPrepared = true
            }
            // Position 0 needs no seek; after completion the position is 1, so a resume plays
            // again from the start.
            if (mCurrentPosition > 0) {
                mMediaPlayer.seekTo(mCurrentPosition)
            }
            mAudioFocusManager.requestFocus()

        }

    }

    private inner class OnCompletionListener : MediaPlayer.OnCompletionListener {
        override fun onCompletion(mp: MediaPlayer) {
            // Keeps the prepared state, so the next resumePlay seeks to 1 ms and replays without
            // another prepare.
            isFirstPlay = false
            mCurrentPosition = 1
            mHandler.post {
                if (mOnAudioPlayCompletedListener != null) {
                    mOnAudioPlayCompletedListener?.invoke()
                }
            }
        }

    }

    /**
     * Nested without inner, so it holds no reference to the manager. Returning true marks the
     * error as handled, so MediaPlayer does not then call the completion listener.
     */
    private class OnErrorListener : MediaPlayer.OnErrorListener {
        override fun onError(mp: MediaPlayer?, what: Int, extra: Int): Boolean {
            Log.e("MediaPlayManager", StringBuilder()
                    .append("OnErrorListener: what -> ")
                    .append(what)
                    .append(", extra -> ")
                    .append(extra).toString())
            return true
        }
    }
}
