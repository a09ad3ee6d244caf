/*
 * Shows checklist notes in a list and keeps the list in step with the rest of the app through
 * EventBus. Loading is indirect: the fragment asks ChecklistViewModel to load, and the view model
 * posts a NotesLoadedEvent that onNotesLoadedEvent turns into list data on the main thread. Other
 * events set the list up again, redraw rows, patch or remove one row after the more-popup acts, or
 * hand the current items to the multiple-choice page. Registering in onCreate and unregistering in
 * onDestroy bound the span in which any handler can fire.
 */
package com.fenvaro.note_page_component.ui.fragment.checklist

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
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.data.enums.HintDataType
import com.fenvaro.note_page_component.BR
import com.fenvaro.note_page_component.R
import com.fenvaro.note_page_component.bus.NoteMorePopupEvent
import com.fenvaro.note_page_component.databinding.FragmentChecklistBinding
import com.fenvaro.note_page_component.helper.NotePageHelper
import com.fenvaro.note_page_component.weight.openNoteMorePopupWindow
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChecklistFragment : BaseFragment<FragmentChecklistBinding, ChecklistViewModel>(),
    BaseAdapter.OnItemClickListener,
    BaseAdapter.OnItemLongClickListener {

    companion object {
        /**
         * Holds the instance getInstance hands out; onDestroy clears it so a destroyed fragment is
         * not handed out again.
         */
        var sChecklistFragment: ChecklistFragment? = null
        /**
         * Creates the fragment on the first call, and later calls return that same object until
         * onDestroy sets the field back to null.
         */
        fun getInstance(): ChecklistFragment {
            if (null == sChecklistFragment) {
                sChecklistFragment = ChecklistFragment()
            }
            return sChecklistFragment!!
        }
    }

    override fun initViewModel() = ViewModelInit(BR.viewModel, ChecklistViewModel::class.java)

    override fun getLayoutResId() = R.layout.fragment_checklist

    override fun onCreate(savedInstanceState: Bundle?) {
        // Registration must be in place before any load is requested, because load results reach
        // this fragment only as a NotesLoadedEvent.
        EventBus.getDefault().register(this)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        initListView()
    }

    fun initListView() {
        // Also re-run from onUpdateNoteLayoutStateEvent, so the NoteHelper layout setup is applied
        // again and both click listeners are attached again.
        with(dataBinding.noteListView) {
            NoteHelper.initListView(this)
            setOnItemClickListener(this@ChecklistFragment)
            setOnItemLongClickListener(this@ChecklistFragment)
        }
    }

    override fun initData() {
        super.initData()
        // Only starts the background load, and the list keeps its old contents until the matching
        // NotesLoadedEvent arrives.
        viewModel.loadNoteData()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        // Identity check: if getInstance has already made a newer fragment, clearing the field
        // here would drop that newer one instead.
        if (sChecklistFragment === this) {
            sChecklistFragment = null
        }
    }

    override fun onItemClick(view: View, item: Any?, position: Int) {
        // The cast holds as long as the list is filled only through setData with Note items.
        NotePageHelper.startNoteDetailPage(
            requireContext(),
            item as Note,
            registerActivityForResult
        )
    }

    override fun onItemLongClock(view: View, items: List<Any?>, item: Any?) {
        if (item is Note) {
            // 2 is the popup type of the checklist page
            openNoteMorePopupWindow(
                view,
                2,
                item,
                items.indexOf(item),
                registerActivityForResult
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNoteLayoutStateEvent(event: UpdateNoteLayoutStateEvent) {
        // The layout setting changed, so the list is set up again before it is refilled from the
        // database.
        initListView()
        viewModel.loadNoteData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNotePropertyEvent(event: UpdateNotePropertyEvent) {
        // Redraws the rows already held, without querying the database again.
        dataBinding.noteListView.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        // Changes started from this page's own popup (type "2") are skipped here, because
        // onNoteMorePopupEvent already patches or removes the affected row, and a full reload
        // would repeat that work.
        if (event.noteMorePopupType == "2")
            return
        viewModel.loadNoteData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        if (event.type == 2) {
            when (event.operatorType) {
                "update" -> {
                    // Reads the note again by id and rebinds only the row at event.position, so
                    // with position 3 just the fourth row is replaced by the fresh note.
                    NoteRepository.getInstance().getNote(event.noteId) { note ->
                        dataBinding.noteListView.notifyData(event.position, note)
                    }
                }
                "delete" -> {
                    dataBinding.noteListView.apply {
                        removeData(event.position, true)
                        // When the last row is removed, a reload runs so the empty list matches
                        // what the database now holds.
                        if (getItems().isNullOrEmpty()) {
                            viewModel.loadNoteData()
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesLoadedEvent(event: NotesLoadedEvent) {
        if (event.type == HintDataType.CHECKLIST) {
            // Other pages use the same event type, and only CHECKLIST results replace this list.
            dataBinding.noteListView.setData(event.noteData)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGotoMultiplePageEvent(event: GotoMultiplePageEvent) {
        // Acts only when the event's position is 1, and passes the list's current items with -1 as
        // the last argument.
        if (event.currentPagePosition == 1) {
            com.fenvaro.note2.helper.NoteHelper.startNoteMultipleChoicePage(
                requireContext(),
                event.sourceType,
                dataBinding.noteListView.getItems() as MutableList<Note>,
                -1
            )
        }
    }
}
