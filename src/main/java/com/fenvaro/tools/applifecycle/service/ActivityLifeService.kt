/*
 * Bound service that relays message bundles to one registered reply Messenger, and handles every
 * message on the main looper. A client binds, gets mMessenger's binder from onBind, and sends what
 * 0 with replyTo set. That reply Messenger is kept, and it receives this bundle and the bundle of
 * each later what 1 message, each sent on as a new what 1 message.
 */
package com.fenvaro.tools.applifecycle.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import com.fenvaro.tools.applifecycle.model.LifeModel

class ActivityLifeService : Service() {
    @JvmField
    var mMainMessenger: Messenger? = null

    @JvmField
    val mMessenger: Messenger

    init {
        val mLooper = Looper.getMainLooper()
        mMessenger = Messenger(object : Handler(mLooper) {
            override fun handleMessage(msg: Message) {
                if (msg.data == null) return
                val model: LifeModel? = msg.data.getParcelable("model")
                // what == 0 registers the reply messenger, what == 1 forwards to it
                if (msg.what == 0 && msg.replyTo != null) {
                    mMainMessenger = msg.replyTo
                    sendMessage(model, msg)
                } else if (mMainMessenger != null && msg.what == 1) {
                    sendMessage(model, msg)
                }
            }
        })
    }

    fun sendMessage(model: LifeModel?, msg: Message) {
        // The outgoing what is always 1, even when answering a what 0 registration.
        val message = Message.obtain(null, 1)
        message.data = msg.data
        try {
            if (mMainMessenger != null) mMainMessenger!!.send(message)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    override fun onBind(intent: Intent?): IBinder {
        return mMessenger.binder
    }

    companion object
}
