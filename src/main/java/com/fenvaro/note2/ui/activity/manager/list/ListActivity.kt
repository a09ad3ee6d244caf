/*
 * Shows the notes of one category or label, chosen by the launching intent, and keeps that list
 * current through EventBus. The view model's loadData starts loading, and the list is filled when
 * a NotesLoadedEvent of a list type arrives. Popup, property and layout events then patch single
 * rows, redraw the list or reload it. The literal tag "none" is passed to every popup and
 * multiple-choice launch here, and two subscribers check it. Registration happens in onCreate and
 * is undone in release.
 */
package com.fenvaro.note2.ui.activity.manager.list

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Toast
import com.fenvaro.note2.R
import com.fenvaro.note2.bus.NoteMorePopupEvent
import com.fenvaro.note2.common.base.old.BaseActivity
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.bus.NotifyNoteListLayoutEvent
import com.fenvaro.note2.common.bus.UpdateNotePropertyEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.list.setNoteListData
import com.fenvaro.note2.common.repository.NoteRepository
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.enums.HintDataType
import com.fenvaro.note2.databinding.ActivityListBinding
import com.fenvaro.note2.ui.activity.multiplechoice.MultipleChoiceNoteActivity
import com.fenvaro.note2.weight.popup.openNoteMorePopupWindow
import com.fenvaro.note2.weight.popup.openNotePageMorePopupWindow
import com.fenvaro.note_page_component.helper.MultipleChoiceNoteHelper
import com.fenvaro.note_page_component.helper.NotePageHelper
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListActivity : BaseActivity<ActivityListBinding, ListViewModel>(),
    View.OnClickListener {

    override fun initViewModel(): ViewModelInit<ListViewModel> {
        return ViewModelInit(
            1,
            ListViewModel::class.java
        )
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registering before the base onCreate means any event posted during base setup can
        // already reach the subscribers below.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        // A missing extra yields -1, which matches neither branch, so the title stays unchanged
        // and the view model gets neither a category nor a label; the same happens when the
        // parcelable is null.
        viewModel.sourceType = intent.getIntExtra(Constants.LIST_INTENT_TYPE, -1)
        when (viewModel.sourceType) {
            Constants.LIST_INTENT_TYPE_CATEGORY_SOURCE -> {
                val category =
                    intent.getParcelableExtra<Category>(Constants.LIST_INTENT_TYPE_DATA)
                category?.let {
                    dataBinding.toolbar.title = category.name
                    viewModel.category = category
                }
            }

            Constants.LIST_INTENT_TYPE_LABEL_SOURCE -> {
                val label =
                    intent.getParcelableExtra<Label>(Constants.LIST_INTENT_TYPE_DATA)
                label?.let {
                    dataBinding.toolbar.title = label.name
                    viewModel.label = label
                }
            }
        }
        createAlwaysCollapsibleBanner(lifecycle, dataBinding.adBottomLayout)
    }

    override fun initData() {
        super.initData()
        viewModel.loadData()
    }

    override fun initListener() {
        super.initListener()
        dataBinding.moreIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.more_iv -> {
                // The trailing lambda runs the multiple-selection flow in menuNoteSelected.
                openNotePageMorePopupWindow(
                    this@ListActivity,
                    dataBinding.toolbar,
                    "none"
                ) {
                    menuNoteSelected()
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        // Only events tagged "none" are handled; "add" is accepted but does nothing.
        if (event.type == "none") {
            when (event.operatorType) {
                "add" -> {

                }

                "update" -> {
                    // The note is fetched again by id and redrawn at the reported position, so
                    // that row index must still be valid when the callback runs.
                    NoteRepository.getInstance().getNote(event.noteId) {
                        dataBinding.noteListView.bindingAdapter.notifyItem(it, event.position)
                    }
                }

                "delete" -> {
                    dataBinding.noteListView.bindingAdapter.removeItem(event.position)
                    // Removing the last row triggers a full reload rather than leaving an empty
                    // adapter.
                    if (dataBinding.noteListView.bindingAdapter.mutable.isEmpty()) {
                        viewModel.loadData()
                    }
                }
            }
        }
    }


    override fun release() {
        // The banner is destroyed and the subscriber unregistered before the base release, undoing
        // the setup done in initView and onCreate.
        destroyAlwaysCollapsibleBanner(dataBinding.adBottomLayout)
        EventBus.getDefault().unregister(this)
        super.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNoteLayoutStateEvent(event: NotifyNoteListLayoutEvent) {
        // A layout change reloads everything through the view model.
        viewModel.loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNotePropertyEvent(event: UpdateNotePropertyEvent) {
        // Property changes only redraw the rows already held, without reloading data.
        dataBinding.noteListView.bindingAdapter.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        // Updates tagged "none", the tag this screen passes to its popups, are ignored here; any
        // other tag triggers a full reload.
        if (event.noteMorePopupType == "none") {
            return
        }
        viewModel.loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesLoadedEvent(event: NotesLoadedEvent) {
        // Only category and label list loads fill this screen; notes loaded for other hint types
        // are ignored.
        when (event.type) {
            HintDataType.LIST_CATEGORY,
            HintDataType.LIST_LABEL -> setNoteListData(event.noteData)

            else -> {}
        }
    }

    private fun menuNoteSelected() {
        showInterstitialAds(this@ListActivity) {
            // The adapter's models are cast to a note list; when it is non-empty, that same list
            // object goes to MultipleChoiceNoteHelper with position reset to -1, and then the
            // multiple-choice page opens with source "none".
            if ((dataBinding.noteListView.bindingAdapter.models as MutableList<Note>).isNotEmpty()) {
                MultipleChoiceNoteHelper.noteList = dataBinding.noteListView.bindingAdapter.models as MutableList<Note>
                MultipleChoiceNoteHelper.position = -1
                startActivity(
                    Intent(this@ListActivity, MultipleChoiceNoteActivity::class.java)
                        .putExtra(Constants.MULTIPLE_PAGE_SOURCE, "none")
                )
            } else {
                // With no notes, a toast asks the user to add notes first instead of opening the
                // page.
                Toast.makeText(
                    this@ListActivity,
                    com.fenvaro.note_page_component.R.string.please_add_notes_first,
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    /**
     * A long press opens the note popup for that note and row position with the "none" tag, and a
     * tap opens the note's detail page; both use registerActivityForResult.
     */
    private fun setNoteListData(notes: List<Note>) {
        dataBinding.noteListView.setNoteListData(
            notes,
            onItemLongClickCallback = { itemView, note, position ->
                itemView.openNoteMorePopupWindow("none", note, position, registerActivityForResult)
            }
        ) {
            //点击笔记
            NotePageHelper.startNoteDetailPage(this, it, registerActivityForResult)
        }
    }
}
