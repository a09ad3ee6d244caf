/*
 * Uploads locally stored statistics events as a WorkManager job. It reads the first user row and
 * the event lists keyed by name from the database, and takes the app id from input data. With
 * several keys it posts one JSON map of name to count; with one key it posts that name and its
 * count. Stored events are deleted only after an HTTP success whose head code is 200. A missing
 * user or app id asks for retry; any other error ends in failure.
 */
package com.fenvaro.promotion.statistics.worker

import android.content.Context
import android.text.TextUtils
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.fenvaro.promotion.statistics.api.NetworkService
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.extensions.getAppVersionName
import com.fenvaro.promotion.statistics.po.Event
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

class StatisticsEventWorker2(
    private val context: Context,
    private val parameters: WorkerParameters
) : Worker(context, parameters) {

    /**
     * Lazy, so the database instance is fetched only when doWork first touches it.
     */
    private val statisticsDatabase: StatisticsDatabase by lazy {
        StatisticsDatabase.getInstance(context)
    }

    override fun doWork(): Result {
        // 1. 获取机器码
        val users = statisticsDatabase.statisticsDao().queryUser()
        if (users.isEmpty()) {
            // No machine code stored yet, so WorkManager is asked to run the job again later
            // instead of sending without an id.
            return Result.retry()
        }
        val user = users[0]

        // 2. 获取事件
        val events = statisticsDatabase.statisticsDao().queryEventMap()
        if (events.isEmpty()) {
            // Nothing queued counts as done, so no request is made.
            return Result.success()
        }

        // 3. 获取 APP ID
        val appId = parameters.inputData.getString("app_name")
        // The app id is read from the input key "app_name".
        if (appId.isNullOrEmpty()) {
            return Result.retry()
        }

        // 4. 获取APP 版本号
        val appVer = context.getAppVersionName()

        // 5. 构建 header
        val headers: MutableMap<String, String> = hashMapOf(
            "Content-Type" to "application/x-www-form-urlencoded",
            "Accept" to "application/json",
        )

        // 6. 上传事件
        if (events.size > 1) {// 上传多个事件
            try {
                // Empty lists are dropped and each remaining key maps to its list size, e.g.
                // {"a":[e1,e2], "b":[]} becomes {"a":2}.
                val eventMap =
                    events.mapNotNull {
                        // 过滤空集合
                        if (it.value.isEmpty()) {
                            return@mapNotNull null
                        }
                        it.key to it.value.size
                    }.associate {
                        it.first to it.second
                    }
                // The count map is serialized to a JSON string and sent as the single form field
                // "data".
                val data =
                    Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
                        .adapter<Map<String, Int>>(Map::class.java)
                        .toJson(eventMap)
                val params: MutableMap<String, String> = hashMapOf(
                    "uu" to user.id,
                    "ii" to appId,
                    "app_ver" to appVer,
                    "data" to data,
                )
                val response = NetworkService.getApiService(context)
                    .statisticsEventList(headers, params)
                    .execute()
                if (!response.isSuccessful) {
                    return Result.failure()
                }
                val eventResult = response.body() ?: return Result.failure()
                // An HTTP success alone is not enough; the body's head code must also be 200
                // before anything is deleted.
                if (eventResult.head.code != 200) {
                    return Result.failure()
                }
                // 删除已经上传的事件
                events.values.forEach {
                    // Every list is deleted, including empty ones that were left out of the
                    // payload.
                    statisticsDatabase.statisticsDao().deleteEvent(it)
                }
                return Result.success()
            } catch (e: Exception) {
                // After a caught exception nothing is deleted and control falls to the final
                // failure.
                e.printStackTrace()
            }
        } else {// 上传单个事件
            // Here the map holds exactly one entry, since the empty case returned earlier; the
            // empty Triple fallback leads to the success return below.
            val eventValues = events.entries.iterator().let {
                if (it.hasNext()) {
                    it.next().let { entry ->
                        Triple(entry.key, entry.value, entry.value.size)
                    }
                } else {
                    Triple("", emptyList(), 0)
                }
            }
            val value: List<Event> = eventValues.second
            if (value.isEmpty()) {
                return Result.success()
            }
            try {
                // The first event's own userId wins when non-empty; otherwise the stored machine
                // code is used.
                val userId = if (TextUtils.isEmpty(value[0].userId)) user.id else value[0].userId
                // The count goes as a string, e.g. three stored events send val "3".
                val params: MutableMap<String, String> = hashMapOf(
                    "uu" to userId,
                    "evn" to eventValues.first,
                    "ii" to appId,
                    "app_ver" to appVer,
                    "val" to value.size.toString(),
                )
                val response = NetworkService.getApiService(context)
                    .statisticsEvent(headers, params)
                    .execute()
                if (!response.isSuccessful) {
                    return Result.failure()
                }
                val eventResult = response.body()
                if (eventResult == null) {
                    return Result.failure()
                }
                if (eventResult.head.code != 200) {
                    return Result.failure()
                }
                // 删除已经上传的事件
                statisticsDatabase.statisticsDao().deleteEvent(value)
                return Result.success()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Reached only when an exception was caught in either branch.
        return Result.failure()
    }

}
