/*
 * Context helpers that read the debug flag and app name from an Application implementing
 * IStatisticsConfig, read the package version name, and report the stored user to the statistics
 * server at most once per calendar day. statisticsUser reads the single user row or makes a new
 * one, posts it through NetworkService, and writes the upload time to the database only after a
 * response whose head code is 200. A new user is therefore not stored until its first upload
 * succeeds, so a failed first upload means the next call generates another UUID.
 */
package com.fenvaro.promotion.statistics.extensions

import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.text.TextUtils
import androidx.annotation.WorkerThread
import com.fenvaro.promotion.statistics.IStatisticsConfig
import com.fenvaro.promotion.statistics.api.NetworkService
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.exception.StatisticsConfigException
import com.fenvaro.promotion.statistics.po.User
import com.fenvaro.promotion.statistics.po.UserResult
import java.util.Calendar
import java.util.UUID

/**
 * False when the application context is not an Application or does not implement
 * IStatisticsConfig.
 */
fun Context.isDebug(): Boolean {
    val app = getApplication()
    return if (app is IStatisticsConfig) {
        app.isDebug()
    } else {
        false
    }
}

fun Context.getApplication(): Application? {
    val app = applicationContext
    if (app is Application) {
        return app
    }
    return null
}

fun Context.getAppVersionName(): String {
    val packageInfo: PackageInfo = try {
        packageManager.getPackageInfo(packageName, 0)
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        // Falls back to "1.0.0" when the package lookup fails.
        return "1.0.0"
    }
    return packageInfo.versionName
}

@Suppress("unused")
@Throws
fun Context.getAppName(): String? {
    val app = getApplication()
    return if (null != app) {
        if (app is IStatisticsConfig) {
            if (TextUtils.isEmpty(app.appName()))
                throw StatisticsConfigException()
            else app.appName()
        } else {
            throw StatisticsConfigException()
        }
    } else {
        null
    }
}

@Suppress("unused")
@WorkerThread
fun Context.statisticsUser(statisticsDatabase: StatisticsDatabase, appName: String?): Boolean {
    // Only the first row is used; with no rows a user with a random UUID is built in memory and
    // stays unsaved until the upload succeeds.
    val queryUser = statisticsDatabase.statisticsDao().queryUser()
    val user: User
    val newUser: Boolean = if (queryUser.isEmpty()) {
        user = User(UUID.randomUUID().toString())
        true
    } else {
        user = queryUser[0]
        false
    }
    // A null or empty appName skips both the upload and the database and yields false.
    return if (!TextUtils.isEmpty(appName)) {
        user.appName = appName!!
        user.appVer = getAppVersionName()
        if (!newUser) {
            // Builds the next midnight after the last upload: an upload at 15:30 is truncated to
            // 00:00 of that day and one day is added, so any call before the following midnight
            // returns true without a request.
            val calendar: Calendar = Calendar.getInstance()
            calendar.timeInMillis = user.uploadTime
            calendar.set(Calendar.SECOND, 0)
            calendar.set(Calendar.MINUTE, 0)
            calendar.set(Calendar.HOUR_OF_DAY, 0)
            calendar.set(Calendar.MILLISECOND, 0)
            calendar.add(Calendar.DAY_OF_MONTH, 1)
            if (System.currentTimeMillis() < calendar.timeInMillis) {
                return true
            }
        }
        try {
            val headMap = HashMap<String, String?>()
            headMap["Content-Type"] = "application/x-www-form-urlencoded"
            headMap["Accept"] = "application/json"

            val bodyMap = HashMap<String, String>()
            bodyMap["uu"] = user.id
            // "aa" is "1" only for a user that has no stored row yet.
            bodyMap["aa"] = if (newUser) "1" else "0"
            bodyMap["ii"] = user.appName
            bodyMap["app_ver"] = user.appVer
            bodyMap["rr"] = System.currentTimeMillis().toString()
            val response = NetworkService.getApiService(applicationContext)
                .statisticsUser(
                    headMap, bodyMap
                ).execute()
            return if (response.isSuccessful) {
                val result: UserResult? = response.body()
                if (null == result) {
                    false
                } else {
                    // Only head code 200 persists the upload time: a new user is inserted with the
                    // current time, an existing one has its upload_time updated.
                    if (result.head.code == 200) {
                        if (newUser) {
                            user.uploadTime = System.currentTimeMillis()
                            statisticsDatabase.statisticsDao().insertUser(user)
                        } else {
                            statisticsDatabase.statisticsDao().updateUser(
                                user.id,
                                System.currentTimeMillis()
                            )
                        }
                        true
                    } else {
                        false
                    }
                }
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    } else {
        false
    }
}
