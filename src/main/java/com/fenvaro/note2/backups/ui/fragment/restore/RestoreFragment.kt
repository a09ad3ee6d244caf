/*
 * Lists the ".Notes" backup files under BackupsConfig.BACKUP_FILEPATH, newest first, and restores
 * the one the user taps. onCreate registers with EventBus and scans the folder once, and initView
 * builds the adapter from that list. initListener wires taps to RestoreViewModel.localRestore,
 * shows a progress dialog, and observes restoreProgress and restoreState to update and close it.
 * An OldRestoreLoadedEvent closes the dialog and posts hint and notes update events.
 */
package com.fenvaro.note2.backups.ui.fragment.restore

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import com.fenvaro.note2.backup.BR
import com.fenvaro.note2.backups.R
import com.fenvaro.note2.backups.config.BackupsConfig
import com.fenvaro.note2.backups.databinding.FragmentRestoreBinding
import com.fenvaro.note2.backups.ui.adapter.RestoreAdapter
import com.fenvaro.note2.backups.weight.dialog.BacksProgressDialog
import com.fenvaro.note2.common.base.BaseFragment
import com.fenvaro.note2.common.bus.OldRestoreLoadedEvent
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.extension.vertical
import com.fenvaro.strings4note2.R as StringR
import java.io.File
import java.util.ArrayList
import java.util.Arrays
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RestoreFragment : BaseFragment<FragmentRestoreBinding, RestoreViewModel>() {
    private var restoreAdapter: RestoreAdapter? = null
    private var progressDialog: BacksProgressDialog? = null
    /**
     * This is a snapshot taken in onCreate and is not rescanned anywhere in this class.
     */
    private var backupFiles = emptyList<File>()
    override fun initViewModel(): ViewModelInit<RestoreViewModel> {
        return ViewModelInit(BR.viewModel, RestoreViewModel::class.java)
    }

    fun toast(msg: String) {
        Toast.makeText(requireContext(), msg, Toast.LENGTH_SHORT).show()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_restore
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This registration is paired with the unregister in onDestroy, so the fragment receives
        // bus events for its whole created lifetime.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
        backupFiles = getBackupFiles()
    }

    override fun initView() {
        dataBinding.restoreListView.apply {
            layoutManager = vertical()
            // The adapter is given the list scanned in onCreate, so files added afterwards do not
            // appear until the fragment is recreated.
            restoreAdapter = RestoreAdapter(requireContext(), backupFiles)
            adapter = restoreAdapter

            DividerItemDecoration(requireContext(), DividerItemDecoration.VERTICAL).also {
                    decoration ->
                val drawable = ContextCompat.getDrawable(
                    requireContext(),
                    com.fenvaro.note2.common.R.drawable.note_list_item_divider
                )
                // The !! throws if the divider drawable cannot be loaded.
                decoration.setDrawable(drawable!!)
                addItemDecoration(decoration)
            }
            setHasFixedSize(true)
        }
    }

    override fun initData() {
        super.initData()
        val backupsSavePath =
            "${getString(StringR.string.fenvaro_setting_savepath_title)}: ${BackupsConfig.BACKUP_FILEPATH}"
        dataBinding.restoreHint.text = backupsSavePath
    }


    override fun initListener() {
        super.initListener()
        // This relies on initView having already set restoreAdapter; if it is still null, the ?.
        // call skips attaching the listener without error.
        restoreAdapter?.setOnItemClickListener {
            // Each tap builds a new dialog and overwrites the field, so later dismiss calls only
            // reach the most recent dialog.
            progressDialog = BacksProgressDialog.Builder().build()
            progressDialog?.show(this)
            viewModel.localRestore(it)
        }
        viewModel.restoreState.observe(this) {
            // Progress is forced to 100 whether the restore succeeded or failed.
            progressDialog?.updateProgress(100)
            toast(
                if (it) StringR.string.fenvaro_complete_action.toResString()
                else StringR.string.fenvaro_msgs_operation_failure.toResString()
            )
            val handler = Handler(Looper.getMainLooper())
            // The delayed dismiss reads progressDialog when it runs 500 ms later, so it acts on
            // whichever dialog the field holds at that moment.
            handler.postDelayed({ progressDialog?.dismiss() }, 500)
            progressDialog?.dismiss()
        }

        viewModel.restoreProgress.observe(this) {
            progressDialog?.updateProgress(it)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the dialog can be dismissed from
     * here.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOldRestoreLoadedEvent(event: OldRestoreLoadedEvent) {
        progressDialog?.dismiss()
        EventBus.getDefault().post(UpdateHintEvent())
        EventBus.getDefault().post(UpdateNotesEvent())
    }

    /**
     * Returns an empty list when the folder is missing, cannot be listed, or is empty.
     */
    fun getBackupFiles(): List<File> {
        val backupFiles = ArrayList<File>()
        val backsDir = File(BackupsConfig.BACKUP_FILEPATH)
        if (!backsDir.exists()) {
            return backupFiles
        }
        val files = backsDir.listFiles()
        if (files == null || files.isEmpty()) {
            return backupFiles
        }
        // Sorting is ascending by lastModified, and the loop below walks from the end. Files
        // modified at 10, 30 and 20 are sorted to 10, 20, 30 and come out as 30, 20, 10.
        Arrays.sort(files) { a, b ->
            a.lastModified().compareTo(b.lastModified())
        }
        var length = files.size - 1
        while (length >= 0) {
            val file = files[length--]
            // Directories and files with any other extension are skipped.
            if (file.isFile && file.name.endsWith(".Notes")) {
                backupFiles.add(file)
            }
        }
        return backupFiles
    }


}
