/*
 * At app startup, AndroidX App Startup registers the activity-counting callbacks through this
 * class; it does nothing for a non-Application context. It also starts the usage statistics off
 * the main thread: the user is reported, then the queued events are sent through WorkManager,
 * which App Startup initializes first.
 */
package net.fenvaro.android.collect

import android.app.Application
import android.content.Context
import androidx.startup.Initializer
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.WorkManagerInitializer
import androidx.work.workDataOf
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.extensions.getAppName
import com.fenvaro.promotion.statistics.extensions.statisticsUser
import com.fenvaro.promotion.statistics.worker.StatisticsEventWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class CollectOpenInit : Initializer<Unit> {
    override fun create(context: Context) {
        if (context !is Application)
            return
        context.registerActivityLifecycleCallbacks(AcCallback)
        GlobalScope.launch(Dispatchers.IO) {
            val appName = context.getAppName()
            context.statisticsUser(StatisticsDatabase.getInstance(context), appName)
            WorkManager.getInstance(context).enqueue(
                OneTimeWorkRequestBuilder<StatisticsEventWorker>().setInputData(workDataOf("app_name" to appName)).build()
            )
        }
    }

    override fun dependencies() = listOf(WorkManagerInitializer::class.java)

}
