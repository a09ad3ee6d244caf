/*
 * Built through Builder, after which init registers the activity callbacks and binds
 * ActivityLifeService. Each activity start and stop moves a counter, and a step to or from zero
 * outside a configuration change produces a LifeModel. On connecting, the main process sends
 * message 0 carrying replyMessenger so the service can pass other processes' models back, while
 * any other process flushes the models it queued before binding as message 1. Activity callbacks,
 * service connection callbacks and the reply handler all run on the main thread, so the fields are
 * touched from one thread.
 */
package com.fenvaro.tools.applifecycle

import android.app.Activity
import android.app.Application
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import android.util.Log
import com.fenvaro.tools.applifecycle.listener.OnLifeCallBackListener
import com.fenvaro.tools.applifecycle.model.LifeModel
import com.fenvaro.tools.applifecycle.service.ActivityLifeService
import com.fenvaro.tools.applifecycle.utils.ProcessUtils

/**
 * Tells the listener when a process of the app comes to the foreground or goes to the background,
 * counting its started activities. The main process hears its own changes directly and those of
 * the other processes through ActivityLifeService, to which it registers a reply Messenger; the
 * other processes send their changes there.
 */
class AppLifeCallback private constructor(
    private val application: Application,
    private val isDebug: Boolean,
    private val listener: OnLifeCallBackListener?
) : Application.ActivityLifecycleCallbacks {

    class Builder {
        private var isDebug = false
        private var listener: OnLifeCallBackListener? = null

        fun setIsDebug(isDebug: Boolean) = apply { this.isDebug = isDebug }

        fun setOnLifeCallBackListener(listener: OnLifeCallBackListener) = apply { this.listener = listener }

        fun build(application: Application) = AppLifeCallback(application, isDebug, listener)
    }

    /**
     * When the process name can't be found the package name is used, which makes this process
     * count as the main one.
     */
    private val processName = ProcessUtils.getProcessName(application) ?: application.packageName
    private val isMainProcess = processName == application.packageName
    private var startedCount = 0
    private var isChangingConfigurations = false
    /**
     * True only for the first LifeModel this process builds; cleared right after.
     */
    private var isFirstTime = true
    private var serviceMessenger: Messenger? = null
    /**
     * Changes of a non-main process made before the service connects, sent in order once it does.
     */
    private val pendingModels = ArrayList<LifeModel>()

    private val replyMessenger = Messenger(Handler(Looper.getMainLooper()) { msg ->
        msg.data.classLoader = LifeModel::class.java.classLoader
        val model: LifeModel? = msg.data.getParcelable("model")
        // The main process's own changes are told directly, so only other processes' are taken.
        if (model != null && model.processName != processName) notifyListener(model)
        true
    })

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            if (service == null) return
            serviceMessenger = Messenger(service)
            if (isMainProcess) {
                // Message 0 carries no model, only replyTo, registering this process to hear the
                // others.
                send(0, null)
            } else {
                pendingModels.forEach { send(1, it) }
            }
            // The main process never queues, because it notifies its listener directly, so this
            // only empties a non-main process's queue.
            pendingModels.clear()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // From here until onServiceConnected runs again, the changes of a non-main process are
            // queued.
            serviceMessenger = null
        }
    }

    fun init() {
        application.registerActivityLifecycleCallbacks(this)
        application.bindService(Intent(application, ActivityLifeService::class.java), connection, Context.BIND_AUTO_CREATE)
    }

    private fun send(what: Int, model: LifeModel?) {
        val message = Message.obtain(null, what)
        message.data = Bundle().apply { if (model != null) putParcelable("model", model) }
        // Only the registration message carries the reply Messenger; with no service bound,
        // serviceMessenger is null and nothing is sent.
        if (what == 0) message.replyTo = replyMessenger
        try {
            serviceMessenger?.send(message)
        } catch (e: RemoteException) {
            e.printStackTrace()
        }
    }

    private fun onForegroundChanged(isForeground: Boolean) {
        val model = LifeModel(processName, isForeground, isFirstTime)
        isFirstTime = false
        if (isDebug) Log.d("AppLifeCallback", model.toString())
        when {
            isMainProcess -> notifyListener(model)
            serviceMessenger != null -> send(1, model)
            else -> pendingModels.add(model)
        }
    }

    private fun notifyListener(model: LifeModel) {
        listener?.onProcessForeground(model.isForeground, model.processName, model.isFirstTime)
    }

    override fun onActivityStarted(activity: Activity) {
        startedCount++
        if (startedCount == 1 && !isChangingConfigurations) onForegroundChanged(true)
        // Cleared on every start, so only the start right after a configuration-change stop is
        // skipped.
        isChangingConfigurations = false
    }

    override fun onActivityStopped(activity: Activity) {
        startedCount--
        // An activity recreated for a configuration change starts again at once, so the app is
        // not counted as gone to the background and back.
        isChangingConfigurations = activity.isChangingConfigurations
        // E.g. rotating with one activity: the stop gives 0 with the flag set, so no background;
        // the new start gives 1 but sees the flag, so no foreground, then clears it.
        if (startedCount == 0 && !isChangingConfigurations) onForegroundChanged(false)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
    override fun onActivityResumed(activity: Activity) {}
    override fun onActivityPaused(activity: Activity) {}
    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
    override fun onActivityDestroyed(activity: Activity) {}
}
