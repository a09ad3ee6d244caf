/*
 * Shows a row of reminder hint items above a list of notes and loads the notes that belong to
 * whichever hint is tapped. The view model publishes hint items and notes through two observed
 * states, and the fragment pushes each new value into the hint layout and the list view. EventBus
 * subscribers, registered in onCreate and unregistered in onDestroy, reapply skin colours, reload
 * hints, or patch single list rows after the note popup acts. A single cached instance is handed
 * out by getInstance and cleared when that same instance is destroyed.
 */
package com.fenvaro.note_page_component.ui.fragment.remind

import android.os.Bundle
import android.view.View
import com.fenvaro.note2.common.base.BaseAdapter
import com.fenvaro.note2.common.base.BaseFragment
import com.fenvaro.note2.common.bus.GotoMultiplePageEvent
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
import com.fenvaro.note2.common.helper.NoteHelper
import com.fenvaro.note2.common.repository.NoteRepository
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note_page_component.BR
import com.fenvaro.note_page_component.R
import com.fenvaro.note_page_component.bus.NoteMorePopupEvent
import com.fenvaro.note_page_component.databinding.FragmentRemindBinding
import com.fenvaro.note_page_component.helper.NotePageHelper
import com.fenvaro.note_page_component.weight.openNoteMorePopupWindow
import com.fenvaro.tools.skin.core.SkinManager
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemindFragment : BaseFragment<FragmentRemindBinding, RemindViewModel>(), BaseAdapter.OnItemClickListener,
    BaseAdapter.OnItemLongClickListener {
    companion object {
        /**
         * Created on the first getInstance call and reused afterwards; onDestroy sets it back to
         * null only when the destroyed fragment is this cached instance.
         */
        var sRemindFragment: RemindFragment? = null
        fun getInstance():RemindFragment{
            if (sRemindFragment==null){
                sRemindFragment = RemindFragment()
            }
            return sRemindFragment!!
        }
    }
    /**
     * Id of the last hint the user tapped, 0 until a tap happens; it is used to reload the notes
     * once a delete empties the list.
     */
    var currentHintItemId = 0L
    override fun initViewModel() = ViewModelInit(BR.viewModel, RemindViewModel::class.java)

    override fun getLayoutResId() = R.layout.fragment_remind

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Subscribers stay registered from onCreate until onDestroy, so events are delivered for
        // the whole fragment lifetime.
        EventBus.getDefault().register(this)
        SkinManager.register(this)
    }

    override fun initView() {
        // Normal hint item colours are read from the skin resources; onUpdateHintLayoutEvent
        // repeats these same calls when the skin changes.
        dataBinding.hintLayout.apply {
            setNormalItemTextColor(
                SkinResourcesManager.getColor(
                    requireContext(),
                    com.fenvaro.note2.common.R.color.hint_item_text
                )
            )
            setNormalItemBgColor(
                SkinResourcesManager.getColor(
                    requireContext(),
                    com.fenvaro.note2.common.R.color.hint_item_bg
                )
            )
        }
        initListView()
    }

    fun initListView() {
        dataBinding.noteListView.apply {
            // NoteHelper sets up the list first and the click listeners are attached after it; the
            // layout-state event runs this whole method again.
            NoteHelper.initListView(this)
            setOnItemClickListener(this@RemindFragment)
            setOnItemLongClickListener(this@RemindFragment)
        }
    }

    override fun initData() {
        super.initData()
        // The loaded hint items arrive through reminderHintItemsState, whose observer is set up in
        // initListener.
        viewModel.loadReminderHintData()
    }

    override fun initListener() {
        super.initListener()
        viewModel.apply {
            reminderHintItemsState.observe(viewLifecycleOwner) { items ->
                dataBinding.hintLayout.apply {
                    setHintItems(items)
                    // Every new hint list resets the selection to index 0.
                    setSelectedItem(0)
                }
            }
            notesState.observe(viewLifecycleOwner) { notes ->
                dataBinding.noteListView.setData(notes)
            }
        }
        // A tap stores the hint id and loads its notes; the result arrives through notesState and
        // replaces the list data.
        dataBinding.hintLayout.setOnHintItemClickListener { hintItem, _ ->
            currentHintItemId = hintItem.id
            viewModel.loadRemindersNotes(hintItem.id)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        SkinManager.unregister(this)
        // The identity check keeps a different, still-cached instance from being cleared.
        if (sRemindFragment === this) {
            sRemindFragment = null
        }
    }

    /**
     * indexOf returns the first equal item, or -1 when the note is not in items; that value comes
     * back later as event.position.
     */
    override fun onItemLongClock(view: View, items: List<Any?>, item: Any?) {
        if (item is Note) {
            // 3: popup opened from the remind page
            openNoteMorePopupWindow(
                view,
                3,
                item,
                items.indexOf(item),
                registerActivityForResult
            )
        }
    }

    override fun onItemClick(view: View, item: Any?, position: Int) {
        // Every clicked item is cast to Note, so any other item type throws a ClassCastException.
        NotePageHelper.startNoteDetailPage(requireContext(), item as Note, registerActivityForResult)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNoteLayoutStateEvent(event: UpdateNoteLayoutStateEvent) {
        initListView()
        viewModel.loadReminderHintData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNotePropertyEvent(event: UpdateNotePropertyEvent) {
        dataBinding.noteListView.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateHintLayoutEvent(event: UpdateHintLayoutEvent) {
        dataBinding.hintLayout.apply {
            setNormalItemTextColor(
                SkinResourcesManager.getColor(
                    requireContext(),
                    com.fenvaro.note2.common.R.color.hint_item_text
                )
            )
            setNormalItemBgColor(
                SkinResourcesManager.getColor(
                    requireContext(),
                    com.fenvaro.note2.common.R.color.hint_item_bg
                )
            )
        }
        viewModel.loadReminderHintData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        // Updates tagged "3", the popup type this page passes when opening the popup, do not
        // reload the hints; any other source does.
        if (event.noteMorePopupType == "3") {
            return
        }
        viewModel.loadReminderHintData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        // Only popup events of type 3, the value this page passes when it opens the popup, are
        // handled; other types are ignored.
        when (event.type) {
            3 -> {
                when (event.operatorType) {
                    "delete" -> {
                        // The position is the index captured when the popup was opened.
                        dataBinding.noteListView.removeData(event.position, true)
                        // reload the list once the last note is gone
                        if (dataBinding.noteListView.getItems().isNullOrEmpty()) {
                            // For example, deleting the only remaining note leaves zero items, so
                            // the notes for currentHintItemId are requested again.
                            viewModel.loadRemindersNotes(currentHintItemId)
                        }
                    }
                    "update" -> {
                        // The note is fetched again by its id, and the row at event.position is
                        // replaced inside the callback.
                        NoteRepository.getInstance().getNote(event.noteId) {
                            dataBinding.noteListView.notifyData(event.position, it)
                        }
                    }
                    "add" -> {

                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGotoMultiplePageEvent(event: GotoMultiplePageEvent) {
        // Runs only when the event's page position is 2; the current list items are passed on as a
        // MutableList of notes, together with -1.
        if (event.currentPagePosition == 2) {
            com.fenvaro.note2.helper.NoteHelper.startNoteMultipleChoicePage(
                requireContext(),
                event.sourceType,
                dataBinding.noteListView.getItems() as MutableList<Note>,
                -1
            )
        }
    }
}
