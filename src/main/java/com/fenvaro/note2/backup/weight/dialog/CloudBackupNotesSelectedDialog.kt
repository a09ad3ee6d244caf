/*
 * Shows a dialog for browsing cloud backup folders and choosing either one ".Notes" file or
 * several note backup directories, then hands that choice to the Builder's callback. The dialog
 * has two lists: a horizontal breadcrumb made of adapter footers with "/" separators, and a
 * vertical file list. Entering a directory clears the selection, sets the repository's
 * currentRestoreDirectory, empties the file list and shows the spinner. It then starts an IO job,
 * and that job posts its result to the main thread through setCloudRestoreFiles. Each loading job
 * cancels its earlier run, and dismissing the dialog cancels all three jobs and clears the
 * selection.
 */
package com.fenvaro.note2.backup.weight.dialog

import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.backup.R as BackupR
import com.fenvaro.note2.backup.databinding.DialogCloudBackupNotesSelectedBinding
import com.fenvaro.note2.backup.databinding.ItemCloudDirectionPathBinding
import com.fenvaro.note2.backup.databinding.ItemCloudRestoreFileBinding
import com.fenvaro.note2.backup.databinding.ItemCloudRestoreFileEmptyBinding
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.R
import com.fenvaro.tools.dialog.BaseMenuDialogFragment
import com.fenvaro.tools.drive.google.model.GoogleDriveFile
import com.fenvaro.tools.recyclerview.annotain.AnimationType
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import com.fenvaro.tools.recyclerview.extension.linear
import com.fenvaro.tools.recyclerview.extension.setup
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.launch
import java.util.concurrent.CancellationException

/**
 * Without a builder there is no callback, so initData closes the dialog at once; build() is the
 * path that supplies one.
 */
class CloudBackupNotesSelectedDialog(private val builder: Builder? = null) :
    BaseMenuDialogFragment(BackupR.layout.dialog_cloud_backup_notes_selected) {

    /**
     * Null until initView binds the container view, so every use goes through safe calls.
     */
    var binding: DialogCloudBackupNotesSelectedBinding? = null
    /**
     * Single picked ".Notes" file; it can coexist with directory picks, but the positive button
     * gives the directory list priority.
     */
    private var currentSelectedNotesFile: GoogleDriveFile? = null
    /**
     * Picked note backup directories, toggled one by one; cleared whenever the user navigates or
     * refreshes.
     */
    private var currentSelectedNotesFiles: MutableList<GoogleDriveFile> = mutableListOf()
    /**
     * Each job handle is cancelled before its function launches a new run, so at most one run of
     * each kind stays active.
     */
    private var autoLoadCloudRestorePathJob: Job? = null
    private var loadCloudRestorePathJob: Job? = null
    private var refreshCloudRestorePathJob: Job? = null

    override fun initView() {
        super.initView()
        // Back press and outside touches do not close the dialog.
        this.isCancelable = false
        this.requireDialog().setCanceledOnTouchOutside(false)
        containerView?.let { binding = DialogCloudBackupNotesSelectedBinding.bind(it) }
        // The neutral button acts as refresh; its text is blanked while a load runs and set back
        // when loading ends.
        setNeutralText("")
        setNeutralTextColor(Color.parseColor("#EE3131"))
        val neutralRippleColor = Color.parseColor("#35EE3131")
        setNeutralRippleColor(ColorStateList.valueOf(neutralRippleColor))
        setPositiveText(getString(BackupR.string.fenvaro_note_restore))
        updatePositiveTextColor()
        // Breadcrumb entries live in the adapter's footers, not its models, which is why footers
        // and footerCount are used below.
        binding?.cloudPathListView?.linear(RecyclerView.HORIZONTAL)?.setup {
            setAnimation(AnimationType.ALPHA)
            addType<GoogleDriveFile>(BackupR.layout.item_cloud_direction_path)
            onBind {
                val model = getModel<GoogleDriveFile>()
                val binding =
                    getBinding<ItemCloudDirectionPathBinding>()
                binding.pathTv.text = model.name
                // Highlighting compares names, so any entry whose name matches the current
                // directory's name is drawn in the main colour.
                binding.pathTv.applyTextColor(
                    if (model.name == BackupRepository.getInstance(requireActivity().application).currentRestoreDirectory?.name) {
                        com.fenvaro.note2.common.R.color.main_color
                    } else {
                        com.fenvaro.note2.common.R.color.dialog_content
                    }
                )
                // Separator entries ("/") get no click handler.
                if (binding.pathTv.text != "/")
                    binding.directoryLayout.setOnClickListener {
                        // Tapping the directory already shown does nothing.
                        if (model.name != BackupRepository.getInstance(requireActivity().application).currentRestoreDirectory?.name) {
                            currentSelectedNotesFile = null
                            currentSelectedNotesFiles.clear()
                            updatePositiveTextColor()
                            // Trims from the end so earlier indices stay valid; e.g. footers [A,
                            // /, B, /, C], tap A at index 0: footerCount 5, removes 4, 3, 2, 1,
                            // leaving [A].
                            val indexOf = footers.indexOf(model)
                            // Drop every path entry after the clicked directory
                            for (i in footerCount - 1 downTo indexOf + 1)
                                removeFooterAt(i)
                            BackupRepository.getInstance(requireActivity().application).currentRestoreDirectory =
                                model
                            // The list is emptied first because setCloudRestoreFiles appends
                            // rather than replaces.
                            this@CloudBackupNotesSelectedDialog.binding?.cloudFileListView?.bindingAdapter?.models =
                                mutableListOf<Any>()
                            this@CloudBackupNotesSelectedDialog.binding?.loadingPb?.visibility =
                                View.VISIBLE
                            setNeutralText("")
                            loadCloudRestorePath(model)
                        }
                    }
            }
        }
        binding?.cloudFileListView?.linear()?.setup {
            setAnimation(AnimationType.ALPHA)
            // Int is the "no files" marker (setCloudRestoreFiles adds 0) and String is an error
            // message; both share the empty-row layout.
            addType<Int>(BackupR.layout.item_cloud_restore_file_empty)
            addType<String>(BackupR.layout.item_cloud_restore_file_empty)
            addType<GoogleDriveFile>(BackupR.layout.item_cloud_restore_file)
            onBind {
                getBindingOrNull<ItemCloudRestoreFileBinding>()?.let { binding ->
                    val model = getModel<GoogleDriveFile>()
                    // Icon rules match the click branches below; anything that is neither a
                    // directory nor a ".Notes" file gets resource 0.
                    binding.fileCoverIv.run {
                        setImageResource(
                            when {
                                !model.isDirectory && model.name.endsWith(".Notes") -> BackupR.drawable.ic_cloud_drive_file
                                model.isDirectory && model.description?.startsWith("Note Backup Directory") == true -> BackupR.drawable.ic_cloud_drive_directory_note
                                model.isDirectory -> BackupR.drawable.ic_cloud_drive_directory
                                else -> 0
                            }
                        )
                    }
                    binding.fileNameTv.text = model.name
                    // Rows are recycled, so both selection states must be repainted on every bind.
                    if (currentSelectedNotesFile == model) {
                        binding.fileLayout.setCardBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(),
                                com.fenvaro.note2.common.R.color.dialog_operate_menu_positive_button_bg
                            )
                        )
                        binding.fileNameTv.setTextColor(Color.RED)
                    } else {
                        binding.fileLayout.setCardBackgroundColor(Color.TRANSPARENT)
                        binding.fileNameTv.applyTextColor(com.fenvaro.note2.common.R.color.dialog_content)
                    }
                    // The else-if resets colours only when the row is not the single selection, so
                    // it cannot undo the highlight applied just above.
                    if (currentSelectedNotesFiles.contains(model)) {
                        binding.fileLayout.setCardBackgroundColor(
                            ContextCompat.getColor(
                                requireContext(),
                                com.fenvaro.note2.common.R.color.dialog_operate_menu_positive_button_bg
                            )
                        )
                        binding.fileNameTv.setTextColor(Color.RED)
                    } else if (currentSelectedNotesFile != model) {
                        binding.fileLayout.setCardBackgroundColor(Color.TRANSPARENT)
                        binding.fileNameTv.applyTextColor(com.fenvaro.note2.common.R.color.dialog_content)
                    }
                    binding.fileLayout.setOnClickListener {
                        when {
                            // Only ".Notes" files take part in single selection; tapping the
                            // selected one again clears it.
                            !model.isDirectory && model.name.endsWith(".Notes") -> {
                                if (currentSelectedNotesFile == model) {
                                    binding.fileLayout.setCardBackgroundColor(Color.TRANSPARENT)
                                    binding.fileNameTv.applyTextColor(com.fenvaro.note2.common.R.color.dialog_content)
                                    currentSelectedNotesFile = null
                                } else {
                                    (models?.indexOf(currentSelectedNotesFile) ?: -1).let {
                                        if (it != -1) notifyItemChanged(it)
                                    }
                                    binding.fileLayout.setCardBackgroundColor(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            com.fenvaro.note2.common.R.color.dialog_operate_menu_positive_button_bg
                                        )
                                    )
                                    binding.fileNameTv.setTextColor(Color.RED)
                                    currentSelectedNotesFile = model
                                }
                                updatePositiveTextColor()
                            }
                            // Backup directories toggle in and out of the multi-selection instead
                            // of being opened.
                            model.isDirectory && model.description?.startsWith("Note Backup Directory") == true -> {
                                if (currentSelectedNotesFiles.contains(model)) {
                                    currentSelectedNotesFiles.remove(model)
                                } else {
                                    currentSelectedNotesFiles.add(model)
                                }
                                if (currentSelectedNotesFiles.contains(model)) {
                                    binding.fileLayout.setCardBackgroundColor(
                                        ContextCompat.getColor(
                                            requireContext(),
                                            com.fenvaro.note2.common.R.color.dialog_operate_menu_positive_button_bg
                                        )
                                    )
                                    binding.fileNameTv.setTextColor(Color.RED)
                                } else {
                                    binding.fileLayout.setCardBackgroundColor(Color.TRANSPARENT)
                                    binding.fileNameTv.applyTextColor(com.fenvaro.note2.common.R.color.dialog_content)
                                }
                                updatePositiveTextColor()
                            }
                            // Any other directory is entered: its path is appended to the
                            // breadcrumb and its contents are loaded.
                            model.isDirectory -> {
                                currentSelectedNotesFile = null
                                currentSelectedNotesFiles.clear()
                                updatePositiveTextColor()
                                BackupRepository.getInstance(requireActivity().application).currentRestoreDirectory =
                                    model
                                addDirectoryPath(model)
                                this@CloudBackupNotesSelectedDialog.binding?.cloudFileListView?.bindingAdapter?.models =
                                    mutableListOf<Any>()
                                this@CloudBackupNotesSelectedDialog.binding?.loadingPb?.visibility =
                                    View.VISIBLE
                                setNeutralText("")
                                loadCloudRestorePath(model)
                            }
                        }
                    }
                }
                getBindingOrNull<ItemCloudRestoreFileEmptyBinding>()?.let {
                    // An Int model shows the fixed empty text; a String model shows that string in
                    // red.
                    if (getModel<Any>() is Int) {
                        it.tipsTv.text = "No file data"
                    }
                    if ((getModel<Any>() as? String) != null) {
                        it.tipsTv.setTextColor(Color.RED)
                        it.tipsTv.text = getModel<String>()
                    }
                }
            }
        }
    }

    override fun initListener() {
        super.initListener()
        // Refresh empties the list and shows the spinner before the repository reloads.
        setOnNeutralListener {
            binding?.cloudFileListView?.bindingAdapter?.models = mutableListOf<Any>()
            binding?.loadingPb?.visibility = View.VISIBLE
            setNeutralText("")
            refreshCloudRestorePath()
        }
        setOnPositiveListener {
            // A copy is passed because dismiss() below triggers onDismiss, which clears
            // currentSelectedNotesFiles.
            if (currentSelectedNotesFiles.isNotEmpty()) {
                builder?.onSelectedCompletedListener?.invoke(
                    null,
                    mutableListOf<GoogleDriveFile>().apply { addAll(currentSelectedNotesFiles) })
            } else {
                // Passes a new GoogleDriveFile built from the picked file's id, name, mime type,
                // parents, description and checksum; with nothing picked, the dialog just closes
                // without calling back.
                currentSelectedNotesFile?.let {
                    builder?.onSelectedCompletedListener?.invoke(
                        GoogleDriveFile(
                            id = it.id,
                            name = it.name,
                            mimeType = it.mimeType,
                            parents = it.parents,
                            description = it.description,
                            md5Checksum = it.md5Checksum,
                        ), null
                    )
                }
            }
            // Runs after the callback; onDismiss then cancels any pending load.
            dismiss()
        }
    }

    override fun initData() {
        super.initData()
        // The framework re-creates the dialog without a builder; with no restore callback, it
        // closes itself before loading anything.
        if (builder == null) {
            // State-loss-tolerant dismissal, because this can run during restoration after state
            // was saved.
            dismissAllowingStateLoss()
            return
        }
        autoLoadCloudRestorePath()
    }

    /**
     * Call on the main thread after the list was emptied. Null or empty input adds the 0 marker so
     * the empty row appears. The spinner is then hidden and the refresh text restored.
     */
    fun setCloudRestoreFiles(files: List<Any?>?) {
        if (files.isNullOrEmpty()) {
            binding?.cloudFileListView?.bindingAdapter?.addModels(arrayListOf(0))
        } else binding?.cloudFileListView?.bindingAdapter?.addModels(files)
        binding?.loadingPb?.visibility = View.GONE
        setNeutralText(getString(BackupR.string.fenvaro_note_refresh))
    }

    /**
     * The caller sets currentRestoreDirectory first. Notifying the old last entry makes it rebind
     * with the non-current colour. Example: footers [A] gives footerCount 1, so index 0 is
     * notified, a "/" entry with id "0" is added, then B, giving [A, /, B].
     */
    fun addDirectoryPath(googleDriveFile: GoogleDriveFile) {
        binding?.cloudPathListView?.bindingAdapter?.run {
            if (footerCount > 0) notifyItemChanged(footerCount - 1)
            // Separator between path entries
            if (footerCount != 0) {
                addFooter(
                    GoogleDriveFile(
                        id = (footerCount - 1).toString(),
                        name = "/",
                        mimeType = "",
                    )
                )
            }
            addFooter(googleDriveFile)
            binding?.cloudPathListView?.run {
                // Scrolls so the newest path entry is visible; itemCount covers the footers.
                val itemCount = adapter?.itemCount ?: 0
                if (itemCount > 0) smoothScrollToPosition(itemCount - 1)
            }
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Clearing here is why the positive listener copies the list before handing it on.
        currentSelectedNotesFile = null
        currentSelectedNotesFiles.clear()
        autoLoadCloudRestorePathJob?.cancel()
        loadCloudRestorePathJob?.cancel()
        refreshCloudRestorePathJob?.cancel()
    }

    fun autoLoadCloudRestorePath() {
        autoLoadCloudRestorePathJob?.cancel()
        // The repository reports each directory it walks through; each one is posted to the main
        // thread and appended to the breadcrumb in arrival order.
        autoLoadCloudRestorePathJob = lifecycleScope.launch(Dispatchers.IO) {
            val repository = BackupRepository.getInstance(requireActivity().application)
            try {
                val result =
                    repository.autoLoadCloudRestorePath {
                        lifecycleScope.launch(Dispatchers.Main) {
                            addDirectoryPath(it)
                        }
                    }
                // The pair's first value is the directory reached and its second the files found
                // there; with no directory, only the spinner stops and no empty marker is added.
                if (result?.first != null) {
                    repository.currentRestoreDirectory = result.first
                    lifecycleScope.launch(Dispatchers.Main) {
                        setCloudRestoreFiles(result.second)
                    }
                } else {
                    lifecycleScope.launch(Dispatchers.Main) {
                        binding?.loadingPb?.visibility = View.GONE
                        setNeutralText(getString(BackupR.string.fenvaro_note_refresh))
                    }
                }
            } catch (e: CancellationException) {
                lifecycleScope.launch(Dispatchers.Main) {
                    binding?.loadingPb?.visibility = View.GONE
                    setNeutralText(getString(BackupR.string.fenvaro_note_refresh))
                    updateFailure(getString(R.string.fenvaro_cloud_failed))
                }
            }
        }
    }

    fun loadCloudRestorePath(googleDriveFile: GoogleDriveFile) {
        // Cancelling first means rapid navigation does not let an older directory's files be
        // appended after a newer one's.
        loadCloudRestorePathJob?.cancel()
        loadCloudRestorePathJob = lifecycleScope.launch(Dispatchers.IO) {
            try {
                val files = BackupRepository.getInstance(requireActivity().application)
                    .loadCloudRestorePath(googleDriveFile)
                lifecycleScope.launch(Dispatchers.Main) {
                    setCloudRestoreFiles(files)
                }
            } catch (e: CancellationException) {
                // Rethrows when the job itself was cancelled, so the failure row appears only for
                // a CancellationException raised while the job is still active.
                ensureActive()
                lifecycleScope.launch(Dispatchers.Main) {
                    binding?.loadingPb?.visibility = View.GONE
                    setNeutralText(getString(BackupR.string.fenvaro_note_refresh))
                    updateFailure(getString(R.string.fenvaro_cloud_failed))
                }
            }
        }
    }

    fun refreshCloudRestorePath() {
        // Selection is cleared before reloading because the old rows are about to be replaced.
        refreshCloudRestorePathJob?.cancel()
        currentSelectedNotesFile = null
        currentSelectedNotesFiles.clear()
        updatePositiveTextColor()
        refreshCloudRestorePathJob = lifecycleScope.launch(Dispatchers.IO) {
            try {
                val files =
                    BackupRepository.getInstance(requireActivity().application)
                        .refreshCloudRestoreFiles()
                lifecycleScope.launch(Dispatchers.Main) {
                    setCloudRestoreFiles(files)
                }
            } catch (e: CancellationException) {
                lifecycleScope.launch(Dispatchers.Main) {
                    binding?.loadingPb?.visibility = View.GONE
                    setNeutralText(getString(BackupR.string.fenvaro_note_refresh))
                    updateFailure(getString(R.string.fenvaro_cloud_failed))
                }
            }
        }
    }

    fun updateFailure(errorMsg: String) {
        // Appends the message as a String model, which binds to the empty layout in red.
        binding?.cloudFileListView?.bindingAdapter?.addModels(arrayListOf(errorMsg))
    }

    fun updatePositiveTextColor() {
        // Either kind of selection makes the text fully opaque blue; with none it uses the same
        // blue at lower alpha, while the button stays clickable.
        if (currentSelectedNotesFiles.isNotEmpty()) setPositiveTextColor(Color.parseColor("#0C84FF"))
        else if (currentSelectedNotesFile != null) setPositiveTextColor(Color.parseColor("#0C84FF"))
        else setPositiveTextColor(Color.parseColor("#500C84FF"))
    }

    /**
     * Holds the completion callback: the first argument is the single picked file, the second the
     * picked directories, and exactly one of them is non-null.
     */
    class Builder {
        var onSelectedCompletedListener: ((GoogleDriveFile?, List<GoogleDriveFile>?) -> Unit)? =
            null

        fun build(): CloudBackupNotesSelectedDialog {
            return CloudBackupNotesSelectedDialog(this)
        }
    }
}
