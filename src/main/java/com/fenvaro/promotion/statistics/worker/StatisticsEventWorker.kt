/*
 * WorkManager worker that uploads the locally stored events for the stored user and then deletes
 * them. It asks for a retry while no user row exists or the app_name input is missing, and
 * succeeds at once when there are no events. With two or more event names it sends one batch
 * request carrying a JSON count per name; with exactly one name it sends that name and its count.
 * Events are deleted only after a 200 head code; any other response or an exception yields failure
 * and keeps the events.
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
import com.fenvaro.promotion.statistics.po.User
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import java.util.ArrayList
import java.util.LinkedHashMap

class StatisticsEventWorker(val context: Context, val parameters: WorkerParameters) :
    Worker(context, parameters) {

    /**
     * The database instance is obtained lazily on first use inside doWork.
     */
    val statisticsDatabase by lazy {
        StatisticsDatabase.getInstance(this.context)
    }

    override fun doWork(): Result {
        val statisticsDao = statisticsDatabase.statisticsDao()
        val queryUser = statisticsDao.queryUser()
        val user: User
        // No user row means statisticsUser has not yet stored a successful upload, so the work is
        // retried later.
        if (queryUser.isEmpty()) {
            return Result.retry()
        } else {
            user = queryUser[0]
        }
        val eventMap = statisticsDao.queryEventMap()
        if (eventMap.isEmpty()) {
            return Result.success()
        }
        val appName = parameters.inputData.getString("app_name")
        // Missing or empty app_name in the input data retries instead of failing.
        if (null == appName || TextUtils.isEmpty(appName)) {
            return Result.retry()
        }
        val appVer = context.getAppVersionName()
        val headMap = HashMap<String, String?>()
        headMap["Content-Type"] = "application/x-www-form-urlencoded"
        headMap["Accept"] = "application/json"
        return try {
            // Two or more distinct event names take the batch path.
            if (eventMap.size > 1) {
                val bodyMap = HashMap<String, String>()
                // Per-name row counts in map order, skipping empty groups: three "open" rows and
                // one "share" row give {"open":3,"share":1}.
                val dataMap = LinkedHashMap<String, Int>()
                for ((key, value) in eventMap.entries) {
                    if (value.isEmpty()) {
                        continue
                    }
                    dataMap[key] = value.size
                }
                val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
                val json = moshi.adapter(Map::class.java).toJson(dataMap)

                bodyMap["uu"] = user.id
                bodyMap["ii"] = appName
                bodyMap["app_ver"] = appVer
                bodyMap["data"] = json

                val execute =
                    NetworkService.getApiService(context).statisticsEventList(headMap, bodyMap)
                        .execute()
                val success = if (execute.isSuccessful) {
                    // A null body or head counts as failure.
                    execute.body()?.head?.code == 200
                } else {
                    false
                }
                if (!success) {
                    return Result.failure()
                }

                // Every group is deleted after a successful batch, including any skipped empty
                // one.
                for (events in eventMap.values) {
                    statisticsDao.deleteEvent(events)
                }
            } else {
                var eventName = ""
                var eventList: List<Event> = ArrayList()
                // The map has exactly one entry here; its name and rows are taken.
                for ((key, value) in eventMap) {
                    eventName = key
                    eventList = value
                    break
                }

                if (eventList.isEmpty()) {
                    return Result.success()
                }
                val bodyMap = HashMap<String, String>()

                // Prefers the event's own user id and falls back to the stored user's id when it
                // is empty.
                val uid = if (TextUtils.isEmpty(eventList[0].userId)) {
                    user.id
                } else {
                    eventList[0].userId
                }

                bodyMap["uu"] = uid
                bodyMap["evn"] = eventName
                bodyMap["ii"] = appName
                bodyMap["app_ver"] = appVer
                // "val" carries the number of rows stored under this event name.
                bodyMap["val"] = eventList.size.toString()

                val execute =
                    NetworkService.getApiService(context).statisticsEvent(headMap, bodyMap)
                        .execute()
                val success = if (execute.isSuccessful) {
                    execute.body()?.head?.code == 200
                } else {
                    false
                }
                if (!success) {
                    return Result.failure()
                }

                statisticsDao.deleteEvent(eventList)
            }
            Result.success()
        } catch (e: Exception) {
            e.printStackTrace()
            Result.failure()
        }
    }
}
