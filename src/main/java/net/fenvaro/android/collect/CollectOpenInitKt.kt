/*
 * Records app opens for Firebase Analytics. The lifecycle callbacks count live activities, and
 * when an activity is created while none exist, two background jobs start. One adds one to a
 * stored open count and logs a milestone event at certain counts. The other stores the first-open
 * time once, then logs a one-time event when today is 2, 3 or 7 calendar days after it. Both jobs
 * use the same preferences file.
 */
@file:JvmName("CollectOpenInitKt")

package net.fenvaro.android.collect

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.text.format.DateUtils
import androidx.core.content.edit
import com.google.firebase.analytics.FirebaseAnalytics
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * Activities created minus activities destroyed; zero means none is alive, so the next creation
 * counts as a new open.
 */
private var AcCount = 0

/** True between the destruction of an activity for a configuration change and its re-creation. */
private var AcChanging = false

internal val AcCallback = object : Application.ActivityLifecycleCallbacks{
    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityDestroyed(activity: Activity) {
        --AcCount
        AcChanging = activity.isChangingConfigurations
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (AcCount == 0 && !AcChanging) {
            collectOpenTime(activity.applicationContext)
            collectOpenDate(activity.applicationContext)
        }
        AcChanging = false
        ++AcCount
    }

    override fun onActivityResumed(activity: Activity) {
    }

}


@SuppressLint("InvalidAnalyticsName")
private fun collectOpenTime(context: Context) {
    GlobalScope.launch(Dispatchers.IO) {
        // 收集打开次数事件
        val sp = context.getSharedPreferences("music_share_date", Context.MODE_PRIVATE)
        val k = "Collect.openTime"

        // 读取已保存的次数并加一
        val i = 1 + sp.getInt(k, 0)

        // 按打开次数确定事件
        val eventName = when (i) {
            3 -> "OpenTime3"
            5 -> "OpenTime5"
            10 -> "OpenTime10"
            20 -> "OpenTime20"
            else -> null
        }

        // 上报事件
        if (eventName != null)
            FirebaseAnalytics.getInstance(context)
                .logEvent(eventName, null)

        // 缓存打开次数
        sp.edit {
            putInt(k, i)
        }
    }
}

@SuppressLint("InvalidAnalyticsName")
private fun collectOpenDate(context: Context) {
    GlobalScope.launch(Dispatchers.IO) {
        val sp = context.getSharedPreferences("music_share_date", Context.MODE_PRIVATE)

        val k0 = "Collect.fstOpenTime"
        val k1 = "Collect.collectOpenDay"

        // 缓存首次打开时间
        var oi = sp.getLong(k0, 0L)
        if (oi == 0L) {
            oi = System.currentTimeMillis()
            // not Commit
            sp.edit {
                putLong(k0, oi)
            }
        }

        // Days are compared as yyyyMMdd strings in the default time zone, so calendar dates decide
        // rather than elapsed hours: a first open on the 1st matches the two-day entry at any time
        // on the 3rd.
        val df = SimpleDateFormat("yyyyMMdd", Locale.US)
        val oidStr = df.format(Date(oi))
        val tt = System.currentTimeMillis()

        // 计算各个事件
        val eventName = when (oidStr) {
            df.format(Date(tt - DateUtils.DAY_IN_MILLIS * 2)) -> "OpenDay2"
            df.format(Date(tt - DateUtils.DAY_IN_MILLIS * 3)) -> "OpenDay3"
            df.format(Date(tt - DateUtils.WEEK_IN_MILLIS)) -> "OpenDay7"
            else -> null
        }

        // 上报事件
        if (eventName != null) {
            // The per-event flag makes each day event log at most once, even if the app is opened
            // several times that day.
            if (sp.getBoolean("$k1.$eventName", false).not()){
                FirebaseAnalytics.getInstance(context)
                    .logEvent(eventName, null)
                // not Commit
                sp.edit {
                    putBoolean("$k1.$eventName", true)
                }
            }
        }
    }
}
