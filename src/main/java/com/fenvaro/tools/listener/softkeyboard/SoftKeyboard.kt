package com.fenvaro.tools.listener.softkeyboard

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Tells its listeners when the soft keyboard of the resumed activity opens, changes height or
 * closes. It watches each activity while it is resumed, once installed by SoftKeyboardInitializer.
 */
object SoftKeyboard {

    interface SoftKeyboardListener {
        /**
         * keyboardHeight is the keyboard's height and bottomOffset the height of the window it
         * covers, both in pixels.
         */
        fun onOpen(keyboardHeight: Int, bottomOffset: Int)

        fun onClose()

        /**
         * Called after onOpen or onClose with the new height, which is 0 once the keyboard closed.
         */
        fun onHeightChanged(keyboardHeight: Int, bottomOffset: Int) {}
    }

    private val listeners = LinkedHashSet<SoftKeyboardListener>()
    private var observer: KeyboardObserver? = null
    private var isOpen = false
    private var isInstalled = false

    private val callback = object : KeyboardObserver.Callback {
        override fun onKeyboardHeightChanged(softkeyboardHeight: Int, softkeyboardBottomOffset: Int) {
            if (softkeyboardHeight > 0) {
                isOpen = true
                listeners.toList().forEach { it.onOpen(softkeyboardHeight, softkeyboardBottomOffset) }
            } else if (isOpen) {
                isOpen = false
                listeners.toList().forEach { it.onClose() }
            } else {
                return
            }
            listeners.toList().forEach { it.onHeightChanged(softkeyboardHeight, softkeyboardBottomOffset) }
        }
    }

    private val activityCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            stopWatching()
            val keyboardObserver = KeyboardObserver.create(activity, false)
            keyboardObserver.addCallback(callback)
            observer = keyboardObserver
            // The popups that measure the keyboard need the window, which is attached after
            // onResume; a posted task runs once it is.
            val decorView = activity.window.decorView
            decorView.post {
                if (observer === keyboardObserver && !activity.isFinishing && decorView.windowToken != null) {
                    keyboardObserver.watch(false)
                }
            }
        }

        override fun onActivityPaused(activity: Activity) {
            stopWatching()
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}
        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    private fun stopWatching() {
        observer?.let {
            it.removeCallback(callback)
            it.unwatch()
        }
        observer = null
        isOpen = false
    }

    internal fun install(application: Application) {
        if (isInstalled) return
        isInstalled = true
        application.registerActivityLifecycleCallbacks(activityCallbacks)
    }

    fun addSoftKeyboardListener(listener: SoftKeyboardListener) {
        listeners.add(listener)
    }

    fun removeSoftKeyboardListener(listener: SoftKeyboardListener) {
        listeners.remove(listener)
    }
}
