/*
 * Tests usage statistics under a bare Application, unless a test sets another. Two tests drive the
 * open counter that CollectOpenInit keeps in the music_share_date preferences, and read what
 * reached Firebase Analytics or the stored count. Two tests run the statistics client against a
 * local StatisticsServer: one calls both event workers directly, the other lets App Startup run
 * the app's initializers. Process-wide statics are reset by reflection, so no earlier test's
 * client, database, live-activity count or initializer carries over.
 */
package com.fenvaro.note2

import android.app.Activity
import android.app.Application
import android.content.Context
import android.text.format.DateUtils
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.futures.SettableFuture
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import androidx.work.workDataOf
import com.fenvaro.promotion.statistics.api.NetworkService
import com.fenvaro.promotion.statistics.db.StatisticsDatabase
import com.fenvaro.promotion.statistics.extensions.statisticsUser
import com.fenvaro.promotion.statistics.server.StatisticsServer
import com.fenvaro.promotion.statistics.worker.StatisticsEventWorker
import com.fenvaro.promotion.statistics.worker.StatisticsEventWorker2
import com.google.firebase.analytics.FirebaseAnalytics
import java.util.UUID
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import net.fenvaro.android.collect.CollectOpenInit
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UsageAnalyticsTest {
    private val app = ApplicationProvider.getApplicationContext<Application>()

    /** The statistics client (with the first address it was built with) and database are process-wide. */
    @Before
    fun newClientAndDatabase() {
        // Both fields are private statics, so access is forced and set(null, null) clears them.
        // The next use then builds a new client for this test's address and a new database.
        NetworkService::class.java.getDeclaredField("apiService").apply { isAccessible = true }.set(null, null)
        StatisticsDatabase::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    @Test
    fun thirdOpenAndSecondDayAreCountedOnce() {
        // Two earlier opens, the first one two days back. The next open is the third and falls on
        // a later day, and the test expects OpenTime3 and OpenDay2 for it.
        app.getSharedPreferences("music_share_date", Context.MODE_PRIVATE).edit()
            .putInt("Collect.openTime", 2)
            .putLong("Collect.fstOpenTime", System.currentTimeMillis() - 2 * DateUtils.DAY_IN_MILLIS)
            .commit()
        // No activity of an earlier test counts as alive.
        Class.forName("net.fenvaro.android.collect.CollectOpenInitKt").getDeclaredField("AcCount")
            .apply { isAccessible = true }.setInt(null, 0)
        // Called directly because the bare Application set by @Config starts nothing on its own.
        CollectOpenInit().create(app)
        val analytics = FirebaseAnalytics.getInstance(app)
        // Events already logged are dropped from the comparison by their count.
        val before = analytics.loggedEvents.map { it.name }

        // Two opens, each a first activity after none was alive; the second one logs nothing.
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy()
        val end = System.currentTimeMillis() + 10_000
        // Logging does not happen on the test thread, so this polls for up to 10 s until two new
        // events arrive.
        while (analytics.loggedEvents.size < before.size + 2 && System.currentTimeMillis() < end) Thread.sleep(10)
        Robolectric.buildActivity(Activity::class.java).setup().pause().stop().destroy()
        // The second open gets 500 ms to log anything. An extra event would show in the list
        // below.
        Thread.sleep(500)
        val logged = analytics.loggedEvents.map { it.name }.drop(before.size)
        // Sorted, so the order the two events were logged in does not matter.
        assertEquals(listOf("OpenDay2", "OpenTime3"), logged.sorted())
    }

    @Test
    fun aRotationIsNoNewOpen() {
        val sp = app.getSharedPreferences("music_share_date", Context.MODE_PRIVATE)
        // One earlier open, so the first activity brings the count to 2.
        sp.edit().putInt("Collect.openTime", 1).commit()
        Class.forName("net.fenvaro.android.collect.CollectOpenInitKt").getDeclaredField("AcCount")
            .apply { isAccessible = true }.setInt(null, 0)
        CollectOpenInit().create(app)

        val controller = Robolectric.buildActivity(Activity::class.java).setup()
        val end = System.currentTimeMillis() + 10_000
        while (sp.getInt("Collect.openTime", 0) < 2 && System.currentTimeMillis() < end) Thread.sleep(10)
        // recreate destroys and rebuilds the activity as a configuration change does. The count
        // must stay at 2.
        controller.recreate()
        Thread.sleep(500)
        assertEquals(2, sp.getInt("Collect.openTime", 0))
    }

    @Test
    fun workersSendQueuedEventsToTheServer() {
        val server = StatisticsServer(0)
        // The package info is changed in place, so later reads of versionName in this test return
        // 1.0.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionName = "1.0"
        try {
            // The base URL is stored before the database and client are made, so the client built
            // next points at this server.
            app.getSharedPreferences("statistics", Context.MODE_PRIVATE).edit()
                .putString("statistics_base_url", server.url).commit()
            // runBlocking holds the test thread while the database, network and worker calls run
            // on Dispatchers.IO.
            runBlocking(Dispatchers.IO) {
                val database = StatisticsDatabase.getInstance(app)
                assertTrue(app.statisticsUser(database, "Notes"))
                assertEquals(1, server.getUsers("Notes").size)

                // Two "open" events and one "share" event. After the first worker, the server
                // totals are open 2 and share 1, and the local table is empty.
                queue(database, 1L to "open", 2L to "open", 3L to "share")
                assertEquals(ListenableWorker.Result.success(), StatisticsEventWorker(app, parameters()).doWork())
                assertEquals(2, server.getEventTotal("Notes", "open"))
                assertEquals(1, server.getEventTotal("Notes", "share"))
                assertTrue(database.statisticsDao().queryEventMap().isEmpty())

                // One more "open" for the second worker. The server's total goes from 2 to 3, so
                // both workers add to the same totals.
                queue(database, 4L to "open")
                assertEquals(ListenableWorker.Result.success(), StatisticsEventWorker2(app, parameters()).doWork())
                assertEquals(3, server.getEventTotal("Notes", "open"))
                assertTrue(database.statisticsDao().queryEventMap().isEmpty())
            }
        } finally {
            // Stopped in finally so that a failed assert does not leave the server running.
            server.stop()
        }
    }

    @Test
    @Config(application = NoteApplication::class)
    fun aStartRegistersTheUserWithTheServer() {
        val server = StatisticsServer(0)
        try {
            app.getSharedPreferences("statistics", Context.MODE_PRIVATE).edit()
                .putString("statistics_base_url", server.url).commit()
            // A new process: App Startup and WorkManager have run for no earlier test's app.
            AppInitializer::class.java.getDeclaredField("sInstance").apply { isAccessible = true }.set(null, null)
            // Clearing the delegate lets WorkManager be set up again by the startup provider.
            WorkManagerImpl.setDelegate(null)
            // Creating the startup provider under its authority runs the initializers App Startup
            // finds in the manifest, as a process start would.
            Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
            // Registration happens in the background, so the looper runs until exactly one Notes
            // user has reached the server.
            waitFor { server.getUsers("Notes").size == 1 }
        } finally {
            server.stop()
        }
    }

    /**
     * Writes rows straight into the event table with empty user ids. execSQL binds the id, name
     * and user id to the three placeholders in order.
     */
    private fun queue(database: StatisticsDatabase, vararg events: Pair<Long, String>) {
        for ((id, name) in events) {
            database.openHelper.writableDatabase.execSQL(
                "INSERT INTO event (event_id, event, user_id) VALUES (?, ?, ?)", arrayOf(id, name, "")
            )
        }
    }

    /**
     * Builds WorkerParameters by hand so a worker can be constructed and doWork called without
     * WorkManager scheduling it. The input data carries app_name Notes. One single-thread executor
     * serves as both the background and task executor. The two lambdas answer progress and
     * foreground updates with futures that are never completed.
     */
    private fun parameters(): WorkerParameters {
        val executor = Executors.newSingleThreadExecutor()
        return WorkerParameters(
            UUID.randomUUID(), workDataOf("app_name" to "Notes"), emptyList(), WorkerParameters.RuntimeExtras(),
            0, 0, executor, WorkManagerTaskExecutor(executor), WorkerFactory.getDefaultWorkerFactory(),
            { _, _, _ -> SettableFuture.create<Void>() }, { _, _, _ -> SettableFuture.create<Void>() }
        )
    }
}
