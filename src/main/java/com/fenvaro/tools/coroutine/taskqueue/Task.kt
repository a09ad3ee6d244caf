/*
 * Pairs an id with a block that starts the task's Job and receives the task itself; doNextTask
 * unlocks any held mutex, then clears it.
 */
package com.fenvaro.tools.coroutine.taskqueue

import kotlinx.coroutines.Job
import kotlinx.coroutines.sync.Mutex

class Task(
    val taskId: String,
    val block: (Task) -> Job,
) {
    var mutex: Mutex? = null

    fun doTask(): Job = block.invoke(this)

    fun doNextTask() {
        if (mutex != null && mutex!!.isLocked) {
            mutex?.unlock()
        }
        mutex = null
    }
}
