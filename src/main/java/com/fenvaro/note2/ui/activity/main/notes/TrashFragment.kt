/*
 * Shows the notes in the trash as a list, reloading them from the view model whenever a note
 * changes. initData collects the trash flow into setNoteListData, and two EventBus handlers on the
 * main thread keep the list current afterwards. A long press opens the note popup tagged "trash".
 * onNoteMorePopupEvent acts only on events of that type, refreshing or removing one row by its
 * position.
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
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TrashFragment : BaseNoteFragment<FragmentNotesBinding>() {

    override fun getLayoutResId(): Int {
        return R.layout.fragment_notes
    }

    override fun getPageType(): String {
        return "trash"
    }

    override fun getNoteListView(): RecyclerView {
        return binding.noteListView
    }

    override fun initData() {
        super.initData()

        // The collection runs in the view's lifecycle scope, so it stops when the fragment's view
        // is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadTrashNotes().collectLatest {
                setNoteListData(it)
            }
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        // Updates carrying the "trash" popup type are skipped here, so this handler only reacts to
        // updates with some other popup type.
        if ("trash" == event.noteMorePopupType) {
            return
        }
        // An id of -1 means no single note was named, so the whole trash list is reloaded instead
        // of one note.
        if (event.updateNoteId != -1L) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadNote(event.updateNoteId)
                    .collectLatest(TrashFragmentOnNotesUpdateEventRefreshNoteClosure(this@TrashFragment, event))
            }
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadTrashNotes()
                    .collectLatest(TrashFragmentOnNotesUpdateEventShowNotesClosure(this@TrashFragment))
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        if ("trash" == event.type) {
            when (event.operatorType) {
                "update" -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewModel.loadNote(event.noteId).collectLatest {
                            // Replaces the row at the popup's stored position with the freshly
                            // loaded note.
                            getNoteListView().bindingAdapter.notifyItem(it, event.position)
                        }
                    }
                }

                "delete" -> {
                    binding.noteListView.bindingAdapter.removeItem(event.position)

                    // Once the last row is removed, the trash list is reloaded from the view model
                    // and passed through setNoteListData rather than leaving the adapter with no
                    // models.
                    if (binding.noteListView.bindingAdapter.modelCount == 0) {
                        viewLifecycleOwner.lifecycleScope.launch {
                            viewModel.loadTrashNotes().collectLatest {
                                setNoteListData(it)
                            }
                        }
                    }
                }
            }
        }
    }


    override fun onItemLongClickCallback(view: View, note: Note, position: Int) {
        // The "trash" type passed here is the value onNoteMorePopupEvent compares against.
        view.openNoteMorePopupWindow(
            "trash",
            note,
            position,
            activityForResult
        )
    }
}
