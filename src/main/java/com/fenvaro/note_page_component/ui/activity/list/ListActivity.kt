/*
 * Shows the notes of one category or label, chosen by intent extras, in a list with a collapsible
 * bottom banner. initView passes the Category or Label to the view model and initData calls
 * loadData, but the rows come back as a NotesLoadedEvent on the main thread rather than as a
 * return value. Other EventBus events patch a single row, redraw the list or reload it. The
 * activity subscribes before super.onCreate and unsubscribes in release.
 */
package com.fenvaro.note_page_component.ui.activity.list

import android.os.Bundle
import android.view.View

import com.fenvaro.note2.common.base.old.BaseActivity
import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.common.bus.NotesLoadedEvent
import com.fenvaro.note2.common.bus.UpdateNoteLayoutStateEvent
import com.fenvaro.note2.common.bus.UpdateNotePropertyEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.extension.createAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.destroyAlwaysCollapsibleBanner
import com.fenvaro.note2.common.extension.getItems
import com.fenvaro.note2.common.extension.notifyData
import com.fenvaro.note2.common.extension.notifyDataSetChanged
import com.fenvaro.note2.common.extension.removeData
import com.fenvaro.note2.common.extension.setData
import com.fenvaro.note2.common.extension.setOnItemClickListener
import com.fenvaro.note2.common.extension.setOnItemLongClickListener
import com.fenvaro.note2.common.extension.showInterstitialAds
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.common.repository.NoteRepository
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.data.bean.Category
import com.fenvaro.note2.data.bean.Label
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.enums.HintDataType
import com.fenvaro.note_page_component.BR
import com.fenvaro.note_page_component.R
import com.fenvaro.note_page_component.bus.NoteMorePopupEvent
import com.fenvaro.note_page_component.databinding.ActivityListBinding
import com.fenvaro.note_page_component.helper.NotePageHelper
import com.fenvaro.note_page_component.weight.openMorePopupWindow
import com.fenvaro.note_page_component.weight.openNoteMorePopupWindow

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListActivity : BaseActivity<ActivityListBinding, ListViewModel>(), BaseAdapter.OnItemClickListener,
    BaseAdapter.OnItemLongClickListener, View.OnClickListener {
    override fun initViewModel(): BaseActivity.ViewModelInit<ListViewModel> {
        return BaseActivity.ViewModelInit(BR.viewModel, ListViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.activity_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Done before super.onCreate, so the subscriber methods below are active while the
        // superclass sets the page up.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)

    }

    override fun initView() {
        // -1 is the fallback for a missing extra; it matches neither branch, so the title stays as
        // it is and no category or label is set before loadData.
        viewModel.sourceType = intent.getIntExtra(Constants.LIST_INTENT_TYPE, -1)
        when (viewModel.sourceType) {
            Constants.LIST_INTENT_TYPE_CATEGORY_SOURCE -> {
                val category = intent.getParcelableExtra<Category>(Constants.LIST_INTENT_TYPE_DATA)
                // If the extra is absent, let skips both the title and setCategory.
                category?.let {
                    dataBinding.toolbar.title = it.name
                    viewModel.setCategory(it)
                }
            }
            Constants.LIST_INTENT_TYPE_LABEL_SOURCE -> {
                val label = intent.getParcelableExtra<Label>(Constants.LIST_INTENT_TYPE_DATA)
                label?.let {
                    dataBinding.toolbar.title = it.name
                    viewModel.setLabel(it)
                }
            }
        }
        dataBinding.noteListView.run {
            // This setup and both listeners are repeated in onUpdateNoteLayoutStateEvent, so a
            // change here has to be made there too.
            NoteHelper.initListView(this)
            setOnItemClickListener(
                this@ListActivity
            )
            setOnItemLongClickListener(this@ListActivity)
        }
        createAlwaysCollapsibleBanner(lifecycle, dataBinding.adBottomLayout)
    }

    override fun initData() {
        super.initData()
        // Nothing is returned here; the rows arrive through onNotesLoadedEvent.
        viewModel.loadData()
    }

    override fun initListener() {
        super.initListener()
        dataBinding.moreIv.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.more_iv -> {
                // The trailing lambda is the callback handed to the popup, and it leads to
                // menuNoteSelected.
                openMorePopupWindow(this, dataBinding.toolbar, Constants.MULTIPLE_PAGE_ORDER_TYPE) {
                    menuNoteSelected()
                }
            }
        }
    }

    override fun onItemClick(view: View, item: Any?, position: Int) {
        // Every row item must be a Note; a null or other item makes the cast throw.
        NotePageHelper.startNoteDetailPage(this, item as Note, registerActivityForResult)
    }

    override fun onItemLongClock(view: View, items: List<Any?>, item: Any?) {
        // Non-Note items get no popup. The position sent is the first index whose item equals this
        // Note, or -1 if none does.
        if (item is Note) {
            // 6 is the more-popup type of this list page
            openNoteMorePopupWindow(
                view,
                6,
                item,
                items.indexOf(item),
                registerActivityForResult
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        // Only events of this page's popup type are handled, so popups on other pages leave this
        // list alone.
        if (event.type == 6) {
            // "add" is accepted but does nothing, "delete" drops the row at the reported position,
            // and "update" fetches the note by id and replaces that row in the callback.
            when (event.operatorType) {
                "add" -> {}
                "delete" -> {
                    dataBinding.noteListView.removeData(event.position, true)
                }
                "update" -> {
                    NoteRepository.instance.getNote(event.noteId) {
                        dataBinding.noteListView.notifyData(event.position, it)
                    }
                }
            }
        }
    }

    override fun release() {
        destroyAlwaysCollapsibleBanner(dataBinding.adBottomLayout)
        // Pairs with the register call in onCreate; without it the bus keeps a reference to the
        // finished activity.
        EventBus.getDefault().unregister(this)
        super.release()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNoteLayoutStateEvent(event: UpdateNoteLayoutStateEvent) {
        // Reapplies the list setup and listeners to the same view, then reloads the rows for the
        // new layout.
        dataBinding.noteListView.run {
            NoteHelper.initListView(this)
            setOnItemClickListener(
                this@ListActivity
            )
            setOnItemLongClickListener(this@ListActivity)
        }
        viewModel.loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNotePropertyEvent(event: UpdateNotePropertyEvent) {
        // Redraws the existing rows only; nothing is reloaded.
        dataBinding.noteListView.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        // Updates tagged "6" are skipped, since this page applies its own popup results row by row
        // in onNoteMorePopupEvent instead of reloading.
        if (event.noteMorePopupType == "6") return
        viewModel.loadData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesLoadedEvent(event: NotesLoadedEvent) {
        when (event.type) {
            // Only category and label loads are taken, so loads posted for other pages do not
            // replace these rows.
            HintDataType.LIST_CATEGORY, HintDataType.LIST_LABEL -> {
                dataBinding.noteListView.setData(event.noteData)
            }
            else -> {}
        }
    }

    fun menuNoteSelected() {
        // The multiple-choice page opens only from the ad callback, with the current rows cast
        // unchecked to MutableList<Note>, and "none" and -1 as fixed arguments.
        showInterstitialAds(this) {
            com.fenvaro.note2.helper.NoteHelper.startNoteMultipleChoicePage(
                this@ListActivity,
                "none",
                dataBinding.noteListView.getItems() as MutableList<Note>,
                -1
            )
        }
    }
}
