/*
 * Resolves the current process name from three sources in order and stops at the first non-empty
 * result. The sources are Application.getProcessName on API 28 and up, then the hidden
 * ActivityThread.currentProcessName through reflection, then a pid scan of ActivityManager's
 * running processes. isMainProcess compares the result with the package name, which Android uses
 * as the name of an app's default process.
 */
package com.fenvaro.tools.applifecycle.utils

import android.annotation.SuppressLint
import android.app.ActivityManager
import android.app.Application
import android.content.Context
import android.os.Build
import android.os.Process
import java.lang.reflect.Method

object ProcessUtils {

    fun getProcessName(context: Context): String? {
        var currentProcessName = getCurrentProcessNameByApplication()

        if (!currentProcessName.isNullOrEmpty()) {
            return currentProcessName
        }
        // Reached below API 28, or when the platform returned an empty name.
        currentProcessName = getCurrentProcessNameByActivityThread()

        if (!currentProcessName.isNullOrEmpty()) {
            return currentProcessName
        }
        currentProcessName = getCurrentProcessNameByActivityManager(context)

        // Returned as is, so it may be null or empty when no running process matches this pid.
        return currentProcessName
    }


    fun getCurrentProcessNameByApplication(): String? {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName()
        }
        return null
    }


    @SuppressLint("PrivateApi")
    fun getCurrentProcessNameByActivityThread(): String? {
        var processName: String? = null
        try {
            // The class is loaded without initialization. Any failure, including a missing or
            // inaccessible method, is caught below and yields null.
            @SuppressLint("PrivateApi") val declaredMethod: Method =
                Class.forName(
                    "android.app.ActivityThread",
                    false,
                    Application::class.java.classLoader
                )
                    .getDeclaredMethod("currentProcessName")
            declaredMethod.setAccessible(true)
            // The method is static, so the receiver is null and no arguments are passed.
            val invoke: Any? = declaredMethod.invoke(null, *arrayOfNulls<Any>(0))
            if (invoke is String) {
                processName = invoke
            }
        } catch (ignore: Throwable) {
            ignore.printStackTrace()
        }
        return processName
    }


    fun getCurrentProcessNameByActivityManager(context: Context): String? {
        var currentProcessName: String? = null
        val pid = Process.myPid()
        val mActivityManager: ActivityManager =
            context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val runningAppProcesses = mActivityManager.runningAppProcesses
        // A null list skips the scan and yields null.
        if (runningAppProcesses != null) {
            for (appProcess in runningAppProcesses) {
                if (appProcess.pid == pid) {
                    currentProcessName = appProcess.processName
                    break
                }
            }
        }
        return currentProcessName
    }


    fun isMainProcess(context: Context): Boolean {
        val processName = getProcessName(context)
        // Example: for package com.example.app, a process named com.example.app:remote fails this
        // equality, so only the default process returns true.
        return processName != null && processName == context.packageName
    }


}
