/*
 * Configures a RecyclerView as the note list: a stored preference picks a linear or two-column
 * staggered layout manager, and an adapter built with the setup DSL shows each note. The adapter
 * picks one of four row layouts from the current layout manager and the note's lock flag, then
 * fills the matching view binding. initNoteListLayoutManager must run before initNoteListAdapter,
 * because both the row-type choice and the click handlers read layoutManager.
 * App.sharedPreferences holds the layout choice and the content, attachment and category display
 * switches. The adapter's toggleMode and checkedPosition drive the selection checkboxes, and
 * clicks and long clicks reach the caller through callbacks.
 */
package com.fenvaro.note2.common.list

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.fenvaro.note2.common.App
import com.fenvaro.note2.common.R
import com.fenvaro.note2.common.color.config.NoteBackgroundConfig
import com.fenvaro.note2.common.color.data.NoteItemMenuColor
import com.fenvaro.note2.common.databinding.ItemNoteLinearBinding
import com.fenvaro.note2.common.databinding.ItemNoteLinearLockBinding
import com.fenvaro.note2.common.databinding.ItemNoteStaggeredBinding
import com.fenvaro.note2.common.databinding.ItemNoteStaggeredLockBinding
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.utils.FileUtils
import com.fenvaro.note2.common.utils.TimeUtils
import com.fenvaro.note2.data.bean.ColorItemSource
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.tools.recyclerview.annotain.AnimationType
import com.fenvaro.tools.recyclerview.extension.linear
import com.fenvaro.tools.recyclerview.extension.setup
import com.fenvaro.tools.recyclerview.extension.staggered
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.io.File

/**
 * Prepares the list with no data yet: sets the layout manager and then the adapter, and returns
 * the same RecyclerView through apply so calls can be chained. The adapter's click lambda passes
 * (View, Note), so it drops the View and forwards only the note to onItemClickCallback; a null
 * callback makes clicks do nothing beyond selection toggling.
 */
fun RecyclerView.initNoteListView(
    animationType: AnimationType = AnimationType.ALPHA,
    onItemLongClickCallback: ((View, Note, Int) -> Unit)? = null,
    onItemClickCallback: ((Note) -> Unit)? = null
) = apply {
    // Must come first: the adapter's row-type lambda and click handlers branch on layoutManager,
    // and with no manager set every row would resolve to item_note_empty.
    initNoteListLayoutManager()
    initNoteListAdapter(animationType, onItemLongClickCallback) { _, note ->
        onItemClickCallback?.invoke(note)
    }
}

/**
 * Main entry for showing data. Each call builds a fresh adapter, so callbacks and animation are
 * re-applied every time. It returns the RecyclerView for chaining.
 */
fun RecyclerView.setNoteListData(
    notes: List<Note>,
    animationType: AnimationType = AnimationType.ALPHA,
    onItemLongClickCallback: ((View, Note, Int) -> Unit)? = null,
    onItemClickCallback: ((Note) -> Unit)? = null
) = apply {
    // An empty list gets a forced linear layout and a single blank Note as the only model, so the
    // list shows exactly one item_note_empty row. For example, notes = [] gives one placeholder
    // row no matter what the layout preference says.
    if (notes.isEmpty()) {
        linear()
        // The empty adapter registers no click handlers, so tapping the placeholder row does
        // nothing.
        initNoteListEmptyAdapter(animationType).setModels(mutableListOf(Note()))
    } else {
        // A non-empty list restores the preferred layout manager before the adapter is built,
        // which undoes the linear() forced by an earlier empty call.
        initNoteListLayoutManager()
        // setDifferModels gets a new mutable copy of notes, so later changes the adapter makes to
        // its models do not reach the caller's list.
        initNoteListAdapter(animationType, onItemLongClickCallback) { _, note ->
            onItemClickCallback?.invoke(note)
        }.setDifferModels(notes.toMutableList())
    }
}

/**
 * Reads the stored layout state and defaults to the grid when nothing is saved. A value that
 * matches neither constant leaves the current layout manager unchanged.
 */
fun RecyclerView.initNoteListLayoutManager() {
    val sharedPreferences = App.sharedPreferences
    val layoutState = sharedPreferences.getInt(
        Constants.NOTE_LIST_LAYOUT_STATE,
        Constants.NOTE_LIST_GRID_LAYOUT
    )
    if (layoutState == Constants.NOTE_LIST_LINEAR_LAYOUT) {
        linear()
    } else if (layoutState == Constants.NOTE_LIST_GRID_LAYOUT) {
        // Two columns; staggered rows may differ in height because each item's content varies.
        staggered(2)
    }
}

/**
 * Adapter with one row type that always inflates item_note_empty. It is used only for the
 * empty-list placeholder.
 */
fun RecyclerView.initNoteListEmptyAdapter(animationType: AnimationType = AnimationType.ALPHA) =
    setup {
        setAnimation(animationType)
        addType<Note>(R.layout.item_note_empty)
    }

/**
 * Builds the note adapter. The view type doubles as the layout resource id, so onBind and the
 * lock-layout click handlers can switch directly on itemViewType. Long clicks receive the row root
 * view, the note and its modelPosition; ordinary clicks receive the root view and the note.
 */
fun RecyclerView.initNoteListAdapter(
    animationType: AnimationType = AnimationType.ALPHA,
    onLongClick: ((View, Note, Int) -> Unit)? = null,
    onItemClick: (View, Note) -> Unit
) = setup {
    setAnimationRepeat(true)
    setAnimation(animationType)
    // The row type is decided per item from the layout manager current at that moment and the
    // isLocked flag. For example, a staggered grid with a locked note gives
    // item_note_staggered_lock, and a linear manager with an unlocked note gives item_note_linear.
    // Any other manager type falls back to item_note_empty, which onBind leaves unbound.
    addType<Note> {
        when (layoutManager) {
            is LinearLayoutManager -> {
                if (isLocked) R.layout.item_note_linear_lock else R.layout.item_note_linear
            }

            is StaggeredGridLayoutManager -> {
                if (isLocked) R.layout.item_note_staggered_lock else R.layout.item_note_staggered
            }

            else -> {
                R.layout.item_note_empty
            }
        }
    }
    // Each branch casts to the binding class of the layout chosen above; binding with a different
    // class would not match the inflated views.
    onBind {
        val item = getModel<Note>()
        when (itemViewType) {
            R.layout.item_note_linear -> {
                // A note without a colour source is shown with a default ColorItemSource
                // (item_note_type 1, background #FFFFFF). The same object feeds both the
                // background view and the lookup of the text-colour file below.
                val itemBinding = getBinding<ItemNoteLinearBinding>()
                (item.colorItemSource ?: ColorItemSource(item_note_type = 1, item_note_bg = "#FFFFFF")).let {
                    // View.post queues the background setup to run after the current bind pass
                    // instead of inline, and the lambda captures the chosen colour source. It
                    // links the background view to contentTv before applying the source.
                    itemBinding.colorBgView.post {
                        itemBinding.colorBgView.bindNoteEditorTextView(itemBinding.contentTv)
                        // The second argument is true for linear rows and false for staggered
                        // rows; otherwise the two branches configure the background the same way.
                        itemBinding.colorBgView.setColorItemSource(it, true)
                    }
                    // The text-colour file sits in a folder named after the colour source's
                    // item_id, giving
                    // <PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH>/<item_id>/note_item_menu_source.json.
                    // When the file is missing, the default colours #1A1A1A (title) and #4D4D4D
                    // (content) are used.
                    val noteItemMenuColorPath =
                        NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH + File.separator + it.item_id + File.separator + "note_item_menu_source.json"
                    val noteItemMenuColorFile = File(noteItemMenuColorPath)
                    if (FileUtils.isFileExist(noteItemMenuColorPath)) {
                        // A read failure, a Gson parse failure or a colour string that
                        // Color.parseColor rejects (it throws IllegalArgumentException) all land
                        // in the catch, which applies the same default colours.
                        try {
                            val noteItemMenuColor: NoteItemMenuColor =
                                Gson().fromJson(noteItemMenuColorFile.readText(), object : TypeToken<NoteItemMenuColor>() {}.type)
                            if (noteItemMenuColor.titleColor.isNotEmpty()) {
                                itemBinding.titleTv.setTextColor(Color.parseColor(noteItemMenuColor.titleColor))
                            } else {
                                itemBinding.titleTv.setTextColor(Color.parseColor("#1A1A1A"))
                            }
                            if (noteItemMenuColor.titleColor.isNotEmpty()) {
                                itemBinding.contentTv.setTextColor(Color.parseColor(noteItemMenuColor.titleColor))
                            } else {
                                itemBinding.contentTv.setTextColor(Color.parseColor("#4D4D4D"))
                            }
                        } catch (e: Exception) {
                            itemBinding.titleTv.setTextColor(Color.parseColor("#1A1A1A"))
                            itemBinding.contentTv.setTextColor(Color.parseColor("#4D4D4D"))
                        }
                    } else {
                        itemBinding.titleTv.setTextColor(Color.parseColor("#1A1A1A"))
                        itemBinding.contentTv.setTextColor(Color.parseColor("#4D4D4D"))
                    }
                }
                // Shows the pin icon only for notes with isTop set.
                itemBinding.topIv.visibility = if (item.isTop) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // With an empty title the title view stays visible only for pinned notes; a
                // non-empty title is always set and shown.
                if (item.title.isEmpty()) {
                    itemBinding.titleTv.visibility = if (item.isTop) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    itemBinding.titleTv.text = item.title
                    itemBinding.titleTv.visibility = View.VISIBLE
                }
                if (App.sharedPreferences.getBoolean(Constants.NOTE_CONTENT_SHOW, true)) {
                    // Strip attachment placeholders from the preview text
                    itemBinding.contentTv.text =
                        item.content.trim().replace("[image]", "")
                            .replace("[audio]", "")
                            .replace("[recorder]", "")
                            .replace("[video]", "")
                            .replace("[file]", "")
                            .replace("[sketch]", "")
                            .replace("[SplitLine]", "")
                            .replace("\ufffc", "")
                    itemBinding.contentTv.visibility = View.VISIBLE
                } else {
                    itemBinding.contentTv.visibility = View.GONE
                }
                val time = item.alertTime
                // An alertTime of 0 means no reminder, which hides the reminder row; any other
                // value is formatted with TimeUtils.formatNoteTime.
                if (time == 0L) {
                    itemBinding.remindTimeLayout.visibility = View.GONE
                } else {
                    itemBinding.remindTimeTv.text = TimeUtils.formatNoteTime(time)
                    itemBinding.remindTimeLayout.visibility = View.VISIBLE
                }
                itemBinding.updateTimeTv.text =
                    TimeUtils.formatNoteTime(item.lastUpdatedTime)
                val address = item.address
                // The location row appears only for a non-null, non-empty address.
                if (!address.isNullOrEmpty()) {
                    itemBinding.locationTv.text = address
                    itemBinding.locationLayout.visibility = View.VISIBLE
                } else {
                    itemBinding.locationLayout.visibility = View.GONE
                }
                itemBinding.archiveIv.visibility =
                    if (item.isArchived) View.VISIBLE else View.GONE
                // Only the first attachment is previewed. Audio, recorder and file attachments
                // show bundled icons, while image, video and any other type load the attachment
                // path through Glide with a centre crop and a cross-fade. For example, three
                // attachments with an image first show that image's thumbnail plus the "more"
                // icon, because size > 1.
                if (App.sharedPreferences.getBoolean(Constants.NOTE_ATTACHMENT_SHOW, true)) {
                    if (item.attachments.isEmpty()) {
                        itemBinding.attachmentLayout.visibility = View.GONE
                    } else {
                        // The play overlay is hidden for every attachment type in this branch,
                        // videos included.
                        itemBinding.attachmentPlayIv.visibility = View.GONE
                        val medium = item.attachments.first()
                        val mineType = medium.mineType
                        val attachment = item.attachments[0]
                        // Glide is bound to the application, not to this row or its screen, so
                        // these loads are not tied to an activity or fragment lifecycle.
                        Glide.with(App.application)
                            .load(
                                when (mineType) {
                                    "audio" -> R.drawable.ic_home_record1
                                    "file" -> R.drawable.ic_note_file1
                                    "image" -> attachment.path
                                    "video" -> attachment.path
                                    "recorder" -> R.drawable.ic_home_record1
                                    else -> attachment.path
                                }
                            )
                            .apply(RequestOptions().centerCrop())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(itemBinding.attachmentIv)
                        itemBinding.attachmentLayout.visibility = View.VISIBLE
                        itemBinding.attachmentMoreIv.visibility =
                            if (item.attachments.size > 1) View.VISIBLE else View.GONE
                    }
                } else {
                    itemBinding.attachmentLayout.visibility = View.GONE
                }
                // The category label appears only when the category preference (default true) is
                // on and the note has a category.
                if (App.sharedPreferences.getBoolean(Constants.NOTE_CATEGORY_SHOW, true)) {
                    if (item.category == null) {
                        itemBinding.categoryLayout.visibility = View.GONE
                    } else {
                        itemBinding.categoryTv.text = item.category?.name
                        itemBinding.categoryLayout.visibility = View.VISIBLE
                    }
                } else {
                    itemBinding.categoryLayout.visibility = View.GONE
                }
                // The checkbox shows the adapter's selection state. A row counts as selected when
                // checkedPosition holds its layoutPosition, the box is visible only in toggle
                // mode, and its image follows isSelected.
                itemBinding.checkBoxIv.apply {
                    isSelected = checkedPosition.contains(layoutPosition)
                    visibility = if (toggleMode) View.VISIBLE else View.GONE
                    setImageResource(if (isSelected) R.drawable.ic_operation_btn_checkbox_selected else R.drawable.ic_operation_btn_checkbox)
                }
                // Backup icon priority: an active upload shows uploading, a queued task shows
                // waiting, a null result hides the icon and clears its image with resource 0, and
                // otherwise the icon shows success or failure according to noteCloudBackupSuccess.
                if (item.noteCloudBackupTaskExist) {
                    itemBinding.cloudUploadIv.setImageResource(R.drawable.ic_backup_uploading)
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                } else if (item.noteCloudBackupWaitTaskExist) {
                    itemBinding.cloudUploadIv.setImageResource(R.drawable.ic_backup_upload_load)
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                } else if (item.noteCloudBackupSuccess == null) {
                    itemBinding.cloudUploadIv.setImageResource(0)
                    itemBinding.cloudUploadIv.visibility = View.GONE
                } else {
                    itemBinding.cloudUploadIv.setImageResource(
                        if (item.noteCloudBackupSuccess!!) R.drawable.ic_backup_upload_success else R.drawable.ic_backup_upload_failed
                    )
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                }
            }

            // Staggered rows bind the same fields in the same order as linear rows; they differ
            // only in the false flag passed to setColorItemSource.
            R.layout.item_note_staggered -> {
                val itemBinding = getBinding<ItemNoteStaggeredBinding>()
                (item.colorItemSource ?: ColorItemSource(item_note_type = 1, item_note_bg = "#FFFFFF")).let {
                    itemBinding.colorBgView.post {
                        itemBinding.colorBgView.bindNoteEditorTextView(itemBinding.contentTv)
                        itemBinding.colorBgView.setColorItemSource(it, false)
                    }
                    val noteItemMenuColorPath =
                        NoteBackgroundConfig.PRIVATE_COLOR_ITEM_SOURCE_FILE_PATH + File.separator + it.item_id + File.separator + "note_item_menu_source.json"
                    val noteItemMenuColorFile = File(noteItemMenuColorPath)
                    if (FileUtils.isFileExist(noteItemMenuColorPath)) {
                        try {
                            val noteItemMenuColor: NoteItemMenuColor =
                                Gson().fromJson(
                                    noteItemMenuColorFile.readText(),
                                    object : TypeToken<NoteItemMenuColor>() {}.type
                                )
                            if (noteItemMenuColor.titleColor.isNotEmpty()) {
                                itemBinding.titleTv.setTextColor(Color.parseColor(noteItemMenuColor.titleColor))
                            } else {
                                itemBinding.titleTv.setTextColor(Color.parseColor("#1A1A1A"))
                            }
                            if (noteItemMenuColor.titleColor.isNotEmpty()) {
                                itemBinding.contentTv.setTextColor(Color.parseColor(noteItemMenuColor.titleColor))
                            } else {
                                itemBinding.contentTv.setTextColor(Color.parseColor("#4D4D4D"))
                            }
                        } catch (e: Exception) {
                            itemBinding.titleTv.setTextColor(Color.parseColor("#1A1A1A"))
                            itemBinding.contentTv.setTextColor(Color.parseColor("#4D4D4D"))
                        }
                    } else {
                        itemBinding.titleTv.setTextColor(Color.parseColor("#1A1A1A"))
                        itemBinding.contentTv.setTextColor(Color.parseColor("#4D4D4D"))
                    }
                }
                itemBinding.topIv.visibility = if (item.isTop) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                if (item.title.isEmpty()) {
                    itemBinding.titleTv.visibility = if (item.isTop) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    itemBinding.titleTv.text = item.title
                    itemBinding.titleTv.visibility = View.VISIBLE
                }
                if (App.sharedPreferences.getBoolean(Constants.NOTE_CONTENT_SHOW, true)) {
                    // Strip attachment placeholders from the preview text
                    itemBinding.contentTv.text =
                        item.content.trim().replace("[image]", "")
                            .replace("[audio]", "")
                            .replace("[recorder]", "")
                            .replace("[video]", "")
                            .replace("[file]", "")
                            .replace("[sketch]", "")
                            .replace("[SplitLine]", "")
                            .replace("\ufffc", "")
                    itemBinding.contentTv.visibility = View.VISIBLE
                } else {
                    itemBinding.contentTv.visibility = View.GONE
                }
                val time = item.alertTime
                if (time == 0L) {
                    itemBinding.remindTimeLayout.visibility = View.GONE
                } else {
                    itemBinding.remindTimeTv.text = TimeUtils.formatNoteTime(time)
                    itemBinding.remindTimeLayout.visibility = View.VISIBLE
                }
                itemBinding.updateTimeTv.text =
                    TimeUtils.formatNoteTime(item.lastUpdatedTime)
                val address = item.address
                if (!address.isNullOrEmpty()) {
                    itemBinding.locationTv.text = address
                    itemBinding.locationLayout.visibility = View.VISIBLE
                } else {
                    itemBinding.locationLayout.visibility = View.GONE
                }
                itemBinding.archiveIv.visibility =
                    if (item.isArchived) View.VISIBLE else View.GONE
                if (App.sharedPreferences.getBoolean(Constants.NOTE_ATTACHMENT_SHOW, true)) {
                    if (item.attachments.isEmpty()) {
                        itemBinding.attachmentLayout.visibility = View.GONE
                    } else {
                        itemBinding.attachmentPlayIv.visibility = View.GONE
                        val medium = item.attachments.first()
                        val mineType = medium.mineType
                        val attachment = item.attachments[0]
                        Glide.with(App.application)
                            .load(
                                when (mineType) {
                                    "audio" -> R.drawable.ic_home_record1
                                    "file" -> R.drawable.ic_note_file1
                                    "image" -> attachment.path
                                    "video" -> attachment.path
                                    "recorder" -> R.drawable.ic_home_record1
                                    else -> attachment.path
                                }
                            )
                            .apply(RequestOptions().centerCrop())
                            .transition(DrawableTransitionOptions.withCrossFade())
                            .into(itemBinding.attachmentIv)
                        itemBinding.attachmentLayout.visibility = View.VISIBLE
                        itemBinding.attachmentMoreIv.visibility =
                            if (item.attachments.size > 1) View.VISIBLE else View.GONE
                    }
                } else {
                    itemBinding.attachmentLayout.visibility = View.GONE
                }
                if (App.sharedPreferences.getBoolean(Constants.NOTE_CATEGORY_SHOW, true)) {
                    if (item.category == null) {
                        itemBinding.categoryLayout.visibility = View.GONE
                    } else {
                        itemBinding.categoryTv.text = item.category?.name
                        itemBinding.categoryLayout.visibility = View.VISIBLE
                    }
                } else {
                    itemBinding.categoryLayout.visibility = View.GONE
                }
                itemBinding.checkBoxIv.apply {
                    isSelected = checkedPosition.contains(layoutPosition)
                    visibility = if (toggleMode) View.VISIBLE else View.GONE
                    setImageResource(if (isSelected) R.drawable.ic_operation_btn_checkbox_selected else R.drawable.ic_operation_btn_checkbox)
                }
                if (item.noteCloudBackupTaskExist) {
                    itemBinding.cloudUploadIv.setImageResource(R.drawable.ic_backup_uploading)
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                } else if (item.noteCloudBackupWaitTaskExist) {
                    itemBinding.cloudUploadIv.setImageResource(R.drawable.ic_backup_upload_load)
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                } else if (item.noteCloudBackupSuccess == null) {
                    itemBinding.cloudUploadIv.setImageResource(0)
                    itemBinding.cloudUploadIv.visibility = View.GONE
                } else {
                    itemBinding.cloudUploadIv.setImageResource(
                        if (item.noteCloudBackupSuccess!!) R.drawable.ic_backup_upload_success else R.drawable.ic_backup_upload_failed
                    )
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                }
            }

            // Locked rows bind only the background colour, title, update time, archive icon,
            // selection checkbox and backup icon. Content, reminder, location, attachments and
            // category are never bound for them, and the pin icon is not set either.
            R.layout.item_note_linear_lock -> {
                val itemBinding = getBinding<ItemNoteLinearLockBinding>()
                // The colour source goes to bindColor as it is, possibly null, without the white
                // default used for unlocked rows.
                itemBinding.colorBgView.bindColor(item.colorItemSource, false)
                if (item.title.isEmpty()) {
                    itemBinding.titleTv.visibility = if (item.isTop) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    itemBinding.titleTv.text = item.title
                    itemBinding.titleTv.visibility = View.VISIBLE
                }
                itemBinding.updateTimeTv.text =
                    TimeUtils.formatNoteTime(item.lastUpdatedTime)
                itemBinding.archiveIv.visibility =
                    if (item.isArchived) View.VISIBLE else View.GONE
                itemBinding.checkBoxIv.apply {
                    isSelected = checkedPosition.contains(layoutPosition)
                    visibility = if (toggleMode) View.VISIBLE else View.GONE
                    setImageResource(if (isSelected) R.drawable.ic_operation_btn_checkbox_selected else R.drawable.ic_operation_btn_checkbox)
                }
                if (item.noteCloudBackupTaskExist) {
                    itemBinding.cloudUploadIv.setImageResource(R.drawable.ic_backup_uploading)
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                } else if (item.noteCloudBackupWaitTaskExist) {
                    itemBinding.cloudUploadIv.setImageResource(R.drawable.ic_backup_upload_load)
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                } else if (item.noteCloudBackupSuccess == null) {
                    itemBinding.cloudUploadIv.setImageResource(0)
                    itemBinding.cloudUploadIv.visibility = View.GONE
                } else {
                    itemBinding.cloudUploadIv.setImageResource(
                        if (item.noteCloudBackupSuccess!!) R.drawable.ic_backup_upload_success else R.drawable.ic_backup_upload_failed
                    )
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                }
            }

            // Same fields and order as the locked linear branch, but with the staggered lock
            // binding.
            R.layout.item_note_staggered_lock -> {
                val itemBinding = getBinding<ItemNoteStaggeredLockBinding>()
                itemBinding.colorBgView.bindColor(item.colorItemSource, false)
                if (item.title.isEmpty()) {
                    itemBinding.titleTv.visibility = if (item.isTop) {
                        View.VISIBLE
                    } else {
                        View.GONE
                    }
                } else {
                    itemBinding.titleTv.text = item.title
                    itemBinding.titleTv.visibility = View.VISIBLE
                }
                itemBinding.updateTimeTv.text =
                    TimeUtils.formatNoteTime(item.lastUpdatedTime)
                itemBinding.archiveIv.visibility =
                    if (item.isArchived) View.VISIBLE else View.GONE
                itemBinding.checkBoxIv.apply {
                    isSelected = checkedPosition.contains(layoutPosition)
                    visibility = if (toggleMode) View.VISIBLE else View.GONE
                    setImageResource(if (isSelected) R.drawable.ic_operation_btn_checkbox_selected else R.drawable.ic_operation_btn_checkbox)
                }
                if (item.noteCloudBackupTaskExist) {
                    itemBinding.cloudUploadIv.setImageResource(R.drawable.ic_backup_uploading)
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                } else if (item.noteCloudBackupWaitTaskExist) {
                    itemBinding.cloudUploadIv.setImageResource(R.drawable.ic_backup_upload_load)
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                } else if (item.noteCloudBackupSuccess == null) {
                    itemBinding.cloudUploadIv.setImageResource(0)
                    itemBinding.cloudUploadIv.visibility = View.GONE
                } else {
                    itemBinding.cloudUploadIv.setImageResource(
                        if (item.noteCloudBackupSuccess!!) R.drawable.ic_backup_upload_success else R.drawable.ic_backup_upload_failed
                    )
                    itemBinding.cloudUploadIv.visibility = View.VISIBLE
                }
            }
        }
    }
    // Any toggle-mode change redraws every row, so each checkbox's visibility follows the new
    // toggleMode.
    onToggle { _, _, _ ->
        notifyDataSetChanged()
    }
    // Unlocked rows are told apart by layoutManager here, not by itemViewType, to pick the binding
    // class. In toggle mode the click flips the checkbox and stores the result with setChecked
    // before onItemClick runs, so the callback fires both in and out of selection mode.
    onClick(R.id.click_layout) {
        when (layoutManager) {
            is LinearLayoutManager -> {
                val itemBinding = getBinding<ItemNoteLinearBinding>()
                if (toggleMode) {
                    itemBinding.checkBoxIv.apply {
                        // The view's selected state is flipped first and then written back, so the
                        // adapter's checked positions follow what the checkbox shows and the next
                        // bind draws the same state.
                        isSelected = !isSelected
                        setChecked(layoutPosition, isSelected)
                    }
                }
                onItemClick(itemBinding.root, getModel())
            }

            is StaggeredGridLayoutManager -> {
                val itemBinding = getBinding<ItemNoteStaggeredBinding>()
                if (toggleMode) {
                    itemBinding.checkBoxIv.apply {
                        isSelected = !isSelected
                        setChecked(layoutPosition, isSelected)
                    }
                }
                onItemClick(itemBinding.root, getModel())
            }
        }
    }
    // Locked rows use their own click target and are matched by itemViewType. Otherwise they
    // follow the same toggle-then-callback steps as unlocked rows.
    onClick(R.id.item_note_lock_layout) {
        when (itemViewType) {
            R.layout.item_note_linear_lock -> {
                val itemBinding = getBinding<ItemNoteLinearLockBinding>()
                if (toggleMode) {
                    itemBinding.checkBoxIv.apply {
                        isSelected = !isSelected
                        setChecked(layoutPosition, isSelected)
                    }
                }
                onItemClick(itemBinding.root, getModel())
            }

            R.layout.item_note_staggered_lock -> {
                val itemBinding = getBinding<ItemNoteStaggeredLockBinding>()
                if (toggleMode) {
                    itemBinding.checkBoxIv.apply {
                        isSelected = !isSelected
                        setChecked(layoutPosition, isSelected)
                    }
                }
                onItemClick(itemBinding.root, getModel())
            }
        }
    }
    // A long click on an unlocked row reports modelPosition, the index in the model list. It
    // passes no selection change, and nothing happens when no long-click callback was given.
    onLongClick(R.id.click_layout) {
        when (layoutManager) {
            is LinearLayoutManager -> {
                val itemBinding = getBinding<ItemNoteLinearBinding>()
                onLongClick?.invoke(itemBinding.root, getModel(), modelPosition)
            }

            is StaggeredGridLayoutManager -> {
                val itemBinding = getBinding<ItemNoteStaggeredBinding>()
                onLongClick?.invoke(itemBinding.root, getModel(), modelPosition)
            }
        }
    }
    // Long clicks on locked rows go to the same callback with the same arguments, choosing the
    // binding by itemViewType.
    onLongClick(R.id.item_note_lock_layout) {
        when (itemViewType) {
            R.layout.item_note_linear_lock -> {
                val itemBinding = getBinding<ItemNoteLinearLockBinding>()
                onLongClick?.invoke(itemBinding.root, getModel(), modelPosition)
            }

            R.layout.item_note_staggered_lock -> {
                val itemBinding = getBinding<ItemNoteStaggeredLockBinding>()
                onLongClick?.invoke(itemBinding.root, getModel(), modelPosition)
            }
        }
    }
}
