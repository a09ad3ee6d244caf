/*
 * Runs a multi-select screen over a list of notes and applies bulk actions to the chosen ones:
 * category, share, widget, merge, reminder removal, archive, trash, delete and recover. The note
 * list and the first pre-checked position come from MultipleChoiceNoteHelper. The intent extra for
 * the page source picks which footer buttons show. Each check toggle updates
 * viewModel.selectedNotes and lockCount, and those values drive the footer and the lock gate. When
 * a locked note is selected, the pending action is stored in lockCurrentState, lockViewTemp and
 * lockMergeDelete, then replayed after LockActivity returns RESULT_OK. EventBus events refresh the
 * list, report results and close the page, so the activity stays registered from onCreate until
 * release.
 */
package com.fenvaro.note2.ui.activity.multiplechoice

import android.app.Activity
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import com.fenvaro.note2.R
import com.fenvaro.note2.backup.repository.BackupRepository
import com.fenvaro.note2.common.base.old.BaseActivity
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.list.initNoteListView
import com.fenvaro.note2.common.list.setNoteListData
import com.fenvaro.note2.common.utils.AppWidgetUtils
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.common.utils.ShareUtils
import com.fenvaro.note2.common.utils.SizeUtils
import com.fenvaro.note2.common.utils.SpUtils
import com.fenvaro.note2.common.weight.dialog.EditTextDialog
import com.fenvaro.note2.common.weight.dialog.TextDialog
import com.fenvaro.note2.common.weight.dialog.TextTipDialog
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.databinding.ActivityMultipleChoiceNoteBinding
import com.fenvaro.note2.detail.bus.CategorySelectorOpenEvent
import com.fenvaro.note2.detail.ui.activity.detail.NoteDetailActivity
import com.fenvaro.note2.detail.weight.dialog.DetailCategorySelectorDialog
import com.fenvaro.note2.lock.ui.activity.LockActivity
import com.fenvaro.note2.widget.provider.ui.activity.WidgetNoteThemeActivity
import com.fenvaro.note_page_component.bus.UpdateMultipleNote
import com.fenvaro.note_page_component.bus.UpdateNoteState
import com.fenvaro.note_page_component.helper.MultipleChoiceNoteHelper
import com.fenvaro.strings4note2.R as StringR
import com.fenvaro.tools.dialog.extension.show
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Serves as the single click listener for every footer button, the back icon and the select-all
 * icon. onClick tells them apart by view id.
 */
class MultipleChoiceNoteActivity : BaseActivity<ActivityMultipleChoiceNoteBinding ,MultipleChoiceNoteViewModel>() ,View.OnClickListener{
    companion object {
        /**
         * Values of lockCurrentState. They tell openLockActivity's result callback which deferred
         * action to replay once the notes are unlocked.
         */
        private const val LOCK_VIEW_CLICK_STATE = 1
        private const val LOCK_MERGE_STATE = 3
    }

    /**
     * Time of the last accepted click, used by the 300 ms debounce in onClick.
     */
    private var lastClickTime: Long = 0L
    /**
     * Replaced by a new PopupWindow each time the "more" menu opens.
     */
    private var morePopupWindow: PopupWindow? = null
    /**
     * True when at least one selected note is not archived. It is recomputed only by
     * updateFooterUI on checklist and reminder pages, and the "more" popup reads it to choose
     * between archive and restore.
     */
    private var archiveShow = false
    /**
     * Number of selected notes with isLocked set. It is recounted after every toggle, and any
     * value above 0 sends footer actions through LockActivity first.
     */
    private var lockCount = 0
    private var lockCurrentState = 0
    /**
     * Footer view whose click was deferred until unlock. It is handed to handleNote and cleared
     * after a successful unlock.
     */
    private var lockViewTemp: View? = null
    /**
     * Merge choice (delete the originals or keep them) held across the unlock screen.
     */
    private var lockMergeDelete = false

    override fun initViewModel(): ViewModelInit<MultipleChoiceNoteViewModel> {
        return ViewModelInit(1,MultipleChoiceNoteViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_multiple_choice_note
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registering before super.onCreate puts the subscriber in place before the base class's
        // own setup runs. release unregisters it.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // A missing extra becomes "none", which gets the same footer as "all_notes".
        viewModel.pageType = intent.getStringExtra(Constants.MULTIPLE_PAGE_SOURCE)?:"none"
        dataBinding.selectedCountTv.text = String.format(getString(StringR.string.selected_format),0)
        dataBinding.noteListView.initNoteListView()
        val showWidgetSelection = AppWidgetUtils.hasRequestPinAppWidgetSupport()
        // Sets the initial footer per page type. An unknown type leaves every layout at its XML
        // visibility. Share and merge are never set here, because updateFooterUI controls them by
        // selection size.
        when (viewModel.pageType) {
            "all_notes","none" ->{
                dataBinding.footerCategoryLayout.visibility = View.VISIBLE
                dataBinding.footerArchiveLayout.visibility = View.VISIBLE
                dataBinding.footerNoteDeleteLayout.visibility = View.VISIBLE
                dataBinding.footerWidgetSelectionLayout.visibility = if(showWidgetSelection) View.VISIBLE else View.GONE
            }
            "archive"->{
                dataBinding.footerCategoryLayout.visibility = View.VISIBLE
                dataBinding.footerArchiveRestoreLayout.visibility = View.VISIBLE
                dataBinding.footerNoteDeleteLayout.visibility = View.VISIBLE
            }
            "trash"->{
                dataBinding.footerNoteRecoverLayout.visibility = View.VISIBLE
                dataBinding.footerNoteDeleteLayout.visibility = View.VISIBLE
            }
            "checklist"->{
                dataBinding.footerCategoryLayout.visibility = View.VISIBLE
                dataBinding.footerNoteDeleteLayout.visibility = View.VISIBLE
                dataBinding.footerWidgetSelectionLayout.visibility = if(showWidgetSelection) View.VISIBLE else View.GONE
            }
            "reminder"->{
                dataBinding.footerRemindCancelLayout.visibility = View.VISIBLE
                dataBinding.footerCategoryLayout.visibility = View.VISIBLE
                dataBinding.footerMoreLayout.visibility = View.VISIBLE
            }
        }
        // Colors the buttons for the current selection size, which gives the dimmed color when
        // nothing is selected.
        updateFooterBtnColor(viewModel.selectedNotes.size)
        // The rich editor is sized from stored width and height (0 when none is saved). This
        // layout is later passed to viewModel.mergeNotes.
        dataBinding.richEditorDoodleLayout.richEditorLayout.initialize(application,lifecycle,SpUtils.getData("rich-text-width",0) as Int
            ,SpUtils.getData("rich-text-height",0) as Int)
        // Attaches the bottom banner to this lifecycle. release destroys it.
        createAlwaysCollapsibleBanner(lifecycle,dataBinding.adBottomLayout)
    }

    override fun initToolbar() {
        super.initToolbar()
        mToolbar?.setNavigationIcon(R.drawable.ic_common_ic_return)
    }

    override fun initData() {
        super.initData()
        val arrayList = MultipleChoiceNoteHelper.noteList
        // A null or empty shared list leaves nothing to select, so the screen closes at once.
        if(arrayList!=null&&arrayList.isNotEmpty()){
            dataBinding.noteListView.bindingAdapter.apply{
                setCheckableType(com.fenvaro.note2.common.R.layout.item_note_linear,com.fenvaro.note2.common.R.layout.item_note_linear_lock
                    ,com.fenvaro.note2.common.R.layout.item_note_staggered,com.fenvaro.note2.common.R.layout.item_note_staggered_lock)
                setModels(MultipleChoiceNoteHelper.noteList)
                // On each check change, the row is redrawn, the note is toggled in selectedNotes,
                // and the footer is updated with the adapter's checked count.
                onChecked { position, _, _ ->
                    notifyItemChanged(position)
                    toggleListViewItem(getModel(position))
                    updateFooterUI(checkedCount)
                }
                toggle()
                updateFooterBtnColor(checkedCount)
                // Only positions above 0 are pre-checked and scrolled to. For example, a helper
                // position of 3 checks and shows item 3, while position 0 starts with nothing
                // checked.
                if(MultipleChoiceNoteHelper.position>0){
                    setChecked(MultipleChoiceNoteHelper.position,true)
                    dataBinding.noteListView.scrollToPosition(MultipleChoiceNoteHelper.position)
                }
            }
        }else{
            finish()
        }
    }

    override fun initListener() {
        super.initListener()
        // Every clickable control goes to onClick.
        dataBinding.backIv.setOnClickListener(this)
        dataBinding.allSelectIv.setOnClickListener(this)
        dataBinding.footerCategoryLayout.setOnClickListener(this)
        dataBinding.footerShareLayout.setOnClickListener(this)
        dataBinding.footerWidgetSelectionLayout.setOnClickListener(this)
        dataBinding.footerMergeLayout.setOnClickListener(this)
        dataBinding.footerRemindCancelLayout.setOnClickListener(this)
        dataBinding.footerArchiveLayout.setOnClickListener(this)
        dataBinding.footerNoteDeleteLayout.setOnClickListener(this)
        dataBinding.footerNoteRecoverLayout.setOnClickListener(this)
        dataBinding.footerArchiveRestoreLayout.setOnClickListener(this)
        dataBinding.footerMoreLayout.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        // Debounce. A click within 300 ms of the last accepted one is ignored, and abs guards
        // against the clock moving backwards. For example, clicks at 1000, 1200 and 1350 ms: 1200
        // is dropped, and 1350 is accepted because 350 ≥ 300 is measured from 1000.
        if (Math.abs(System.currentTimeMillis() - lastClickTime) < 300) {
            return
        }
        lastClickTime = System.currentTimeMillis()
        when (v?.id) {
            // Back and select-all return early, so they never pass through the lock gate below.
            R.id.back_iv->{
                onBackPressed()
                return
            }
            R.id.all_select_iv->{
                selectAllNotes()
                return
            }
            // Merge checks the lock itself because it has two outcomes. The negative button passes
            // true (delete the merged originals) to mergeNotes, and the positive button passes
            // false (retain). With locked notes, the choice is saved in lockMergeDelete and the
            // merge waits for unlock.
            R.id.footer_merge_layout->{
                if(viewModel.selectedNotes.isEmpty())return
                val dialog = TextTipDialog.Builder().build()
                dialog.show(this)  {
                    dialog.setTitleText(null)
                    dialog.setContentText(toResString(StringR.string.fenvaro_note_delete_merged))
                    dialog.setNegativeText(toResString(StringR.string.fenvaro_note_delete))
                    dialog.setPositiveText(toResString(StringR.string.retain))
                    dialog.setOnNegativeListener {
                        if(lockCount>0){
                            lockMergeDelete = true
                            lockCurrentState = LOCK_MERGE_STATE
                            openLockActivity()
                        }else {
                            viewModel.mergeNotes(dataBinding.richEditorDoodleLayout,true)
                        }
                        dialog.dismiss()
                    }
                    dialog.setOnPositiveListener {
                        if(lockCount>0){
                            lockMergeDelete = false
                            lockCurrentState = LOCK_MERGE_STATE
                            openLockActivity()
                        }else {
                            viewModel.mergeNotes(dataBinding.richEditorDoodleLayout,false)
                        }
                        dialog.dismiss()
                    }
                }
                return
            }
        }
        // Locked notes in the selection must be unlocked before the footer action runs
        if(lockCount>0){
            // Remembers which button was pressed so openLockActivity can replay it through
            // handleNote after unlocking.
            lockViewTemp = v
            lockCurrentState = LOCK_VIEW_CLICK_STATE
            openLockActivity()
        }else {
            handleNote(v)
        }
    }

    /**
     * Undoes what initView and onCreate set up: the banner and the EventBus registration.
     */
    override fun release() {
        destroyAlwaysCollapsibleBanner(dataBinding.adBottomLayout)
        EventBus.getDefault().unregister(this)
        super.release()
    }

    private fun handleNote(v: View?){
        // With nothing selected, every footer action is a no-op. This matches the dimmed button
        // color.
        if(viewModel.selectedNotes.size==0)return
        when (v?.id) {
            R.id.footer_category_layout->showCategoryDialog()
            R.id.footer_share_layout->ShareUtils.shareNote(this,viewModel.selectedNotes)
            R.id.footer_widget_selection_layout->{
                // Uses only the first selected note. updateFooterUI shows this button only when
                // exactly one note is selected.
                WidgetNoteThemeActivity.start2x2WidgetThemeSelector(this,viewModel.selectedNotes[0].noteId)
            }
            R.id.footer_remind_cancel_layout->showRemoveRemindDialog()
            R.id.footer_archive_layout->viewModel.updateNotesArchive(true)
            R.id.footer_archive_restore_layout-> viewModel.updateNotesArchive(false)
            R.id.footer_note_delete_layout-> {
                // On the trash page, the confirmation offers permanent deletion, and its text
                // depends on whether automatic cloud backup is on. Both branches call
                // viewModel.deleteNotesTrash when confirmed.
                if(TextUtils.equals(viewModel.pageType,"trash")){
                    TextTipDialog.Builder().build().show(this) { dialog ->
                        dialog.setTitleText(toResString(com.fenvaro.note2.common.R.string.fenvaro_note_delete_notes))
                        dialog.setContentText(if(BackupRepository.getInstance(application).autoCloudBackup)
                            toResString(com.fenvaro.note2.common.R.string.fenvaro_note_trashed_delete_note_cloud_desc)
                        else toResString(com.fenvaro.note2.common.R.string.fenvaro_note_trashed_delete_note_desc))
                        dialog.setPositiveText(toResString(com.fenvaro.note2.common.R.string.fenvaro_note_permanent_deletion))
                        dialog.setOnPositiveListener {
                            viewModel.deleteNotesTrash()
                            dialog.dismiss()
                        }
                    }
                }else {
                    TextTipDialog.Builder().build().show(this) { dialog ->
                        dialog.setTitleText(getString(com.fenvaro.note2.common.R.string.fenvaro_note_delete_notes))
                        dialog.setContentText(getString(com.fenvaro.note2.common.R.string.fenvaro_note_delete_notes_cloud_desc))
                        dialog.setOnPositiveListener {
                            viewModel.deleteNotesTrash()
                            dialog.dismiss()
                        }
                    }
                }
            }
            // Restores the selected notes from trash.
            R.id.footer_note_recover_layout-> viewModel.updateNotesTrash(false)
            R.id.footer_more_layout-> openMorePopupWindow()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateMultipleNote(event: UpdateMultipleNote) {
        val arrayList = MultipleChoiceNoteHelper.noteList
        if(arrayList!=null&&arrayList.isNotEmpty()){
            setNoteListData(arrayList as List<Note>)
        }else{
            finish()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNoteStateEvent(event: UpdateNoteState) {
        // Maps the result type to a toast. Type 3 is a finished merge: after the interstitial, it
        // opens the merged note's detail page if the event carries one.
        when(event.type){
            1->toast(toResString(StringR.string.fenvaro_note_note_updated))
            2->toast(toResString(StringR.string.fenvaro_note_note_archived))
            3->{
                showInterstitialAds{
                    event.mergerNote?.let{ note ->
                        startActivity(Intent(this,NoteDetailActivity::class.java).apply {
                            putExtra("note_id",note.noteId)
                        })
                    }
                }
            }
            4 ->toast(toResString(StringR.string.fenvaro_note_stats_trashed_notes))
            5 ->toast(toResString(StringR.string.fenvaro_note_note_trashed))
            6 ->toast(toResString(StringR.string.fenvaro_note_note_unarchived))
            7 ->toast(toResString(StringR.string.fenvaro_note_note_untrashed))
        }
        // Any state other than -1 closes the screen after the message, whatever the type.
        if(event.state!=-1) onBackPressed()
    }

    /**
     * Runs on a background thread, so loading the categories does not block the UI.
     */
    @Subscribe(threadMode = ThreadMode.ASYNC)
    fun onCategorySelectorOpenEvent(event: CategorySelectorOpenEvent) {
        viewModel.loadAllCategories()
    }

    private fun updateFooterBtnColor(size: Int) {
        // A selection of 0 uses the dimmed color, and any other size uses the active menu color.
        val btnColorId = if(size==0) R.color.manager_page_item_selected_color else R.color.note_selected_menu_text
        dataBinding.footerCategoryIv.applyColorFilter(btnColorId)
        dataBinding.footerCategoryTv.applyTextColor(btnColorId)
        dataBinding.footerShareIv.applyColorFilter(btnColorId)
        dataBinding.footerShareTv.applyTextColor(btnColorId)

        dataBinding.footerWidgetSelectionIv.applyColorFilter(btnColorId)
        dataBinding.footerWidgetSelectionTv.applyTextColor(btnColorId)

        dataBinding.footerMergeIv.applyColorFilter(btnColorId)
        dataBinding.footerMergeTv.applyTextColor(btnColorId)

        dataBinding.footerRemindCancelIv.applyColorFilter(btnColorId)
        dataBinding.footerRemindCancelTv.applyTextColor(btnColorId)

        dataBinding.footerArchiveIv.applyColorFilter(btnColorId)
        dataBinding.footerArchiveTv.applyTextColor(btnColorId)

        dataBinding.footerNoteDeleteIv.applyColorFilter(btnColorId)
        dataBinding.footerNoteDeleteTv.applyTextColor(btnColorId)
        // On the trash page the delete button reads as delete. Elsewhere it carries the trash
        // label.
        dataBinding.footerNoteDeleteTv.setText(if(TextUtils.equals(viewModel.pageType,"trash")) StringR.string.fenvaro_delete
        else StringR.string.fenvaro_note_photos_albums_librarytab_trash_label)

        dataBinding.footerNoteRecoverIv.applyColorFilter(btnColorId)
        dataBinding.footerNoteRecoverTv.applyTextColor(btnColorId)

        dataBinding.footerArchiveRestoreIv.applyColorFilter(btnColorId)
        dataBinding.footerArchiveRestoreTv.applyTextColor(btnColorId)

        dataBinding.footerMoreIv.applyColorFilter(btnColorId)
        dataBinding.footerMoreTv.applyTextColor(btnColorId)
    }

    /**
     * Visibility rules by selection size. Share needs exactly one note and a page other than
     * trash. Widget needs exactly one note and pin support. Merge needs more than one note and a
     * page other than trash. For example, 2 selected on all_notes hides share and widget and shows
     * merge.
     */
    private fun updateFooterUI(size: Int) {
        updateFooterBtnColor(size)
        dataBinding.footerShareLayout.visibility = if(!TextUtils.equals(viewModel.pageType,"trash")&&
            size==1) View.VISIBLE else View.GONE
        dataBinding.footerWidgetSelectionLayout.visibility = if(AppWidgetUtils.hasRequestPinAppWidgetSupport()&&size==1) View.VISIBLE else View.GONE
        dataBinding.footerMergeLayout.visibility = if(!TextUtils.equals(viewModel.pageType,"trash")&&
            size>1) View.VISIBLE else View.GONE
        // Archive state is recomputed only for checklist and reminder pages. Other pages keep the
        // layouts set in initView, and archiveShow stays at its last value.
        if(TextUtils.equals(viewModel.pageType,"checklist")||
            TextUtils.equals(viewModel.pageType,"reminder")) {
            if(size>=1) {
                archiveShow = false
                // Sets archiveShow if any selected note is unarchived. return@forEach only skips
                // to the next element, which gives the same result here.
                viewModel.selectedNotes.forEach {
                    if (!it.isArchived) {
                        archiveShow = true
                        return@forEach
                    }
                }
                // Reminder pages only update archiveShow for the "more" popup and leave these
                // footer layouts alone. On checklist, one archived and one unarchived note give
                // archiveShow true, so archive shows and restore hides.
                if(!TextUtils.equals(viewModel.pageType,"reminder")){
                    dataBinding.footerArchiveLayout.visibility = if(archiveShow) View.VISIBLE else View.GONE
                    dataBinding.footerArchiveRestoreLayout.visibility = if(archiveShow) View.GONE else View.VISIBLE
                }
            }else{
                dataBinding.footerArchiveLayout.visibility = View.GONE
                dataBinding.footerArchiveRestoreLayout.visibility = View.GONE
            }
        }
    }

    /**
     * Adds the note if absent and removes it if present, so two calls for the same note cancel
     * out. The add path casts to Note.
     */
    private fun toggleListViewItem(value: Any?) {
        if (viewModel.selectedNotes.contains(value)) {
            viewModel.selectedNotes.remove(value)
        } else {
            viewModel.selectedNotes.add(value as Note)
        }
        val adapter = dataBinding.noteListView.adapter
        // The select-all icon switches to its "all" state only when the selection count equals the
        // adapter's item count.
        if(adapter!=null&&viewModel.selectedNotes.size == adapter.itemCount){
            dataBinding.allSelectIv.applyImageResource(R.drawable.ic_operation_btn_select_all)
        }else{
            dataBinding.allSelectIv.applyImageResource(R.drawable.ic_operation_btn_select)
        }
        dataBinding.selectedCountTv.text = String.format(getString(StringR.string.selected_format),viewModel.selectedNotes.size)
        updateFooterUI(viewModel.selectedNotes.size)
        // Recounts locked notes from scratch after each change. For example, 3 selected with 1
        // locked gives lockCount 1, so the next footer action asks for the password.
        lockCount = 0
        viewModel.selectedNotes.forEach {
            if(it.isLocked)lockCount++
        }
    }

    private fun selectAllNotes() {
        // If every model is checked, all are unchecked. Otherwise all are checked. For example, 3
        // of 5 checked leads to checkedAll(true).
        val boolean = dataBinding.noteListView.bindingAdapter.checkedCount == dataBinding.noteListView.bindingAdapter.modelCount
        dataBinding.noteListView.bindingAdapter.checkedAll(!boolean)
    }

    fun showCategoryDialog(){
        DetailCategorySelectorDialog.Builder().apply {
            leftTv = toResString(StringR.string.fenvaro_note_clear_selected)
            // Pre-selects the category only when exactly one note is selected. With several notes,
            // none is shown as current.
            category = if(viewModel.selectedNotes.size==1) viewModel.selectedNotes[0].category else null
            // Adds a new category with the current time in both time arguments. When that dialog
            // closes, the selector reopens so the new category can be picked.
            onAddCategoryClickListener = {
                val dialog = EditTextDialog.Builder()
                dialog.title = toResString(StringR.string.fenvaro_note_add_category)
                dialog.positiveClickListener = { dialog, input->
                    val data = Category(System.currentTimeMillis(),input,"",System.currentTimeMillis(),true,0)
                    viewModel.addCategoryData(data)
                    dialog.dismiss()
                }
                dialog.onDialogDismiss = {
                    showCategoryDialog()
                }
                dialog.build().show(this@MultipleChoiceNoteActivity)
            }
            // The neutral button clears the category of the selected notes.
            onNeutralClickListener = {
                viewModel.updateNotesCategory(null)
            }
            // Applies the chosen category to every selected note.
            onPositiveClickListener = { dialog, data ->
                viewModel.updateNotesCategory(data)
                dialog.dismiss()
            }
            onDialogDismiss = {

            }
        }.build().show(this)
    }

    /**
     * Asks for confirmation, then removes the reminders of the selected notes through the view
     * model.
     */
    private fun showRemoveRemindDialog() {
        TextDialog.Builder().apply {
            title = toResString(StringR.string.remove_reminders_hint)
            content = toResString(StringR.string.remove_reminders)
            positiveClickListener = { dialog ->
                viewModel.cancelRemind(this@MultipleChoiceNoteActivity)
                dialog.dismiss()
            }
        }.build().show(this)
    }

    private fun openMorePopupWindow() {
        val contentView = getTagTypePopupWindowContentView()
        // The popup is 180 dp wide, wraps its height and is focusable. The offsets below place it
        // 110 dp left of and 160 dp above the more button's bottom-left corner.
        morePopupWindow = PopupWindow(
            contentView,
            SizeUtils.dp2Px(180f),
            ViewGroup.LayoutParams.WRAP_CONTENT,
            true
        ).apply { setBackgroundDrawable(ColorDrawable())}
        contentView.apply {
            this.measure(View.MeasureSpec.UNSPECIFIED,View.MeasureSpec.UNSPECIFIED)
        }
        val xOff = - SizeUtils.dp2Px(110f)
        val yOff = -SizeUtils.dp2Px(160f)
        morePopupWindow?.showAsDropDown(dataBinding.footerMoreLayout,xOff,yOff)
    }

    /**
     * Builds the "more" menu. Only one of archive and restore shows, chosen by archiveShow, so the
     * entries match the selection's archive state.
     */
    private fun getTagTypePopupWindowContentView(): View {
        val contentView =
            LayoutInflater.from(this).inflate(R.layout.popup_window_multiple_more, null)
        contentView.findViewById<View>(R.id.more_archive_tv).visibility = if(archiveShow) View.VISIBLE else View.GONE
        contentView.findViewById<View>(R.id.more_archive_restore_tv).visibility = if(!archiveShow) View.VISIBLE else View.GONE
        contentView.findViewById<View>(R.id.more_archive_restore_tv).setOnClickListener {
            viewModel.updateNotesArchive(false)
        }
        contentView.findViewById<View>(R.id.more_archive_tv).setOnClickListener {
            viewModel.updateNotesArchive(true)
        }
        // Ignores an empty selection. On the trash page it deletes for good; elsewhere it moves
        // the notes to trash.
        contentView.findViewById<View>(R.id.more_trash_tv).setOnClickListener {
            if(viewModel.selectedNotes.isEmpty())return@setOnClickListener
            if(TextUtils.equals(viewModel.pageType,"trash")) {
                viewModel.deleteNotesTrash()
            }else{
                viewModel.updateNotesTrash(true)
            }
        }
        return contentView
    }

    /**
     * Opens the password screen. Only a RESULT_OK result replays the deferred action, chosen by
     * lockCurrentState, and any other result drops it.
     */
    private fun openLockActivity(){
        val intent = Intent(this, LockActivity::class.java)
        intent.action = "LOCK_STATE_DECODE"
        intent.putExtra("LOCK_PAGE_NOTE_TITLE",
            toResString(StringR.string.fenvaro_note_settings_password))
        registerActivityForResult.launch(intent){
            if(it.resultCode == Activity.RESULT_OK){
                when(lockCurrentState) {
                    LOCK_VIEW_CLICK_STATE->{
                        handleNote(lockViewTemp)
                        lockViewTemp = null
                    }
                    // The merge is replayed with the saved choice, and the flag is reset so the
                    // next merge starts with retain.
                    LOCK_MERGE_STATE->{
                        viewModel.mergeNotes(dataBinding.richEditorDoodleLayout,lockMergeDelete)
                        lockMergeDelete = false
                    }
                }
            }
        }
    }

    /**
     * Rebinds the list. Long clicks do nothing, and an item click toggles that note's selection
     * through toggleListViewItem.
     */
    private fun setNoteListData(notes : List<Note>){
        dataBinding.noteListView.setNoteListData(notes, onItemLongClickCallback = {_,_,_->}){ note ->
            toggleListViewItem(note)
        }
    }
}
