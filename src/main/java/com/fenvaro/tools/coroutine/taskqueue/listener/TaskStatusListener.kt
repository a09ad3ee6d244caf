/*
 * Callback contract reporting when a task, identified by its string id, starts and completes.
 */
package com.fenvaro.tools.coroutine.taskqueue.listener

interface TaskStatusListener {
    fun onTaskCompleted(taskId: String)
    fun onTaskStarted(taskId: String)
}
