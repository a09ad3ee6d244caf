package com.fenvaro.note2.backup

import com.fenvaro.tools.coroutine.taskqueue.Task
import com.fenvaro.tools.coroutine.taskqueue.TaskQueueManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Job
import org.junit.Assert.assertTrue
import org.junit.Test

/** The queue that runs the per-note cloud uploads one at a time, keyed by note id. */
class CloudBackupQueueTest {

    private val queue = TaskQueueManager()

    /** Adds a task for note 2 and tells whether its upload was started. */
    private fun nextNoteStarts(): Boolean {
        val started = CountDownLatch(1)
        queue.addTask(Task("2") { started.countDown(); Job() })
        return started.await(2, TimeUnit.SECONDS)
    }

    @Test
    fun aNoteIsUploadedAfterTheUploadBeforeItWasCancelled() {
        queue.addTask(Task("1") { Job().apply { cancel() } })
        assertTrue(nextNoteStarts())
    }

    @Test
    fun aNoteIsUploadedAfterAnUploadThatCouldNotStart() {
        queue.addTask(Task("1") { error("no drive") })
        Thread.sleep(200)
        assertTrue(nextNoteStarts())
    }
}
