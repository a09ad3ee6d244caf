/*
 * Base for recorders that holds shared timing values, state flags, the output file and the
 * listener, and runs a ticker that adds up recorded time. Subclasses set the atomic flags and
 * mUpdateTime before they call updateRecorderTime. The ticker then reports the running total to
 * the listener on the main thread until recording stops or pauses.
 */
package com.fenvaro.tools.recorder.core.base

import com.fenvaro.tools.recorder.core.result.RecorderResult
import java.io.File
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

abstract class BaseRecorder : IRecorderPresenter {

    protected var mUpdateTime = 0L

    protected var mLastResumeTime = 0L

    protected var mTotalRecordTime = 0L

    protected var mAmplitudeTime = 100L

    protected var mRecordingState: AtomicBoolean = AtomicBoolean(false)
    protected var mPausedState: AtomicBoolean = AtomicBoolean(false)

    protected var mOutputFile: File? = null

    protected var mRecorderResult: RecorderResult? = null

    override fun setRecorderListener(function: (RecorderResult.() -> Unit)?) {
        // A null block clears the listener; otherwise a new RecorderResult is built and the block
        // registers its callbacks on it.
        mRecorderResult = function?.let {
            RecorderResult().apply { it() }
        }
    }

    override fun isRecording(): Boolean {
        return mRecordingState.get()
    }

    override fun isPaused(): Boolean {
        return mPausedState.get()
    }

    open fun updateRecorderTime() {
        CoroutineScope(Dispatchers.Default).launch {
            while (isRecording() && !isPaused()) {
                val currentTime = System.currentTimeMillis()
                // Adds the time since the last tick: with mUpdateTime 1000 and now 1016, 16 ms is
                // added, so mUpdateTime must be current when the loop starts.
                mTotalRecordTime += (currentTime - mUpdateTime)
                mUpdateTime = currentTime
                CoroutineScope(Dispatchers.Main).launch {
                    mRecorderResult?.invokeRecorderProgress(mTotalRecordTime)
                }
                delay(16)
            }
        }
    }

    fun setRecorderAmplitudeTime(updateTime: Long) {
        this.mAmplitudeTime = updateTime
    }

    companion object
}
