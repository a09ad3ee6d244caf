/*
 * Facade that forwards each of the four recording calls unchanged to a presenter supplied through
 * its Builder.
 */
package com.fenvaro.tools.recorder.core

import android.content.Context

import com.fenvaro.tools.recorder.core.presenter.BaseRecorderPresenter
import com.fenvaro.tools.recorder.core.presenter.RecorderPresenter

class RecorderManager(builder: Builder) : RecorderPresenter {
    open class Builder {
        /**
         * Being lateinit, reading this before setPresenter throws
         * UninitializedPropertyAccessException.
         */
        lateinit var recorderPresenter: BaseRecorderPresenter

        fun setPresenter(recorderPresenter: BaseRecorderPresenter): Builder {
            this.recorderPresenter = recorderPresenter
            return this
        }

        /**
         * Sets the listener on the presenter itself, so this must come after setPresenter or it
         * fails at once.
         */
        fun setRecorderCallback(recorderListener: RecorderListener?): Builder {
            recorderPresenter.setRecorderListener(recorderListener)
            return this
        }

        fun build(): RecorderManager {
            return RecorderManager(this)
        }
    }

    /**
     * Typed as the RecorderPresenter interface, so the manager reaches only the recording calls;
     * the listener was already attached by the builder.
     */
    private var recorderPresenter: RecorderPresenter = builder.recorderPresenter

    override fun startRecording(context: Context, listener: ((Boolean) -> Unit)?) {
        recorderPresenter.startRecording(context, listener)
    }

    override fun pauseRecording(listener: ((Boolean) -> Unit)?) {
        recorderPresenter.pauseRecording(listener)
    }

    override fun resumeRecording(listener: ((Boolean) -> Unit)?) {
        recorderPresenter.resumeRecording(listener)
    }

    override fun stopRecording(listener: ((Boolean) -> Unit)?) {
        recorderPresenter.stopRecording(listener)
    }
}
