/*
 * Shows checklist notes in a shared notes list and keeps that list in step with EventBus events.
 * initData loads the list from the view model, and the two subscribers later reload it or edit
 * single rows. Rows are addressed by their adapter position. A long press opens the more-actions
 * popup with the "checklist" tag and the row position, the same tag that onNoteMorePopupEvent
 * filters on.
 */
package com.fenvaro.note2.ui.activity.main.notes

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.R
import com.fenvaro.note2.bus.NoteMorePopupEvent
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.databinding.FragmentNotesBinding
import com.fenvaro.note2.weight.popup.openNoteMorePopupWindow
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChecklistFragment : BaseNoteFragment<FragmentNotesBinding>() {

    override fun getLayoutResId(): Int = R.layout.fragment_notes

    override fun getPageType(): String {
        return "checklist"
    }

    override fun getNoteListView(): RecyclerView {
        return binding.noteListView
    }

    override fun initData() {
        super.initData()
        // Collection is tied to the view lifecycle and ends with the view, and collectLatest drops
        // work on an older list once a newer one is emitted.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadChecklistNotes().collectLatest {
                setNoteListData(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        // Updates tagged "checklist" are ignored here, so changes from this page's own popup are
        // left to onNoteMorePopupEvent.
        if (event.noteMorePopupType == "checklist") {
            return
        }
        // An id of -1 means no single note, so the whole checklist is reloaded.
        if (event.updateNoteId != -1L) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadNote(event.updateNoteId).collectLatest(
                    ChecklistFragmentOnNotesUpdateEventRefreshNoteClosure(this@ChecklistFragment, event)
                )
            }
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadChecklistNotes().collectLatest(
                    ChecklistFragmentOnNotesUpdateEventShowNotesClosure(this@ChecklistFragment)
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        if (event.type == "checklist") {
            // Any other operator type, and "add", leaves the list unchanged.
            when (event.operatorType) {
                "add" -> {

                }
                "delete" -> {
                    // The row is removed in place, and only when the last row is gone is the full
                    // list fetched again.
                    binding.noteListView.bindingAdapter.removeItem(event.position)
                    if (binding.noteListView.bindingAdapter.modelCount == 0) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            viewModel.loadChecklistNotes().collectLatest {
                                setNoteListData(it)
                            }
                        }
                    }
                }
                "update" -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewModel.loadNote(event.noteId).collectLatest {
                            // The freshly loaded note replaces the row at the popup's position.
                            getNoteListView().bindingAdapter.notifyItem(it, event.position)
                        }
                    }
                }
            }
        }
    }

    override fun onItemLongClickCallback(view: View, note: Note, position: Int) {
        // The position sent here is the one later events use to find the row.
        view.openNoteMorePopupWindow(
            "checklist",
            note,
            position,
            activityForResult
        )
    }
}
