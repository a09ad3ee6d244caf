/*
 * TaskStatusListener whose start and completion callbacks both do nothing, so task status events
 * are ignored.
 */
package com.fenvaro.note2.backup.repository

import com.fenvaro.tools.coroutine.taskqueue.listener.TaskStatusListener

class BackupRepositoryIgnoreTaskStatusClosure : TaskStatusListener {
    override fun onTaskStarted(taskId: String) {
    }
    override fun onTaskCompleted(taskId: String) {
    }
}
