/*
 * Shows the archived or trashed notes in one list and keeps it in step with EventBus events.
 * currentActionType picks the page: initData and most handlers pass it to
 * ListViewModel.loadNoteData, which queries off the main thread and posts a NotesLoadedEvent;
 * onNoteLoadedEvent then puts that data into the list. Popup results arrive as NoteMorePopupEvent
 * and are applied to single rows, while layout, page or note-set changes trigger a full reload.
 * The fragment registers on the bus in onCreate and unregisters in onDestroy, and the companion
 * keeps one cached instance.
 */
package com.fenvaro.note_page_component.ui.fragment.list

import android.os.Bundle
import android.view.View
import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.common.base.BaseFragment
import com.fenvaro.note2.common.bus.GotoMultiplePageEvent
import com.fenvaro.note2.common.bus.NotesLoadedEvent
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
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.common.repository.NoteRepository
import com.fenvaro.note2.common.utils.Constants
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.enums.HintDataType
import com.fenvaro.note2.data.enums.NotePage
import com.fenvaro.note_page_component.BR
import com.fenvaro.note_page_component.R
import com.fenvaro.note_page_component.bus.MainNotePageUpdateEvent
import com.fenvaro.note_page_component.bus.NoteMorePopupEvent
import com.fenvaro.note_page_component.databinding.FragmentListBinding
import com.fenvaro.note_page_component.helper.NotePageHelper
import com.fenvaro.note_page_component.weight.openNoteMorePopupWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ListFragment : BaseFragment<FragmentListBinding, ListViewModel>(), BaseAdapter.OnItemClickListener, BaseAdapter.OnItemLongClickListener {
    /**
     * Selects archive or trash; it starts as ARCHIVE and is replaced by MainNotePageUpdateEvent.
     * It decides the query, the popup type (4 or 5) and the multiple-choice page type.
     */
    var currentActionType: NotePage = NotePage.ARCHIVE
    override fun initViewModel(): ViewModelInit<ListViewModel> {
        return ViewModelInit(
            BR.viewModel,
            ListViewModel::class.java
        )
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_list
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registration lasts from onCreate to the matching unregister in onDestroy, and every
        // handler below is delivered on the main thread.
        EventBus.getDefault().register(this)
    }

    override fun initView() {
        initListView()
    }

    /**
     * Runs the shared list setup from NoteHelper before attaching click listeners; it runs again
     * when the note layout state changes, so the list is set up afresh before reloading.
     */
    fun initListView() {
        dataBinding.noteListView.let {
            NoteHelper.initListView(it)
            it.setOnItemClickListener(this)
            it.setOnItemLongClickListener(this)
        }
    }

    override fun initData() {
        super.initData()
        // The result is not returned here; it reaches the list later through onNoteLoadedEvent.
        viewModel.loadNoteData(currentActionType)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Clears the cached instance only if it is this fragment, so a newer cached fragment is
        // kept; the next access to instance then builds a new one.
        if (sListFragment === this) {
            sListFragment = null
        }
    }

    override fun onItemClick(view: View, item: Any?, position: Int) {
        NotePageHelper.startNoteDetailPage(
            requireContext(),
            item as Note,
            registerActivityForResult
        )
    }

    override fun onItemLongClock(view: View, items: List<Any?>, item: Any?) {
        // items.indexOf gives the row index handed to the popup, or -1 if the item is not in
        // items.
        if (item is Note) {
            // Popup type: 4 on the archive page, 5 on the trash page
            openNoteMorePopupWindow(
                view,
                if (currentActionType === NotePage.ARCHIVE) 4 else 5,
                item,
                items.indexOf(item),
                registerActivityForResult
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNoteLayoutStateEvent(event: UpdateNoteLayoutStateEvent) {
        initListView()
        viewModel.loadNoteData(currentActionType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNotePropertyEvent(event: UpdateNotePropertyEvent) {
        // Redraws the existing rows without querying the database again.
        dataBinding.noteListView.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onListPageUpdateEvent(event: MainNotePageUpdateEvent) {
        // Switching pages replaces currentActionType first, so the reload queries the new page.
        currentActionType = event.notePage
        viewModel.loadNoteData(currentActionType)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        // Reloads unless the event's popup type equals this page's type ("4" on archive, "5" on
        // trash); changes made through this page's own popup are handled row by row in
        // onNoteMorePopupEvent.
        if (event.noteMorePopupType != if (currentActionType === NotePage.ARCHIVE) "4" else "5") {
            viewModel.loadNoteData(currentActionType)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        // Ignores popup results whose type does not match the current page, so a popup from the
        // other page leaves this list alone.
        if (event.type == if (currentActionType === NotePage.ARCHIVE) 4 else 5) {
            when (event.operatorType) {
                "delete" -> {
                    dataBinding.noteListView.removeData(event.position, true)
                    // After removing the row, an empty or null item list leads to a fresh query
                    // for the current page instead of leaving the list as it is.
                    if (dataBinding.noteListView.getItems() == null || dataBinding.noteListView.getItems()!!.isEmpty()) {
                        viewModel.loadNoteData(currentActionType)
                    }
                }

                "update" -> {
                    // Loads the note by id and swaps it in at event.position once the repository
                    // callback delivers it.
                    NoteRepository.instance.getNote(
                        event.noteId
                    ) { note -> dataBinding.noteListView.notifyData(event.position, note) }
                }

                "add" -> {}
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteLoadedEvent(event: NotesLoadedEvent) {
        // Only LIST-type results are applied; NotesLoadedEvent posts of other types are ignored.
        if (event.type == HintDataType.LIST) {
            dataBinding.noteListView.setData(event.noteData)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGotoMultiplePageEvent(event: GotoMultiplePageEvent) {
        // Acts only when currentPagePosition is 3, opening the multiple-choice page with the
        // archive or trashed type, the list's current items and -1.
        if (event.currentPagePosition == 3) {
            com.fenvaro.note2.helper.NoteHelper.startNoteMultipleChoicePage(
                requireContext(),
                if (currentActionType === NotePage.ARCHIVE) Constants.MULTIPLE_PAGE_ARCHIVE_TYPE else Constants.MULTIPLE_PAGE_TRASHED_TYPE,
                dataBinding.noteListView.getItems() as MutableList<Note>,
                -1
            )
        }
    }

    companion object {
        var sListFragment: ListFragment? = null
        /**
         * Creates the fragment lazily on first access and returns that same object until onDestroy
         * clears it.
         */
        val instance: ListFragment
            get() {
                if (sListFragment == null) {
                    sListFragment = ListFragment()
                }
                return sListFragment!!
            }
    }
}
