/*
 * Runs the backup screen, with Google account sign-in, switches for automatic cloud and local
 * backup, manual cloud backup through CloudBackupService, cloud restore, and local backup and
 * restore. Each click reaches onClick, which checks network, sign-in and permissions before
 * starting the work in the view model or in the service. The field backupProgressDialog holds the
 * most recently shown progress dialog and is overwritten by every new operation. Progress reaches
 * that dialog from the view model's LiveData or from EventBus events. initData must set
 * activityForResult before any sign-in click, and the EventBus subscription is active only between
 * onResume and onStop.
 */
package com.fenvaro.note2.backup.ui.backup

import android.Manifest
import android.app.ActivityManager
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Build
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.fenvaro.network_state.utils.NetworkStateUtils
import com.fenvaro.note2.backup.BR
import com.fenvaro.note2.backup.R
import com.fenvaro.note2.backup.bus.NotifyCloudBackupEvent
import com.fenvaro.note2.backup.bus.NotifyCloudBackupProgress
import com.fenvaro.note2.backup.databinding.ActivityBackupBinding
import com.fenvaro.note2.backup.helper.BackupHelper
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.backup.service.CloudBackupService
import com.fenvaro.note2.backup.weight.dialog.BackupProgressDialog
import com.fenvaro.note2.backup.weight.dialog.CloudBackupNotesSelectedDialog
import com.fenvaro.note2.common.base.old.BaseActivity
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.helper.UriHelper
import com.fenvaro.note2.common.permission.PermissionManager
import com.fenvaro.note2.common.permission.PermissionResult
import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.promotion.ads.helper.AdsHelper
import com.fenvaro.tools.dialog.extension.show
import com.fenvaro.tools.drive.core.utils.ActivityResultUtils
import java.io.File
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One onClick method serves all eight option layouts; it tells them apart by view id.
 */
class BackupActivity : BaseActivity<ActivityBackupBinding, BackupViewModel>(),
    View.OnClickListener {

    /**
     * 备份进度对话框
     */
    var backupProgressDialog: BackupProgressDialog? = null

    /**
     * 启动界面activity
     */
    lateinit var activityForResult: ActivityResultUtils


    override fun initViewModel(): ViewModelInit<BackupViewModel> =
        ViewModelInit(
            BR.viewModel,
            BackupViewModel::class.java
        )

    override fun getLayoutResId(): Int = R.layout.activity_backup

    /**
     * Registers a global layout listener on the bottom ad container from inside the banner
     * callback and makes the empty placeholder layout visible at the same moment.
     */
    override fun initView() {
        createAlwaysCollapsibleBanner(lifecycle, dataBinding.adBottomLayout) {
            val adBottomLayout = dataBinding.adBottomLayout
            val adBottomEmptyLayout = dataBinding.adBottomEmptyLayout
            adBottomEmptyLayout.visibility = View.VISIBLE
            val layoutChangeListener = BackupActivityInitViewClosure(adBottomLayout, this)
            adBottomLayout.viewTreeObserver.addOnGlobalLayoutListener(layoutChangeListener)
        }
    }

    override fun initListener() {
        super.initListener()
        viewModel.apply {
            // When the account state reports signed out, automatic cloud backup is turned off, so
            // the switch and the stored setting cannot stay on without an account.
            accountState.observe(this@BackupActivity, BackupActivityFunctionObserver { isLogin: Boolean ->
                if (!isLogin) {
                    switchAutoCloudBackup(false)
                }
            })
            // When the view model reports an existing cloud backup, the user is offered a restore.
            // Nothing is shown when exist is false.
            checkCloudBackupExistLiveData.observe(this@BackupActivity, BackupActivityFunctionObserver { exist: Boolean ->
                if (exist) {
                    TextTipDialog.Builder().build().apply {
                        show(this@BackupActivity) {
                            setTitleText(this@BackupActivity.getString(R.string.fenvaro_note_restore_notes))
                            setContentText(this@BackupActivity.getString(R.string.fenvaro_note_restore_notes_desc))
                            setPositiveText(this@BackupActivity.getString(R.string.fenvaro_note_restore))
                            setOnPositiveListener {
                                // Simulating a click on the restore row sends the user through
                                // onClick, so the same alpha, network and sign-in checks apply as
                                // for a manual tap.
                                dataBinding.cloudRestoreLayout.performClick()
                                this@apply.dismiss()
                            }
                        }
                    }
                }
            })
            // The dialog may already be dismissed or not yet attached, so progress is applied only
            // while it is both added and visible. Otherwise the value is dropped.
            backupDialogProgress.observe(this@BackupActivity, BackupActivityFunctionObserver { progress: Int ->
                backupProgressDialog?.run {
                    if (isAdded && isVisible) {
                        updateProgress(progress)
                    }
                }
            })
        }
        // Every row uses the activity as its listener, so onClick decides the action from the view
        // id.
        dataBinding.run {
            // google授权登录
            googleAccountLayout.setOnClickListener(this@BackupActivity)
            // 自动云备份
            cloudAutoBackupLayout.setOnClickListener(this@BackupActivity)
            // 云备份
            cloudBackupLayout.setOnClickListener(this@BackupActivity)
            // 云恢复
            cloudRestoreLayout.setOnClickListener(this@BackupActivity)
            // 本地自动备份
            localAutoBackupLayout.setOnClickListener(this@BackupActivity)
            // 本地自动恢复
            localAutoRestoreLayout.setOnClickListener(this@BackupActivity)
            // 本地备份
            localBackupLayout.setOnClickListener(this@BackupActivity)
            // 本地恢复
            localRestoreLayout.setOnClickListener(this@BackupActivity)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            // Both the sign-out and the sign-in path need a network, so the network check comes
            // first and only a toast is shown when it fails.
            R.id.google_account_layout -> {
                if (NetworkStateUtils.hasNetworkCapability(this)) {
                    // A signed-in user gets a confirmation dialog that shows the account email.
                    // When accountEmailText holds null, the fallback text is shown instead.
                    if (viewModel.isLogin()) {
                        TextTipDialog.Builder().build().apply {
                            show(this@BackupActivity) {
                                setPositiveText(toResString(com.fenvaro.strings4note2.R.string.fenvaro_note_loginout))
                                setPositiveTextColor(Color.RED)
                                setTitleText(toResString(com.fenvaro.strings4note2.R.string.fenvaro_note_current_login))
                                setContentText(
                                    viewModel.accountEmailText.value ?: "error!!!"
                                )
                                // Signing out also turns off automatic cloud backup, because that
                                // feature needs the account.
                                setOnPositiveListener {
                                    viewModel.loginOutGoogleAccount(this@BackupActivity)
                                    switchAutoCloudBackup(false)
                                    this@apply.dismiss()
                                }
                            }
                        }
                    } else {
                        // Sign-in goes through activityForResult. The lateinit field throws if
                        // initData has not run yet.
                        viewModel.loginGoogleAccount(activityForResult)
                    }
                } else {
                    toast(toResString(com.fenvaro.strings4note2.R.string.fenvaro_note_check_network_connect))
                }
            }

            // The switch state decides the direction. A checked switch asks for confirmation
            // before turning off, while an unchecked switch tries to turn on.
            R.id.cloud_auto_backup_layout -> {
                if (dataBinding.cloudAutoBackupSwitch.isChecked) {
                    TextTipDialog.Builder().build().apply {
                        show(this@BackupActivity) {
                            setTitleText(toResString(R.string.fenvaro_note_turn_off_automatic_cloud_backup))
                            setContentText(toResString(R.string.fenvaro_note_turn_off_automatic_cloud_backup_desc))
                            setOnPositiveListener {
                                switchAutoCloudBackup(false)
                                this@apply.dismiss()
                            }
                        }
                    }
                } else {
                    // Turning the feature on needs a network and a signed-in account, and these
                    // are checked in that order.
                    if (NetworkStateUtils.hasNetworkCapability(this)) {
                        if (viewModel.isLogin()) {
                            switchAutoCloudBackup(true)
                        } else {
                            // This branch only starts sign-in and leaves the switch off, so the
                            // feature is enabled by a later click after sign-in.
                            viewModel.loginGoogleAccount(activityForResult)
                        }
                    } else {
                        toast(toResString(com.fenvaro.strings4note2.R.string.fenvaro_note_check_network_connect))
                    }
                }
            }

            R.id.cloud_backup_layout -> {
                // The row's alpha serves as a busy flag: onNotifyCloudBackupEvent sets it to 0.4
                // while CloudBackupService runs and to 1 otherwise. Any alpha other than exactly
                // 1f shows the busy tip instead of starting a second backup.
                if (dataBinding.cloudBackupLayout.alpha == 1f) {
                    if (NetworkStateUtils.hasNetworkCapability(this)) {
                        if (viewModel.isLogin()) {
                            // The service is first started with the intent that shows the
                            // notification, and the backup-all intent follows later inside the
                            // dialog setup. From API 26 (O) on, a service started from the app
                            // must use startForegroundService.
                            val intent =
                                CloudBackupService.buildShowCloudBackupNoteNotificationIntent(this)
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                startForegroundService(intent)
                            } else {
                                startService(intent)
                            }
                            // The shown dialog is stored in backupProgressDialog so that
                            // onNotifyCloudBackupProgress can update it.
                            BackupProgressDialog.Builder().apply {
                                title = toResString(R.string.fenvaro_note_backup_cloud)
                            }.build().apply {
                                backupProgressDialog = show(this@BackupActivity) {
                                    setNeutralText(this@BackupActivity.getString(R.string.fenvaro_note_backup_to_background))
                                    setNeutralTextColor(
                                        ContextCompat.getColor(
                                            this@BackupActivity,
                                            com.fenvaro.note2.common.R.color.main_color
                                        )
                                    )
                                    setNeutralRippleColor(
                                        ColorStateList.valueOf(
                                            ContextCompat.getColor(
                                                this@BackupActivity,
                                                com.fenvaro.note2.common.R.color.dialog_operate_menu_positive_button_bg
                                            )
                                        )
                                    )
                                    // The neutral button moves the backup to the background. How
                                    // it does that depends on the platform version.
                                    setOnNeutralListener {
                                        // On API 33 (Tiramisu) and up, showing a notification
                                        // needs POST_NOTIFICATIONS, so that permission is
                                        // requested first. Granting it and denying it lead to
                                        // separate handlers.
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                            val result = PermissionResult()
                                            result.onGranted(
                                                BackupActivityOnClickShowBackupNotificationClosure(this@BackupActivity, this@apply)
                                            )
                                            result.onDenied(BackupActivityOnClickNotificationPermissionTipClosure(this@BackupActivity))
                                            PermissionManager.requestPermissions(
                                                this@BackupActivity,
                                                1001,
                                                result,
                                                Manifest.permission.POST_NOTIFICATIONS
                                            )
                                        } else {
                                            // Below API 33 no runtime notification permission
                                            // exists, so the dialog is only dismissed. This branch
                                            // sends no cancel intent to the service.
                                            this@apply.dismiss()
                                        }
                                    }
                                    // Cancelling sends a cancel intent to the same service instead
                                    // of stopping it directly, with the same API 26 split as the
                                    // start.
                                    setOnNegativeListener {
                                        val stopServiceIntent =
                                            CloudBackupService.buildCancelCloudBackupNoteIntent(
                                                this@BackupActivity
                                            )
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                            startForegroundService(stopServiceIntent)
                                        } else {
                                            startService(stopServiceIntent)
                                        }
                                    }
                                    // The backup itself starts inside the show block, after the
                                    // buttons are configured, so it begins only once the dialog is
                                    // being shown.
                                    val backupAllNoteIntent =
                                        CloudBackupService.buildCloudBackupAllNotesIntent(this@BackupActivity)
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                                        startForegroundService(backupAllNoteIntent)
                                    } else {
                                        startService(backupAllNoteIntent)
                                    }
                                }
                            }
                        } else {
                            viewModel.loginGoogleAccount(activityForResult)
                        }
                    } else {
                        toast(toResString(com.fenvaro.strings4note2.R.string.fenvaro_note_check_network_connect))
                    }
                } else {
                    // Shown when the row is dimmed, meaning a cloud backup service is running.
                    toast(getString(R.string.fenvaro_note_backuping_tip))
                }
            }

            R.id.cloud_restore_layout -> {
                // Uses the same rule as the backup row: restore proceeds only when the row's alpha
                // is exactly 1f.
                if (dataBinding.cloudRestoreLayout.alpha == 1f) {
                    if (NetworkStateUtils.hasNetworkCapability(this)) {
                        if (viewModel.isLogin()) {
                            // The user first picks a Drive backup file and the notes to restore.
                            // The progress dialog and the restore start only after that selection
                            // is complete.
                            CloudBackupNotesSelectedDialog.Builder().apply {
                                onSelectedCompletedListener = { driveFile, selectedNotes ->
                                    BackupProgressDialog.Builder().apply {
                                        title = toResString(R.string.fenvaro_note_cloud_restore)
                                    }.build().apply {
                                        backupProgressDialog = show(this@BackupActivity) {
                                            // The negative button cancels the restore in the view
                                            // model. The restore is started right after the
                                            // listener is set, inside the same dialog setup.
                                            setOnNegativeListener { viewModel.cancelCloudRestoreSelectedNotes() }
                                            viewModel.cloudRestoreSelectedNotes(
                                                driveFile,
                                                selectedNotes
                                            )
                                        }
                                    }
                                }
                            }.build().show(this)
                        } else {
                            viewModel.loginGoogleAccount(activityForResult)
                        }
                    } else {
                        toast(toResString(com.fenvaro.strings4note2.R.string.fenvaro_note_check_network_connect))
                    }
                } else {
                    toast(getString(R.string.fenvaro_note_backuping_tip))
                }
            }

            R.id.local_auto_backup_layout -> {
                // Mirrors the cloud switch: a checked switch asks before turning off, and an
                // unchecked switch turns on at once, subject to the permission flow in
                // switchAutoLocalBackup.
                if (dataBinding.localAutoBackupSwitch.isChecked) {
                    TextTipDialog.Builder().build().apply {
                        show(this@BackupActivity) {
                            setTitleText(toResString(R.string.fenvaro_note_turn_off_automatic_local_backup))
                            setContentText(toResString(R.string.fenvaro_note_turn_off_automatic_local_backup_desc))
                            setOnPositiveListener {
                                switchAutoLocalBackup(false)
                                this@apply.dismiss()
                            }
                        }
                    }
                } else {
                    switchAutoLocalBackup(true)
                }
            }

            // Automatic local restore works from a folder chosen by the user, while plain local
            // restore works from a single file.
            R.id.local_auto_restore_layout -> selectLocalAutoRestoreFolder()

            R.id.local_backup_layout -> {
                localBackup()
            }

            R.id.local_restore_layout -> selectLocalRestoreFile()
        }
    }

    override fun initData() {
        super.initData()
        // Registration happens here so that every sign-in path in onClick finds activityForResult
        // set.
        activityForResult = ActivityResultUtils.registerActivityForResult(this)
        // Both switches start from the values stored in BackupRepository, so the screen shows the
        // saved settings and not the layout defaults.
        dataBinding.cloudAutoBackupSwitch.isChecked =
            BackupRepository.getInstance(application).autoCloudBackup
        dataBinding.localAutoBackupSwitch.isChecked =
            BackupRepository.getInstance(application).autoLocalBackup
        // The Google account state is checked after the switches are set, so a signed-out result
        // from the accountState observer can still clear the cloud switch.
        viewModel.checkGoogleState(this)
    }

    override fun onResume() {
        super.onResume()
        // onResume can run again after onPause without an onStop in between, and EventBus throws
        // when a subscriber registers twice. The isRegistered check prevents that.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
        // Events posted while the activity was stopped are never received, so the real service
        // state is read here and fed to the handler to restore the correct alpha of the cloud
        // backup row.
        if (isServiceRunning(CloudBackupService::class.java)) {
            onNotifyCloudBackupEvent(NotifyCloudBackupEvent(true))
        } else {
            onNotifyCloudBackupEvent(NotifyCloudBackupEvent(false))
        }
    }

    override fun onStop() {
        super.onStop()
        // Unregistering here matches the registration in onResume, so events stop once the screen
        // is no longer visible.
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyCloudBackupProgress(notifyCloudBackupProgress: NotifyCloudBackupProgress) {
        // Progress arrives as a fraction and is scaled to a percentage. For example, 0.456 times
        // 100 gives 45.6, and toInt truncates that to 45. Updates are skipped while the dialog is
        // not added or not visible.
        backupProgressDialog?.run {
            if (isAdded && isVisible) {
                updateProgress(
                    (notifyCloudBackupProgress.progress * 100).toInt(),
                    notifyCloudBackupProgress.description
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotifyCloudBackupEvent(notifyCloudBackupEvent: NotifyCloudBackupEvent) {
        "onNotifyCloudBackupEvent: isServiceRunning -> ${notifyCloudBackupEvent.isServiceRunning}"
        // Dimming the row marks a running backup, and the click handler checks this alpha before
        // it starts another backup.
        if (notifyCloudBackupEvent.isServiceRunning) {
            dataBinding.cloudBackupLayout.alpha = 0.4f
        } else {
            dataBinding.cloudBackupLayout.alpha = 1f
        }
    }


    fun switchAutoLocalBackup(isEnable: Boolean) {
        // The switch is set first and then read back, so the UI reflects the request even while a
        // permission prompt is still pending.
        dataBinding.localAutoBackupSwitch.isChecked = isEnable
        if (dataBinding.localAutoBackupSwitch.isChecked) {
            // On API 30 (R) and up, no storage permission is requested and the setting is saved at
            // once, together with the automatic backup id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                BackupRepository.getInstance(application).autoLocalBackup = true
                BackupRepository.getInstance(application).initializeAutoBackupId()
            } else {
                val result = PermissionResult()
                // Below API 30 the setting is saved only after WRITE_EXTERNAL_STORAGE is granted.
                // Until then the switch shows on while the stored value is unchanged.
                result.onGranted {
                    BackupRepository.getInstance(application).autoLocalBackup = true
                    BackupRepository.getInstance(application).initializeAutoBackupId()
                }
                // On denial, both the switch and the stored setting are set back to off.
                result.onDenied { _, deniedPermissions ->
                    dataBinding.localAutoBackupSwitch.isChecked = false
                    BackupRepository.getInstance(application).autoLocalBackup = false
                    // 仅检查第一个被拒绝的权限
                    val iterator = deniedPermissions.iterator()
                    // The explanation dialog is shown only when the first denied permission is not
                    // permanently denied. An empty denied set or a permanent denial shows nothing.
                    if (iterator.hasNext() && !iterator.next().isDeniedPermanently) {
                        val dialog = TextTipDialog.Builder().build()
                        dialog.show(this@BackupActivity, BackupActivitySwitchAutoLocalBackupClosure(dialog))
                    }
                }
                PermissionManager.requestPermissions(
                    this,
                    1001,
                    result,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                )
            }
        } else {
            // Turning the feature off needs no permission and only clears the stored flag.
            BackupRepository.getInstance(application).autoLocalBackup = false
        }
    }

    fun switchAutoCloudBackup(isEnable: Boolean) {
        // The switch is set and read back, then the stored flag is written at once for either
        // direction.
        dataBinding.cloudAutoBackupSwitch.isChecked = isEnable
        if (dataBinding.cloudAutoBackupSwitch.isChecked) {
            BackupRepository.getInstance(application).autoCloudBackup = true
            // The id initialization runs in lifecycleScope, so it is cancelled if the activity is
            // destroyed first.
            lifecycleScope.launch {
                BackupRepository.getInstance(application).initializeAutoBackupId()
            }
        } else {
            BackupRepository.getInstance(application).autoCloudBackup = false
            // Turning the feature off also launches follow-up work in lifecycleScope after the
            // flag is cleared.
            lifecycleScope.launch(block = BackupActivitySwitchAutoCloudBackupClosure())
        }
    }

    fun localBackup() {
        // On API 33 and up the name dialog opens straight away. Below that, WRITE_EXTERNAL_STORAGE
        // must be granted first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            showLocalBackupDialog()
        } else {
            val result = PermissionResult()
            result.onGranted {
                showLocalBackupDialog()
            }
            // The denial handling matches switchAutoLocalBackup: only the first denied permission
            // is checked, and the tip is shown only if it is not permanently denied.
            result.onDenied { _, deniedPermissions ->
                // 仅检查第一个被拒绝的权限
                val iterator = deniedPermissions.iterator()
                if (iterator.hasNext() && !iterator.next().isDeniedPermanently) {
                    val dialog = TextTipDialog.Builder().build()
                    dialog.show(this@BackupActivity, BackupActivityLocalBackupClosure(dialog))
                }
            }
            PermissionManager.requestPermissions(
                this,
                1001,
                result,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    fun showLocalBackupDialog() {
        EditTextDialog.Builder().apply {
            title = toResString(com.fenvaro.strings4note2.R.string.fenvaro_note_data_export_message)
            // The suggested name is built from the current time in milliseconds.
            name = BackupHelper.getDefaultBackupFileName(System.currentTimeMillis())
            // The extension ".Notes" is added to the entered name and checked against
            // BACKUP_FILEPATH. For example, "abc" is checked as BACKUP_FILEPATH/abc.Notes. If that
            // file exists, a toast is shown and the name dialog stays open, so the user can choose
            // another name.
            positiveClickListener = { dialog, exportFileName ->
                val filePath = BackupRepository.getInstance(application).BACKUP_FILEPATH
                if (File(filePath, "$exportFileName.Notes").exists()) {
                    toast(toResString(com.fenvaro.strings4note2.R.string.fenvaro_note_music_eq_name_already_exists))
                } else {
                    // The name dialog is dismissed only after the name passes the check, and then
                    // the progress dialog takes its place.
                    dialog.dismiss()
                    BackupProgressDialog.Builder().apply {
                        title = toResString(R.string.fenvaro_note_local_backup)
                    }.build().apply {
                        backupProgressDialog = show(this@BackupActivity) {
                            // The local backup starts inside the show block, once the progress
                            // dialog is set up.
                            viewModel.localBackup(exportFileName)
                        }
                    }
                }
            }
        }.build().show(this@BackupActivity)
    }

    fun selectLocalAutoRestoreFolder() {
        // Opens the system document-tree picker, so the user chooses a folder and not a file.
        val intent = Intent(Intent.ACTION_OPEN_DOCUMENT_TREE)
        intent.addCategory(Intent.CATEGORY_DEFAULT)
        // The callback runs only when the picker returns. A result other than RESULT_OK, such as
        // the user backing out, does nothing.
        registerActivityForResult.launch(intent) { result ->
            if (result.resultCode == RESULT_OK) {
                BackupProgressDialog.Builder().apply {
                    title = toResString(R.string.fenvaro_note_local_restore)
                }.build().apply {
                    backupProgressDialog = show(this@BackupActivity) {
                        setNegativeText("")
                        // The folder Uri is passed as result.data?.data, so it is null when the
                        // result carries no data.
                        viewModel.localAutoRestore(result.data?.data)
                    }
                }
            }
        }
        // This call runs right after the picker is launched, before any result arrives, so it
        // happens whether or not a folder is chosen.
        AdsHelper.getInstance(application).setAppOpenAdsDoNotShowThisTime()
    }

    /**
     * Opens a content picker limited to local files. It accepts any MIME type, and the file is
     * filtered afterwards by its name.
     */
    fun selectLocalRestoreFile() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.type = "*/*"
        // The callback requires RESULT_OK and a non-null result intent before it reads the chosen
        // Uri.
        registerActivityForResult.launch(intent) { result ->
            if (result.resultCode == RESULT_OK && result.data != null) {
                val name = UriHelper.getNameFromUri(application, result.data?.data)
                // The display name must end with ".Notes", and the check is case-sensitive.
                // "backup.Notes" is accepted, while "backup.notes", an empty name or a null name
                // gets the reselect tip.
                if (name == null || name.isEmpty() || !name.endsWith(".Notes")) {
                    toast(getString(R.string.fenvaro_note_cloud_restore_notes_error_reselect_tip))
                } else {
                    BackupProgressDialog.Builder().apply {
                        title = toResString(R.string.fenvaro_note_local_restore)
                    }.build().apply {
                        backupProgressDialog = show(this@BackupActivity) {
                            setNegativeText("")
                            // The validated name and the content Uri both go to the view model,
                            // which performs the restore.
                            viewModel.localRestore(name, result.data?.data)
                        }
                    }
                }
            }
        }
        // Like the folder picker, this runs as soon as the picker is launched, regardless of the
        // user's choice.
        AdsHelper.getInstance(application).setAppOpenAdsDoNotShowThisTime()
    }

    /**
     * Reports whether a service of the given class appears among the running services, matched by
     * fully qualified class name.
     */
    fun isServiceRunning(serviceClass: Class<*>): Boolean {
        val manager: ActivityManager = getSystemService(ACTIVITY_SERVICE) as ActivityManager
        // Integer.MAX_VALUE sets no practical limit on how many services are returned. The loop
        // returns true on the first match and false when nothing matches, including an empty list.
        for (service in manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }
}
