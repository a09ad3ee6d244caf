package com.fenvaro.note_page_component.ui.fragment.note

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.fenvaro.note2.data.bean.HintItem
import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.common.base.BaseFragment
import com.fenvaro.note2.common.bus.GotoManagerPageEvent
import com.fenvaro.note2.common.bus.GotoMultiplePageEvent
import com.fenvaro.note2.common.bus.UpdateHintEvent
import com.fenvaro.note2.common.bus.UpdateHintLayoutEvent
import com.fenvaro.note2.common.bus.UpdateNoteLayoutStateEvent
import com.fenvaro.note2.common.bus.UpdateNotePropertyEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.extension.getItems
import com.fenvaro.note2.common.extension.notifyData
import com.fenvaro.note2.common.extension.notifyDataSetChanged
import com.fenvaro.note2.common.extension.removeData
import com.fenvaro.note2.common.extension.setData
import com.fenvaro.note2.common.extension.setOnItemClickListener
import com.fenvaro.note2.common.extension.setOnItemLongClickListener
import com.fenvaro.note2.common.extension.toResString
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.common.repository.NoteRepository
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note_page_component.BR
import com.fenvaro.note_page_component.R
import com.fenvaro.note_page_component.bus.MainNoteTipEvent
import com.fenvaro.note_page_component.bus.NoteMorePopupEvent
import com.fenvaro.note_page_component.databinding.FragmentNoteBinding
import com.fenvaro.note_page_component.helper.NotePageHelper
import com.fenvaro.note_page_component.weight.openNoteMorePopupWindow
import com.fenvaro.note2.common.R as common_R
import com.fenvaro.strings4note2.R as strings_R
import com.fenvaro.tools.skin.core.SkinManager
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Shows the notes list under a horizontal bar of category hints, filters it by the selected
 * category id kept in the view model, and keeps both in step through EventBus events posted
 * elsewhere.
 */
class NoteFragment : BaseFragment<FragmentNoteBinding, NoteViewModel>(),
    BaseAdapter.OnItemClickListener,
    BaseAdapter.OnItemLongClickListener,
    View.OnClickListener {
    companion object {
        /**
         * Holds the instance handed out by getInstance; onDestroy clears it only when it still
         * points at the instance being destroyed.
         */
        var sNoteFragment: NoteFragment? = null
        /**
         * Creates the fragment on the first call and returns that same object on later calls,
         * until onDestroy resets the field to null.
         */
        fun getInstance(): NoteFragment {
            if (sNoteFragment == null) {
                sNoteFragment = NoteFragment()
            }
            return sNoteFragment!!
        }
    }

    // Hint item with id 0 stands for "all categories"
    fun getAllHintItem(): HintItem {
        // Builds a new HintItem on every call, so code that tests for "all" compares its id (0)
        // with viewModel.hintItemId rather than the object itself.
        return HintItem(0, toResString(strings_R.string.fenvaro_all))
    }


    override fun initViewModel(): ViewModelInit<NoteViewModel> {
        return ViewModelInit(BR.viewModel, NoteViewModel::class.java)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_note
    }


    override fun initView() {
        // Colours are read through SkinResourcesManager so the bar follows the active skin;
        // onUpdateHintLayoutEvent repeats these two calls when the hint layout must be restyled.
        dataBinding.hintLayout.setNormalItemTextColor(
            SkinResourcesManager.getColor(
                requireContext(),
                common_R.color.hint_item_text
            )
        )
        dataBinding.hintLayout.setNormalItemBgColor(
            SkinResourcesManager.getColor(
                requireContext(),
                common_R.color.hint_item_bg
            )
        )
        initListView()
    }

    /**
     * Runs once at setup and again on UpdateNoteLayoutStateEvent, so the list's configuration and
     * both click listeners are applied again after a layout change.
     */
    fun initListView() {
        dataBinding.noteListView.apply {
            NoteHelper.initListView(this)
            setOnItemClickListener(this@NoteFragment)
            setOnItemLongClickListener(this@NoteFragment)
        }
    }

    override fun initData() {
        super.initData()
        viewModel.loadCategoryHintData()
    }

    override fun initListener() {
        super.initListener()
        // Registration makes the @Subscribe methods below receive events; the matching unregister
        // calls are in onDestroy.
        EventBus.getDefault().register(this)
        SkinManager.register(this)

        // Each emission rebuilds the whole bar with "all" at index 0 and selects it; for
        // categories A (id 5) and B (id 7), the bar becomes [all(0), A, B].
        viewModel.categoryHintItemsState.observe(viewLifecycleOwner) {
            val items = it.toMutableList()
            items.add(0, getAllHintItem())
            dataBinding.hintLayout.apply {
                setHintItems(items)
                setSelectedItem(getAllHintItem())
            }
        }

        dataBinding.hintEditLayout.setOnClickListener(this)

        // Tapping the category that is already active returns early and skips a reload; any other
        // category stores its id and reloads the list for it.
        dataBinding.hintLayout.setOnHintItemClickListener { item: HintItem, position: Int ->
            if (viewModel.hintItemId == item.id) {
                return@setOnHintItemClickListener
            }
            viewModel.hintItemId = item.id
            loadNotes()
        }
    }

    override fun onClick(v: View?) {
        val id: Int? = v?.id
        if (id == R.id.hint_edit_layout) {
            // Only the edit area of the hint bar is handled; it asks for the manager page by
            // posting GotoManagerPageEvent with argument 2.
            EventBus.getDefault().post(GotoManagerPageEvent(2))
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        SkinManager.unregister(this)
        // The identity check stops an older instance that is destroyed late from clearing a newer
        // singleton.
        if (sNoteFragment === this) {
            sNoteFragment = null
        }
    }

    override fun onItemClick(view: View, item: Any?, position: Int) {
        // The item is cast to Note, so a row holding any other type throws here.
        NotePageHelper.startNoteDetailPage(
            requireContext(),
            item as Note,
            registerActivityForResult
        )
    }

    /**
     * Only Note rows open the popup; the position passed is the first index whose element equals
     * the item.
     */
    override fun onItemLongClock(view: View, items: List<Any?>, item: Any?) {
        if (item is Note) {
            openNoteMorePopupWindow(
                view,
                1,
                item,
                items.indexOf(item),
                registerActivityForResult
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        // Type 1 matches the popup opened from this fragment with type 1 in onItemLongClock.
        if (event.type == 1) {
            when (event.operatorType) {
                "delete" -> {
                    dataBinding.noteListView.removeData(event.position, true)
                    // When the last row has been removed, the list is reloaded so that
                    // MainNoteTipEvent reports the empty state.
                    if (dataBinding.noteListView.getItems().isNullOrEmpty()) {
                        loadNotes()
                    }
                }

                "update" -> {
                    // The note is fetched again by id. It is updated in place when the filter is
                    // "all" or the note still belongs to the current category. Otherwise its row
                    // is removed: with the filter on id 5 and the note moved to id 7, the row
                    // disappears.
                    NoteRepository.getInstance().getNote(event.noteId) {
                        if (viewModel.hintItemId == getAllHintItem().id) {
                            dataBinding.noteListView.notifyData(event.position, it)
                        } else if (viewModel.hintItemId == it.categoryId) {
                            dataBinding.noteListView.notifyData(event.position, it)
                        } else {
                            dataBinding.noteListView.removeData(event.position, true)
                        }
                    }

                }
            }
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNotesCategoriesEvent(event: UpdateHintEvent) {
        // The observer in initListener then rebuilds the bar and selects "all" again.
        viewModel.loadCategoryHintData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateHintLayoutEvent(event: UpdateHintLayoutEvent) {
        dataBinding.hintLayout.setNormalItemTextColor(
            SkinResourcesManager.getColor(
                requireContext(),
                common_R.color.hint_item_text
            )
        )
        dataBinding.hintLayout.setNormalItemBgColor(
            SkinResourcesManager.getColor(
                requireContext(),
                common_R.color.hint_item_bg
            )
        )
        viewModel.loadCategoryHintData()
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNotePropertyEvent(event: UpdateNotePropertyEvent) {
        // Only redraws the rows already shown; the data is not loaded again.
        dataBinding.noteListView.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNoteLayoutStateEvent(event: UpdateNoteLayoutStateEvent) {
        initListView()
        loadNotes()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        // Events tagged "1" are ignored here; onNoteMorePopupEvent updates the rows for popups of
        // type 1 one by one.
        if (event.noteMorePopupType == "1") {
            return
        }
        loadNotes()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGotoMultiplePageEvent(event: GotoMultiplePageEvent) {
        // Acts only when the current page position is 0; the rows shown now are passed as a
        // MutableList<Note>, together with -1.
        if (event.currentPagePosition == 0) {
            com.fenvaro.note2.helper.NoteHelper.startNoteMultipleChoicePage(
                requireContext(),
                event.sourceType, dataBinding.noteListView.getItems() as MutableList<Note>,
                -1
            )
        }
    }


    fun loadNotes() {
        viewModel.run {
            // Collection runs in the view's lifecycle scope, so it stops when the view is
            // destroyed. For each emitted list, it first posts whether the list is empty and then
            // replaces the rows.
            viewLifecycleOwner.lifecycleScope.launch {
                loadNotes(hintItemId).collectLatest {
                    EventBus.getDefault().post(MainNoteTipEvent(it.isEmpty()))
                    dataBinding.noteListView.setData(it)
                }
            }
        }
    }


}
