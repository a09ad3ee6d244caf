/*
 * Shows archived notes in a list and keeps that list in step with note changes announced over
 * EventBus. On start it collects the archive-notes flow into the list. Update events either
 * refresh one note or reload the whole archive. More-popup events for the archive page remove or
 * re-bind a single row. Long-pressing a row opens a popup tagged "archive", the same tag
 * onNoteMorePopupEvent filters on.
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

class ArchiveFragment : BaseNoteFragment<FragmentNotesBinding>() {

    override fun getLayoutResId(): Int = R.layout.fragment_notes

    override fun getPageType(): String = "archive"

    override fun getNoteListView(): RecyclerView = binding.noteListView

    override fun initData() {
        super.initData()
        // The flow is collected in the view lifecycle scope, so collection ends when the view is
        // destroyed, and collectLatest abandons work on an older list once a newer one is emitted.
        viewLifecycleOwner.lifecycleScope.launch {
            viewModel.loadArchiveNotes().collectLatest {
                setNoteListData(it)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(event: UpdateNotesEvent) {
        // Update events tagged "archive" are skipped here.
        if (event.noteMorePopupType == "archive") return
        // An updateNoteId of -1 stands for "no single note", so that case falls through to
        // reloading the whole archive list.
        if (event.updateNoteId != -1L) {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadNote(event.updateNoteId).collectLatest(
                    ArchiveFragmentOnNotesUpdateEventRefreshNoteClosure(
                        this@ArchiveFragment,
                        event
                    )
                )
            }
        } else {
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadArchiveNotes().collectLatest(
                    ArchiveFragmentOnNotesUpdateEventShowNotesClosure(
                        this@ArchiveFragment
                    )
                )
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(event: NoteMorePopupEvent) {
        if (event.type != "archive") return
        when (event.operatorType) {
            "delete" -> {
                // The row is removed locally at the popup's position instead of reloading, so the
                // position must still match the adapter's current order.
                binding.noteListView.bindingAdapter.removeItem(event.position)
                // Reload the archive list once the last item is gone
                if (binding.noteListView.bindingAdapter.modelCount == 0) {
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewModel.loadArchiveNotes().collectLatest {
                            setNoteListData(it)
                        }
                    }
                }
            }
            "update" -> viewLifecycleOwner.lifecycleScope.launch {
                // Only the row at event.position is re-bound with the freshly loaded note, leaving
                // the rest of the list untouched.
                viewModel.loadNote(event.noteId).collectLatest { note ->
                    getNoteListView().bindingAdapter.notifyItem(note, event.position)
                }
            }
        }
    }

    override fun onItemLongClickCallback(view: View, note: Note, position: Int) {
        // "archive" is passed as the page type so that later popup events from this list pass the
        // type check in onNoteMorePopupEvent.
        view.openNoteMorePopupWindow(
            "archive", note, position, activityForResult
        )
    }

}
