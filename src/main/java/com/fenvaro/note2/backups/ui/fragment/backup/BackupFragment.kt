/*
 * Drives the backup screen. It saves notes to a local .Notes file or to Google Drive, and restores
 * them from a picked file or from the newest Drive backup. Clicks go through onClick, which checks
 * the network for the Google actions and sends local actions through takeFilePermission, where
 * mCurrentPermission picks what runs once storage access is settled. The view model does the
 * packing and unpacking, and its LiveData streams, observed in initListener, drive the progress
 * dialogs, the toasts and the upload step. Drive calls report through result objects whose
 * callbacks hand UI work to runOnUiThread, and the private backup path is cleared around cloud
 * transfers.
 */
package com.fenvaro.note2.backups.ui.fragment.backup

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat

import com.fenvaro.network_state.utils.NetworkStateUtils
import com.fenvaro.note.dialog.TextDialog
import com.fenvaro.note.dialog.extension.show
import com.fenvaro.note2.backup.BR
import com.fenvaro.note2.backups.R
import com.fenvaro.note2.backups.config.BackupsConfig
import com.fenvaro.note2.backups.databinding.FragmentBackupBinding
import com.fenvaro.note2.backups.helper.BackupsHelper
import com.fenvaro.note2.backups.utils.CalculateProgressUtils
import com.fenvaro.note2.backups.weight.dialog.BacksProgressDialog
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.R as CommonR
import com.fenvaro.note2.common.base.BaseFragment
import com.fenvaro.note2.common.bus.OldRestoreLoadedEvent
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.extension.toResColor
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.helper.UriHelper
import com.fenvaro.note2.common.permission.DeniedPermission
import com.fenvaro.note2.common.permission.PermissionManager
import com.fenvaro.note2.common.permission.PermissionResult
import com.fenvaro.note2.common.permission.showStorageDeniedPermissionDialog
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.google_drive.FileLastBackupFileIdResult
import com.fenvaro.note2.google_drive.FileLastBackupTimeResult
import com.fenvaro.note2.google_drive.FileLoadResult
import com.fenvaro.note2.google_drive.GoogleLoginOutResult
import com.fenvaro.note2.google_drive.GoogleLoginResult
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.google_drive.util.GoogleAccountUtils
import com.fenvaro.note2.google_drive.util.GoogleDriveUtils
import com.fenvaro.strings4note2.R as StringR
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager

import java.io.File

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class BackupFragment : BaseFragment<FragmentBackupBinding, BackupViewModel>(), View.OnClickListener {
    companion object {
        /**
         * Shared by every instance through the companion. It is cleared each time the view model
         * emits a cloud backup file name and read when the Drive upload reports back: a cancelled
         * upload deletes the uploaded Drive file on success and stays silent on failure.
         */
        var isUploadCancel: Boolean = false
    }

    /**
     * Set by the cloud restore dialog's cancel button and cleared before each lookup of the latest
     * backup starts. While it is true, a failed lookup is not reported.
     */
    var isRestoreCancel: Boolean = false
    /**
     * Null means no Google account is signed in. cloudBackup and cloudRestore then start sign-in
     * instead, while initGoogleAccount shows the logout dialog whenever this holds a name.
     */
    var mGoogleAccountName: String? = null
    /**
     * Replaced by a new dialog at the start of every local backup, local restore and cloud backup.
     * The observers only update or dismiss whichever instance is current.
     */
    var progressDialog: BacksProgressDialog? = null // 备份/恢复数据 进度条 dialog

    /**
     * Used only by the cloud restore flow. The observers check isShowing before writing into its
     * progress views.
     */
    var mCloudDialog: AlertDialog? = null
    var mBackupFileName: String? = null// 备份文件名
    /**
     * Picks the action dealPermission runs once storage access is settled: 100 binds the last
     * local backup time, 101 runs dealBackup and 102 runs localRestore. The default 100 is what
     * the one-shot request in initListener uses.
     */
    var mCurrentPermission = 100
    /**
     * Created as a field initializer, so it exists from construction on. initGoogleAccount hands
     * it to the interactive Google sign-in flow.
     */
    val resultUtils = ActivityResultUtils.registerActivityForResult(this)//google action

    fun toast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_backup
    }

    override fun initView() {
    }

    /**
     * Fills the labels that need no click: the save path, and the newest local backup time when
     * read access is already granted. Once the background Google account check succeeds, it also
     * fills the account name and the latest Drive backup time. A failed check only clears the
     * account name and leaves the labels as they are.
     */
    override fun initData() {
        super.initData()
        bindBackupPath()
        if (ContextCompat.checkSelfPermission(
                requireContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE
            ) == PackageManager.PERMISSION_GRANTED
        ) {
            bindLastLocalUpdateFile()
        }
        //后台获取Google账户信息
        val googleResult = GoogleLoginResult()
        googleResult.onSuccess {
            mGoogleAccountName = it.account?.name
            bindGoogleAccount()
            bindLastCloudUpdateFile()
        }
        googleResult.onFailure {
            mGoogleAccountName = null
        }
        GoogleAccountUtils.googleDriverIntegrate(googleResult)
    }

    /**
     * With no account, this starts interactive sign-in and hands success or failure to closures on
     * the UI thread. With an account, it shows the account name in a dialog whose confirm button
     * signs out. That dialog closes right after the logout request is sent, before its result is
     * known, and the result goes to separate closures.
     */
    fun initGoogleAccount() {
        if (mGoogleAccountName == null) { //没有登录Google账号
            val googleLoginResult = GoogleLoginResult()
            googleLoginResult.onSuccess {
                mGoogleAccountName = it.account?.name
                requireActivity().runOnUiThread(BackupFragmentInitGoogleAccountLoginSuccessClosure(this))
            }
            googleLoginResult.onFailure {
                mGoogleAccountName = null
                requireActivity().runOnUiThread(BackupFragmentInitGoogleAccountLoginFailureClosure(this))
            }
            GoogleAccountUtils.initializeGoogleClient(resultUtils, googleLoginResult)
        } else {//已登录
            val dialog = TextDialog.Builder().apply {
                title = (toResString(StringR.string.fenvaro_note_current_login))
                content = (mGoogleAccountName)
                titleTextColor = (
                    SkinResourcesManager.getColor(
                        requireContext(),
                        CommonR.color.dialog_title
                    )
                )
                contentTextColor = (toResColor(CommonR.color.main_color))
                positiveTextColor = Color.RED
            }.build()
                .setRadius(18f)
                .setBackgroundColor(
                    SkinResourcesManager.getColor(
                        requireContext(),
                        CommonR.color.dialog_bg
                    )
                )
                .setOnConfirmClickListener(toResString(StringR.string.fenvaro_note_loginout)) {
                    val result = GoogleLoginOutResult()
                    result.onSuccess(BackupFragmentInitGoogleAccountLogoutSuccessClosure(this))
                    result.onFailure(BackupFragmentInitGoogleAccountLogoutFailureClosure)
                    GoogleAccountUtils.loginOut(result)
                    it.dismiss()
                }
            dialog.show(this)
        }
    }

    override fun initViewModel(): ViewModelInit<BackupViewModel> {
        return ViewModelInit(BR.viewModel, BackupViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registered before super.onCreate and unregistered in onDestroy, so
        // onOldRestoreLoadedEvent can be delivered for the whole time the fragment is created.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    /**
     * Sets up the click targets and the four LiveData observers that finish what the click
     * handlers start. The observers are tied to the fragment itself.
     */
    override fun initListener() {
        super.initListener()
        // One-shot flag. It is cleared before use so the next initListener call does not repeat
        // the request; with mCurrentPermission still at 100, granted access binds the last local
        // backup time.
        if (SpUtils.getNoteBackupOpen()) {
            SpUtils.setNoteBackupOpen(false)
            takeFilePermission()
        }
        dataBinding.localBackupLayout.setOnClickListener(this)
        dataBinding.localRestoreLayout.setOnClickListener(this)
        dataBinding.googleAccountLayout.setOnClickListener(this)
        dataBinding.cloudBackupLayout.setOnClickListener(this)
        dataBinding.cloudRestoreLayout.setOnClickListener(this)
        // Only a true status is handled. The bar jumps to 100, and the dialog closes 500 ms later
        // so the full bar is seen. The recent label then shows the current time instead of
        // rescanning the folder. A false status leaves the dialog as it is.
        viewModel.backupState.observe(this) { backupstatus ->
            if (backupstatus) {
                progressDialog?.updateProgress(100)//更新进度弹窗
                Handler(Looper.getMainLooper()).postDelayed({
                    progressDialog?.dismiss()
                }, 500) // 延迟关闭弹窗

                toast(toResString(StringR.string.fenvaro_complete_action))
                // 更新上次更新文件时间
                dataBinding.backLastUpdateFile.text =
                    "${getString(StringR.string.fenvaro_recent)}: ${
                        TimeUtils.format_MM_DD_HH_MM(System.currentTimeMillis())
                    }"
                dataBinding.backLastUpdateFile.visibility = View.VISIBLE
            }
        }

        // Each emitted file name starts a Drive upload. The shared cancel flag is reset first so
        // an earlier cancel does not affect this upload.
        viewModel.cloudBackup.observe(this) {
            isUploadCancel = false
            uploadBackupFileToDrive(it)
        }

        // Ends both restore paths. Each dialog that is present is set to 100, the result is
        // toasted, and both dialogs close after 500 ms. The note list and hint refresh events are
        // posted only on success.
        viewModel.restoreState.observe(this) {
            progressDialog?.updateProgress(100)//更新进度弹窗
            if (mCloudDialog != null && mCloudDialog!!.isShowing) {
                mCloudDialog?.findViewById<ProgressBar>(R.id.progress_pb)?.progress = 100
                mCloudDialog?.findViewById<TextView>(R.id.progress_tv)?.text = "100%"
            }
            toast(
                if (it) toResString(StringR.string.fenvaro_complete_action) else toResString(
                    StringR.string.fenvaro_msgs_operation_failure
                )
            )
            Handler(Looper.getMainLooper()).postDelayed({
                progressDialog?.dismiss()
                mCloudDialog?.dismiss()
            }, 500)
            if (it) {
                EventBus.getDefault().post(UpdateHintEvent())
                EventBus.getDefault().post(UpdateNotesEvent())
            }
        }

        // The local dialog shows the view model's value as it is. The cloud dialog maps it onto
        // its upper half with integer division: 0 becomes 50%, 45 becomes 72% and 100 becomes
        // 100%.
        viewModel.restoreProgress.observe(this) {
            progressDialog?.updateProgress(it)//更新进度弹窗
            if (mCloudDialog != null && mCloudDialog!!.isShowing) {
                val currentProgress: Int = (50 + (it / 2))
                mCloudDialog?.findViewById<ProgressBar>(R.id.progress_pb)?.progress =
                    currentProgress
                mCloudDialog?.findViewById<TextView>(R.id.progress_tv)?.text =
                    "${currentProgress}%"
            }
        }
    }

    /**
     * google 云盘上传
     */
    fun uploadBackupFileToDrive(backFileName: String) {
        // The file name is joined to the private backup directory, the same path that is deleted
        // after a non-cancelled upload finishes.
        val localFileName = BackupsConfig.PRIVATE_BACKUP_FILE_PATH + "/" + backFileName
        progressDialog?.updateProgress(CalculateProgressUtils.getProgress())//更新进度弹窗
        // This is the share of the bar left for the upload, handed to the progress closure along
        // with each reported value. If CalculateProgressUtils.currentProgress is 70, the upload
        // covers the last 30 points.
        val needUpdateProgress: Int =
            100 - CalculateProgressUtils.currentProgress
        val result = FileLoadResult()
        result.onProgress {
            activity?.runOnUiThread(
                BackupFragmentUploadBackupFileToDriveProgressClosure(needUpdateProgress, it, this)
            )
        }
        result.onSuccess {
            // If the cancel flag is set by the time the upload succeeds, the uploaded Drive file
            // is deleted and every UI and local cleanup step is skipped.
            if (isUploadCancel) {
                GoogleDriveUtils.deleteFileFromGDrive(it)
            } else {
                // Success path: the bar goes to 100, the dialog is dismissed after a delay and a
                // toast is shown. The local copy is then removed, and a new Drive time lookup
                // refreshes the recent cloud label.
                progressDialog?.updateProgress(100)//更新进度弹窗
                Handler(Looper.getMainLooper()).postDelayed(
                    BackupFragmentUploadBackupFileToDriveDismissDialogClosure(this), 500
                )
                activity?.runOnUiThread(BackupFragmentUploadBackupFileToDriveSuccessToastClosure(this))
                FileUtils.deleteFile(File(BackupsConfig.PRIVATE_BACKUP_FILE_PATH))
                bindLastCloudUpdateFile()
            }
        }
        result.onFailure {
            // A cancelled upload that fails shows no message and leaves the local copy in place.
            if (isUploadCancel) {

            } else {
                FileUtils.deleteFile(File(BackupsConfig.PRIVATE_BACKUP_FILE_PATH))
                activity?.runOnUiThread(BackupFragmentUploadBackupFileToDriveFailureClosure(this))
            }
        }
        GoogleDriveUtils.uploadFileToGDrive(localFileName, result)
    }

    /**
     * Asks Drive for the newest backup time and formats it with the same recent prefix as the
     * local label. The text is handed to a closure on the UI thread, so nothing is shown if the
     * lookup never calls onUpdateTime.
     */
    fun bindLastCloudUpdateFile() {
        val result = FileLastBackupTimeResult()
        result.onUpdateTime {
            val lastTime = "${getString(StringR.string.fenvaro_recent)}: ${
                TimeUtils.format_MM_DD_HH_MM(
                    it
                )
            }"
            requireActivity().runOnUiThread(BackupFragmentBindLastCloudUpdateFileClosure(this, lastTime))
        }
        GoogleDriveUtils.getLatestBackupTime(result)
    }

    /**
     * Builds the cloud restore progress dialog, then finds the newest Drive backup and downloads
     * it into the private backup path. The dialog cannot be closed by touching outside it. Every
     * dismissal, including the delayed one after a finished restore, runs closeCloudRestore.
     */
    fun showRestoreDialog() {
        val cloudDialogBinding =
            LayoutInflater.from(context).inflate(R.layout.dialog_backs_progress, null)
        cloudDialogBinding.findViewById<View>(R.id.cloud_tip_tv).visibility = View.VISIBLE
        cloudDialogBinding.findViewById<ImageView>(R.id.cancel_iv).setOnClickListener {
            isRestoreCancel = true
            Toast.makeText(
                requireContext(),
                getString(StringR.string.fenvaro_note_restore_cancel),
                Toast.LENGTH_SHORT
            )
                .show()
            closeCloudRestore()
            mCloudDialog?.dismiss()
        }
        mCloudDialog =
            AlertDialog.Builder(requireContext()).setView(cloudDialogBinding).create()
        mCloudDialog?.window?.setBackgroundDrawable(
            SkinResourcesManager.getDrawable(
                requireContext(),
                CommonR.drawable.shape_dialog_bg
            )
        )
        mCloudDialog?.setCanceledOnTouchOutside(false)
        mCloudDialog?.show()
        mCloudDialog?.setOnDismissListener {
            closeCloudRestore()
        }
        // Cleared before the lookup so a cancel from an earlier dialog does not hide failures in
        // this one.
        isRestoreCancel = false
        val fileLastBackupFileIdResult = FileLastBackupFileIdResult()
        // When Drive holds no backup, only the no-backup closure runs and no download starts.
        fileLastBackupFileIdResult.onEmpty {
            requireActivity().runOnUiThread(BackupFragmentShowRestoreDialogNoCloudBackupClosure(this))
        }
        // The old local copy is deleted before the download, and the download target is the
        // private backup path itself. Progress, success and failure go to closures bound to this
        // fragment and to the dialog's view.
        fileLastBackupFileIdResult.onSuccess { fileId, fileName ->
            FileUtils.deleteFile(File(BackupsConfig.PRIVATE_BACKUP_FILE_PATH))
            val localFileName = BackupsConfig.PRIVATE_BACKUP_FILE_PATH
            val downloadResult = FileLoadResult()
            downloadResult.onProgress(BackupFragmentShowRestoreDialogDownloadProgressClosure(this, cloudDialogBinding))
            downloadResult.onSuccess(BackupFragmentShowRestoreDialogDownloadSuccessClosure(this, cloudDialogBinding))
            downloadResult.onFailure(BackupFragmentShowRestoreDialogDownloadFailureClosure(this))
            GoogleDriveUtils.downloadFileFromGDrive(
                fileId,
                fileName,
                localFileName,
                downloadResult
            )
        }
        fileLastBackupFileIdResult.onFailure {
            if (!isRestoreCancel) {
                requireActivity().runOnUiThread(BackupFragmentShowRestoreDialogFindBackupFailureClosure(this))
            }
        }
        GoogleDriveUtils.getLatestBackupFileId(fileLastBackupFileIdResult)
    }

    /**
     * Local backup asks for a file name first and only then for storage access, while local
     * restore asks for access straight away. The three Google actions run only when the network
     * check passes; otherwise a toast asks the user to check the connection.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.local_backup_layout -> {
                localBackup()
            }

            R.id.local_restore_layout -> {
                mCurrentPermission = 102
                takeFilePermission()
            }

            R.id.google_account_layout -> {
                if (NetworkStateUtils.hasNetworkCapability(requireContext())) {
                    initGoogleAccount()
                } else toast(
                    toResString(StringR.string.fenvaro_note_check_network_connect)
                )
            }

            R.id.cloud_backup_layout -> {
                if (NetworkStateUtils.hasNetworkCapability(requireContext())) {
                    cloudBackup()
                } else toast(
                    toResString(StringR.string.fenvaro_note_check_network_connect)
                )
            }

            R.id.cloud_restore_layout -> {
                if (NetworkStateUtils.hasNetworkCapability(requireContext())) {
                    cloudRestore()
                } else toast(
                    toResString(StringR.string.fenvaro_note_check_network_connect)
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread. It closes whichever progress dialog is open and posts the same
     * note list and hint refresh events that a successful restoreState posts.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOldRestoreLoadedEvent(event: OldRestoreLoadedEvent) {
        progressDialog?.dismiss()
        mCloudDialog?.dismiss()
        EventBus.getDefault().post(UpdateHintEvent())
        EventBus.getDefault().post(UpdateNotesEvent())
    }

    fun bindBackupPath() {
        dataBinding.fragmentSettingBackupFilePath.text =
            "${getString(StringR.string.fenvaro_setting_savepath_title)}: ${BackupsConfig.BACKUP_FILEPATH}"
    }

    /**
     * When signed in, this shows the account name in the main color and hides both cloud tips.
     * Otherwise it shows the not-logged-in text in a fixed color and changes the tip views'
     * visibility.
     */
    fun bindGoogleAccount() {
        if (mGoogleAccountName != null) {
            dataBinding.googleAccountStateTv.text = mGoogleAccountName
            dataBinding.googleAccountStateTv.setTextColor(
                ContextCompat.getColor(
                    requireContext(), CommonR.color.main_color
                )
            )
            dataBinding.backupCloudBackTipTv.visibility = View.GONE
            dataBinding.backupCloudRestoreTipTv.visibility = View.GONE
        } else {
            dataBinding.googleAccountStateTv.text = getString(StringR.string.fenvaro_note_login_not)
            dataBinding.googleAccountStateTv.setTextColor(Color.parseColor("#999999"))
            dataBinding.backupCloudBackTipTv.visibility = View.GONE
            dataBinding.backupCloudRestoreTv.visibility = View.VISIBLE
        }
    }

    /**
     * 绑定本地上次更新文件
     */
    fun bindLastLocalUpdateFile() {
        // Shows the last-modified time of the newest .Notes file in the backup folder, ignoring
        // all other files. With no .Notes file, a missing folder or a null listing, the label
        // stays as it was.
        val file = File(BackupsConfig.BACKUP_FILEPATH)
        if (file.exists()) {
            val files = file.listFiles()
            if (files != null && files.size != 0) {
                // The seed is the first entry even when it is not a .Notes file, and the second
                // test in the loop replaces such a seed with the first .Notes file found. Example:
                // a.txt (t=5), b.Notes (t=1), c.Notes (t=3) picks b at i=1, because a.txt is not a
                // .Notes file, then c at i=2, because 3 > 1.
                var lastFile = files[0]
                for (i in files.indices) {
                    if (files[i].name.endsWith(".Notes")) {
                        if (files[i].lastModified() > lastFile.lastModified() || !lastFile.name.endsWith(".Notes")) {
                            lastFile = files[i]
                        }
                    }
                }
                // The suffix is checked again because the seed survives when the folder holds no
                // .Notes file.
                if (lastFile.exists() && lastFile.name.endsWith(".Notes")) {
                    dataBinding.backLastUpdateFile.text =
                        "${getString(StringR.string.fenvaro_recent)}: ${
                            TimeUtils.format_MM_DD_HH_MM(
                                lastFile.lastModified()
                            )
                        }"
                    dataBinding.backLastUpdateFile.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * On Android 13 and later no storage permission is requested, and the chosen action runs at
     * once. On earlier versions, WRITE_EXTERNAL_STORAGE is requested with code 1001: a grant runs
     * the action, while a denial runs nothing.
     */
    fun takeFilePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // android 13
            dealPermission()
        } else {
            PermissionManager.requestPermissions(
                this, 1001, PermissionResult().apply {
                    onGranted {
                        dealPermission()
                    }
                    // Because of the break, only the first denied entry is examined. The
                    // explanation dialog appears only when that denial is not permanent.
                    onDenied { _: Int, deniedPermissions: MutableList<DeniedPermission> ->
                        for (deniedPermission in deniedPermissions) {
                            if (!deniedPermission.isDeniedPermanently) {
                                showStorageDeniedPermissionDialog(this@BackupFragment)
                            }
                            break
                        }
                    }
                }, Manifest.permission.WRITE_EXTERNAL_STORAGE
            )
        }
    }

    fun dealPermission() {
        when (mCurrentPermission) {
            100 -> bindLastLocalUpdateFile()
            101 -> dealBackup()
            102 -> localRestore()
        }
    }

    /**
     * Does nothing when there is no name, and refuses with a toast a name whose .Notes file
     * already exists in the backup folder. Otherwise it opens a fresh progress dialog and starts
     * the view model backup. Progress values are posted to the UI thread, and completion arrives
     * through backupState.
     */
    fun dealBackup() {
        if (TextUtils.isEmpty(mBackupFileName)) return
        if (File(
                BackupsConfig.BACKUP_FILEPATH,
                "$mBackupFileName.Notes",
            ).exists()
        ) {
            Toast.makeText(
                requireContext(),
                StringR.string.fenvaro_note_music_eq_name_already_exists,
                Toast.LENGTH_SHORT
            ).show()
        } else {
            progressDialog = BacksProgressDialog.Builder().build()
            progressDialog?.show(this)
            viewModel.localBackup(mBackupFileName) {
                requireActivity().runOnUiThread {
                    progressDialog?.updateProgress(it)
                }
            }
        }
    }

    /**
     * Offers a default file name built from the current time. Confirming stores the name and
     * selects dealBackup before storage access is requested, so dealPermission knows what to run.
     */
    fun localBackup() {
        val dialog = EditTextDialog.Builder().apply {
            title = (toResString(StringR.string.fenvaro_note_data_export_message))
            name = (BackupsHelper.getDefaultBackupFileName(System.currentTimeMillis()))
            positiveClickListener = { d, name ->
                mBackupFileName = name
                mCurrentPermission = 101
                takeFilePermission()
                d.dismiss()
            }
        }.build()
        dialog.show(this)
    }

    /**
     * Opens the system picker for any openable local file. Only an OK result that carries data
     * starts the restore, passing the file's display name (empty when none is found) and the
     * returned intent; a cancelled pick does nothing. Progress and the outcome come back through
     * restoreProgress and restoreState.
     */
    fun localRestore() {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true)
        intent.addCategory(Intent.CATEGORY_OPENABLE)
        intent.setType("*/*")
        registerActivityForResult.launch(intent) {
            if (it.resultCode == Activity.RESULT_OK && it.data != null) {
                progressDialog = BacksProgressDialog.Builder().build()
                progressDialog?.show(this@BackupFragment)
                viewModel.localRestore(
                    UriHelper.getNameFromUri(
                        App.application, it.data?.data
                    ).orEmpty(), it.data
                )
            }
        }
    }

    /**
     * Without an account, this starts sign-in instead of backing up. On confirm, the private
     * backup path is cleared, a progress dialog opens, and the view model packs a backup with a
     * time-based name and true as its second argument. The cloudBackup observer uploads whatever
     * file name the view model emits.
     */
    fun cloudBackup() {
        if (mGoogleAccountName == null) {
            initGoogleAccount()
        } else {
            val dialog = TextDialog.Builder().apply {
                title = (toResString(StringR.string.fenvaro_note_backup_cloud))
                content = (toResString(StringR.string.fenvaro_note_backup_cloud_sure_tip))
                titleTextColor = (
                    SkinResourcesManager.getColor(
                        requireContext(),
                        CommonR.color.dialog_title
                    )
                )
                contentTextColor = (
                    SkinResourcesManager.getColor(
                        requireContext(),
                        CommonR.color.dialog_content
                    )
                )
            }.build()
                .setRadius(18f)
                .setBackgroundColor(
                    SkinResourcesManager.getColor(
                        requireContext(),
                        CommonR.color.dialog_bg
                    )
                )
                .setOnConfirmClickListener(
                    toResString(StringR.string.fenvaro_note_settings_export)
                ) {
                    FileUtils.deleteFile(File(BackupsConfig.PRIVATE_BACKUP_FILE_PATH))
                    progressDialog = BacksProgressDialog.Builder().build()
                    progressDialog?.show(this)
                    viewModel.localBackup(
                        BackupsHelper.getDefaultBackupFileName(System.currentTimeMillis()),
                        true,
                        BackupFragmentCloudBackupClosure(this)
                    )
                    it.dismiss()
                }
            dialog.show(this)
        }
    }

    /**
     * Uses the same sign-in gate as cloudBackup. On confirm, showRestoreDialog runs inside a try,
     * so an exception while building the dialog or starting the lookup is printed instead of
     * thrown, and the confirm dialog closes either way.
     */
    fun cloudRestore() {
        if (mGoogleAccountName == null) {
            initGoogleAccount()
        } else {
            val dialog = TextDialog.Builder().apply {
                title = (toResString(StringR.string.fenvaro_note_restore))
                content = (toResString(StringR.string.fenvaro_note_restore_cloud_sure_tip))
                titleTextColor = (
                    SkinResourcesManager.getColor(
                        requireContext(),
                        CommonR.color.dialog_title
                    )
                )
                contentTextColor = (
                    SkinResourcesManager.getColor(
                        requireContext(),
                        CommonR.color.dialog_content
                    )
                )
            }.build()
                .setRadius(18f)
                .setBackgroundColor(
                    SkinResourcesManager.getColor(
                        requireContext(),
                        CommonR.color.dialog_bg
                    )
                )
                .setOnConfirmClickListener(toResString(StringR.string.fenvaro_restore)) {
                    try {
                        showRestoreDialog()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    it.dismiss()
                }
            dialog.show(this)
        }
    }

    /**
     * 关闭云盘恢复
     */
    fun closeCloudRestore() {
        // Runs on every cloud restore dialog dismissal and from its cancel button. It stops the
        // Drive download stream and deletes the private backup path, so no partial download is
        // left there.
        GoogleDriveUtils.cancelDownFileStream()
        FileUtils.deleteFile(
            File(
                BackupsConfig.PRIVATE_BACKUP_FILE_PATH
            )
        )
    }
}
