/*
 * Shows a note backed up to a cloud drive folder, read only: its title, last update time and
 * category, loaded by NoteDetailPreviewViewModel from the folder whose id comes in the extra
 * "notes_directory_file_id". The back button closes the screen and the more button asks for a
 * cloud restore of the shown note through onMenuCloudRestore, which subclasses carry out.
 */
package com.fenvaro.notes.detail.preview.ui.activity

import android.os.Bundle
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.fenvaro.notes.detail.preview.config.NotesDetailPreviewConfig
import com.fenvaro.notes.detail.preview.databinding.ActivityNoteDetailPreviewBinding
import com.fenvaro.notes.detail.preview.model.PreviewNote
import com.fenvaro.notes.detail.preview.utils.TimeUtils

open class NoteDetailPreviewActivity : AppCompatActivity() {

    protected lateinit var binding: ActivityNoteDetailPreviewBinding

    protected val viewModel: NoteDetailPreviewViewModel by viewModels()

    private var directoryDriveId: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // The repository reads the config when it is first touched, so it is set before the
        // view model loads anything.
        NotesDetailPreviewConfig.initialize(application, "Notes")
        super.onCreate(savedInstanceState)
        binding = ActivityNoteDetailPreviewBinding.inflate(layoutInflater)
        setContentView(binding.root)
        directoryDriveId = intent.getStringExtra("notes_directory_file_id")
        initView()
        initListener()
        directoryDriveId?.let { viewModel.loadData(it) }
    }

    open fun initView() {
        viewModel.noteLiveData.observe(this) { note ->
            binding.titleEt.setText(note?.title)
            binding.noteUpdateTimeTv.text = note?.let { TimeUtils.formatYearTime(it.lastUpdatedTime) }
        }
        viewModel.categoryLiveData.observe(this) { category ->
            binding.categoryNameTv.text = category?.name
        }
    }

    open fun initListener() {
        binding.backLayout.setOnClickListener { finish() }
        binding.moreLayout.setOnClickListener {
            onMenuCloudRestore(directoryDriveId, viewModel.noteLiveData.value)
        }
    }

    open fun onMenuCloudRestore(directoryDriveId: String?, note: PreviewNote?) {
    }
}
