/*
 * Runs the cloud backup of notes as a foreground service, driven by three intent actions built by
 * the companion helpers. The show action announces that a backup is running and puts up an ongoing
 * notification. The backup action runs the repository's cloud backup on an IO coroutine, turning
 * each progress callback into an EventBus progress event and an updated notification. The cancel
 * action sets a shared flag and asks the repository to stop. Every path ends in stopService, and
 * onDestroy posts the matching "backup stopped" event.
 */
package com.fenvaro.note2.backup.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.lifecycle.LifecycleService
import androidx.lifecycle.lifecycleScope
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.backup.bus.NotifyCloudBackupEvent
import com.fenvaro.note2.backup.bus.NotifyCloudBackupProgress
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import java.util.concurrent.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus

class CloudBackupService : LifecycleService() {
    companion object {
        private const val NOTIFICATION_ACTION_SHOW_CLOUD_BACKUP_NOTE_NOTIFICATION = "show_cloud_backup_note_notification"
        private const val NOTIFICATION_ACTION_CLOUD_BACKUP_ALL_NOTES = "cloud_backup_all_notes"
        private const val NOTIFICATION_ACTION_CANCEL_CLOUD_BACKUP_NOTE = "cancel_cloud_backup_note"

        private const val CHANNEL_ID = "com.fenvaro.note2.backup.cloud.upload"

        /**
         * Each helper only sets an action on an explicit intent for this service; onStartCommand
         * dispatches on that action string.
         */
        fun buildShowCloudBackupNoteNotificationIntent(context: Context): Intent {
            return Intent(context, CloudBackupService::class.java).setAction(NOTIFICATION_ACTION_SHOW_CLOUD_BACKUP_NOTE_NOTIFICATION)
        }

        fun buildCloudBackupAllNotesIntent(context: Context): Intent {
            return Intent(context, CloudBackupService::class.java).setAction(NOTIFICATION_ACTION_CLOUD_BACKUP_ALL_NOTES)
        }

        fun buildCancelCloudBackupNoteIntent(context: Context): Intent {
            return Intent(context, CloudBackupService::class.java).setAction(NOTIFICATION_ACTION_CANCEL_CLOUD_BACKUP_NOTE)
        }
    }

    override fun onCreate() {
        super.onCreate()
        // The channel is created here so that it exists before any startForeground call posts to
        // CHANNEL_ID.
        createNotificationChannel(this)
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {

        // A null intent carries no action, so it goes to the default handling without touching any
        // backup state.
        intent ?: return super.onStartCommand(null, flags, startId)

        when (intent.action) {
            NOTIFICATION_ACTION_SHOW_CLOUD_BACKUP_NOTE_NOTIFICATION -> {
                // Posts true here; onDestroy posts the matching false when the service ends.
                lifecycleScope.launch {
                    // 通知应用，我们正在进行云备份
                    EventBus.getDefault().post(NotifyCloudBackupEvent(true))
                    // 启动前台服务
                    startForeground(1, createCloudBackupNoteNotification())
                }
                return START_STICKY
            }

            NOTIFICATION_ACTION_CLOUD_BACKUP_ALL_NOTES -> {
                // The job is kept in a field so the finish callback can cancel this same
                // coroutine.
                cloudBackupJob = lifecycleScope.launch (Dispatchers.IO) {
                    // Clears any cancel request left over from an earlier run so that this backup
                    // reports progress.
                    isCancelBackupNote = false
                    try {
                        BackupRepository.getInstance(application).cloudBackup(
                            progressResult = { subText, size, maxSize ->
                                if (!isCancelBackupNote) {
                                    // The fraction comes from size over maxSize; for example, 30
                                    // of 120 gives 0.25. It is kept so that a failure can report
                                    // the last value reached. The notification is indeterminate
                                    // when maxSize is 0.
                                    currentProgress = if (maxSize == 0) 0f else size.toFloat() / maxSize
                                    EventBus.getDefault()
                                        .post(NotifyCloudBackupProgress(currentProgress, subText))
                                    startForeground(
                                        1,
                                        createCloudBackupNoteNotification(
                                            subText,
                                            maxSize,
                                            size,
                                            maxSize == 0
                                        )
                                    )
                                }

                            },
                            cancelResult = {
                                EventBus.getDefault().post(
                                    NotifyCloudBackupProgress(
                                        -1f, getString(R.string.fenvaro_note_backup_cancel)
                                    )
                                )
                                stopService()
                                cloudBackupJob?.cancel()
                            }
                        )
                        // Reached when cloudBackup returns normally. If a cancel was requested
                        // meanwhile, the cancel message is posted with -1 progress.
                        if (isCancelBackupNote) {
                            EventBus.getDefault().post(
                                NotifyCloudBackupProgress(
                                    -1f, getString(R.string.fenvaro_note_backup_cancel)
                                )
                            )
                        }
                    } catch (_: CancellationException) {
                        // A cancellation is reported as a user cancel only when the flag was set.
                        // Otherwise it is reported as a failure at the last known progress.
                        if (isCancelBackupNote) {
                            EventBus.getDefault().post(
                                NotifyCloudBackupProgress(
                                    -1f, getString(R.string.fenvaro_note_backup_cancel)
                                )
                            )
                        } else {
                            EventBus.getDefault().post(
                                NotifyCloudBackupProgress(
                                    currentProgress, getString(R.string.fenvaro_note_backup_failure_tip)
                                )
                            )
                        }
                    }
                    // 如果开启自动云备份，通知刷新笔记
                    if (BackupRepository.getInstance(application).autoCloudBackup) {
                        EventBus.getDefault().post(UpdateNotesEvent())
                    }
                    // Runs after success, cancel or failure, so the foreground notification is
                    // always removed once the coroutine finishes without being stopped earlier.
                    stopService()
                }
                return START_STICKY
            }

            NOTIFICATION_ACTION_CANCEL_CLOUD_BACKUP_NOTE -> {
                // Setting the flag first makes the progress callback stop updating the
                // notification at once, while the repository winds down.
                isCancelBackupNote = true
                EventBus.getDefault().post(
                    NotifyCloudBackupProgress(
                        0f, getString(R.string.fenvaro_note_canceling_wait)
                    )
                )
                // The running coroutine learns of the cancel through this call and the flag. Its
                // own branches then post the final cancel message.
                BackupRepository.getInstance(application).cancelCloudBackup()
                return START_STICKY
            }
        }
        // An unknown action stops the service, so no foreground notification stays up.
        stopService()
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onDestroy() {
        super.onDestroy()
        // 通知关于应用已停止云同步通知
        EventBus.getDefault().post(NotifyCloudBackupEvent(false))
    }

    fun createNotificationChannel(context: Context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val importance = NotificationManager.IMPORTANCE_LOW
            // Only API 26 and up have channels. Low importance keeps the progress updates silent,
            // and calling this again with the same ID does not create a second channel.
            NotificationChannel(CHANNEL_ID, "Notes Cloud Backup Channel", importance).apply {
                description = "Notes Cloud Backup"
                lockscreenVisibility = Notification.VISIBILITY_PUBLIC
                val notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
                notificationManager.createNotificationChannel(this)
            }
        }
    }

    /**
     * Written by the IO coroutine and read in its failure branch.
     */
    private var currentProgress = 0f
    /**
     * Shared between the cancel action on the main thread and the backup coroutine.
     */
    private var isCancelBackupNote = false
    /**
     * Null until the first backup action starts a coroutine.
     */
    private var cloudBackupJob: Job? = null

    fun createCloudBackupNoteNotification(
        subText: String = "",
        progressMax: Int = 100,
        progress: Int = 0,
        indeterminate: Boolean = true
    ): Notification {
        // Every caller passes ID 1 to startForeground, so each call replaces the same ongoing
        // notification rather than adding a new one.
        return NotificationCompat.Builder(this, CHANNEL_ID)
            .setSmallIcon(R.drawable.ic_cloud_upload_24)
            .setContentTitle(getString(R.string.fenvaro_note_backup_cloud))
            .setSubText(subText)
            .setProgress(progressMax, progress, indeterminate)
            .setShowWhen(false)
            .setOngoing(true)
            .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
            .setPriority(NotificationCompat.PRIORITY_LOW)
            .build()
    }


    fun stopService() {
        // Removing the notification before stopSelf clears the ongoing progress. The service's
        // destruction then triggers onDestroy's "stopped" event.
        ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
        stopSelf()
    }
}
