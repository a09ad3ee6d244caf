/*
 * Runs keyed tasks one at a time on an IO scope. addTask stores a task under its id and calls
 * initLoop, which passes one waiting task to tryHandleTask. mLock stays held from a task's start
 * until its Job completes. The completion handler then clears currentTask, releases the lock,
 * notifies the listener and starts the next waiting task.
 */
package com.fenvaro.tools.coroutine.taskqueue

import com.fenvaro.tools.coroutine.taskqueue.listener.TaskStatusListener
import java.util.NoSuchElementException
import java.util.concurrent.ConcurrentHashMap
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

/**
 * 任务队列管理，支持挂起，重启，一次只执行一个任务
 */
class TaskQueueManager {
    private var mCoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private var mLock = Mutex()

    private var loopJob: Job? = null

    // 等待执行的任务，按任务 ID 存储
    private val waitingTasks = ConcurrentHashMap<String, Task>()

    // 当前执行的任务
    private var currentTask: Pair<Task?, Job?> = Pair(null, null)

    private var taskJob: Job? = null

    private var taskStatusListener: TaskStatusListener? = null

    fun initLoop() {
        loopJob?.cancel()
        loopJob = mCoroutineScope.launch {
            val currentTaskJob = currentTask.second
            // Another task is still active, and its completion handler will pick up the waiting
            // tasks.
            if (currentTaskJob != null && currentTaskJob.isActive) {
                return@launch
            }
            // ConcurrentHashMap keeps no insertion order, so the first entry is not necessarily
            // the oldest.
            if (waitingTasks.isNotEmpty()) {
                // 只处理第一个等待中的任务
                for (entry in waitingTasks) {
                    tryHandleTask(entry.value)
                    break
                }
            }
        }
    }

    suspend fun tryHandleTask(task: Task?) {
        if (task == null) return
        // Held until the started Job completes, so a second call waits here while a task runs.
        mLock.lock()
        var started = false
        try {
            // Skips a task that was replaced under the same id or removed while this call waited
            // for the lock.
            if (waitingTasks[task.taskId] !== task) {
                mLock.unlock()
                return
            }
            val work = task.doTask()
            taskJob = work
            // 记录当前正在执行的任务及其 Job
            currentTask = Pair(task, work)
            // 从挂起任务映射中移除已开始的任务
            waitingTasks.remove(task.taskId)
            taskJob?.invokeOnCompletion {
                // A task cancelled by addTask no longer matches currentTask, so it gets no
                // completion callback.
                if (currentTask.second === work) {
                    currentTask = Pair(null, null)
                    if (mLock.isLocked) {
                        mLock.unlock()
                    }
                    taskStatusListener?.onTaskCompleted(task.taskId)
                    mCoroutineScope.launch {
                        if (waitingTasks.isEmpty()) return@launch
                        // tryHandleTask returns Unit, which is non-null, so only the first entry
                        // in iteration order is tried.
                        try {
                            // 尝试取出下一个任务
                            waitingTasks.firstNotNullOf { entry -> tryHandleTask(entry.value) }
                        } catch (e: NoSuchElementException) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            started = true
            taskStatusListener?.onTaskStarted(task.taskId)
        } catch (e: Exception) {
            e.printStackTrace()
            // If doTask threw, the entry is dropped only while it still maps to this task, and the
            // lock is released.
            if (!started) {
                waitingTasks.remove(task.taskId, task)
                mLock.unlock()
            }
        }
    }

    /**
     * 添加任务
     */
    fun addTask(task: Task) {
        // Re-adding the running id cancels its Job and frees the lock so the new task starts at
        // once.
        if (currentTask.first?.taskId == task.taskId) {
            // 重启任务
            currentTask = Pair(null, null)
            taskJob?.cancel()
            // 立即启动
            if (mLock.isLocked) {
                mLock.unlock()
            }
        } else {
            waitingTasks[task.taskId]?.let { item ->
                waitingTasks.remove(item.taskId)
            }
        }
        waitingTasks[task.taskId] = task
        initLoop()
    }

    fun isTaskRunning(taskId: String): Boolean {
        // Both the id and an active Job must match, so a finished task reads as not running.
        return currentTask.first?.taskId == taskId && currentTask.second?.isActive == true
    }

    fun isTaskWait(taskId: String): Boolean {
        return waitingTasks[taskId] != null
    }

    /**
     * Drops a task that has not started yet; a running task is left alone.
     */
    fun removeWaitingTask(taskId: String) {
        waitingTasks.remove(taskId)
    }

    fun setTaskStatusListener(listener: TaskStatusListener) {
        this.taskStatusListener = listener
    }
}
