/*
 * Background job that refreshes VIP state about once a day: start enqueues a unique periodic
 * request, and each run asks the API to restore VIP state.
 */
package fenvaro.iab.lib.vip.utils.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.CoroutineWorker
import androidx.work.ExistingPeriodicWorkPolicy
import androidx.work.NetworkType
import androidx.work.PeriodicWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import fenvaro.iab.lib.vip.KuxunVipApi
import java.util.concurrent.TimeUnit

class KuxunVipWorker(
    context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {
    companion object {
        fun start(context: Context) {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // The interval and the flex are both 24 hours, so each run may fall anywhere in its
            // day, and the first run waits a day.
            val periodicWorkRequest = PeriodicWorkRequest.Builder(
                KuxunVipWorker::class.java,
                24L, TimeUnit.HOURS,
                24L, TimeUnit.HOURS
            )
                .setInitialDelay(24L, TimeUnit.HOURS)
                .setConstraints(constraints)
                .build()
            // The unique name with UPDATE keeps a single job, so a repeated start updates it
            // instead of adding another.
            WorkManager.getInstance(context)
                .enqueueUniquePeriodicWork(
                    "KuxunVipWorker",
                    ExistingPeriodicWorkPolicy.UPDATE,
                    periodicWorkRequest
                )
        }
    }
    override suspend fun doWork(): Result {
        // Success is returned whenever the call completes, so no retry is requested.
        KuxunVipApi.get().restoreVipStateAsync()
        return Result.success()
    }
}
