/*
 * Base for note-list fragments, where subclasses supply the RecyclerView and a page type string.
 * It registers with EventBus in initListener and unregisters in onDestroyView, so its subscribers
 * run only while a view exists. setNoteListData records whether the list is empty and binds the
 * list with long-click and open-detail callbacks. The layout event handler then uses that
 * emptiness flag to choose between the placeholder layout and the normal layout.
 */
package com.fenvaro.note2.ui.activity.main.notes

import android.content.Intent
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.databinding.ViewDataBinding
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.bus.OpenMultiplePageEvent
import com.fenvaro.note2.common.base.BaseAppFragment
import com.fenvaro.note2.common.bus.NotifyNoteListLayoutEvent
import com.fenvaro.note2.common.list.initNoteListEmptyAdapter
import com.fenvaro.note2.common.list.initNoteListLayoutManager
import com.fenvaro.note2.common.list.setNoteListData
import com.fenvaro.note2.google_drive.util.ActivityResultUtils
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.helper.NoteHelper
import com.fenvaro.note_page_component.helper.NotePageHelper
import com.fenvaro.tools.recyclerview.extension.getBindingAdapter
import com.fenvaro.tools.recyclerview.extension.linear
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

abstract class BaseNoteFragment<V : ViewDataBinding> : BaseAppFragment<V>() {
    /**
     * Written only by setNoteListData, and read by the layout event handler and ArchiveFragment's
     * update closure.
     */
    var isNoteListEmpty = false
    val viewModel: NotesViewModel by viewModels()

    /**
     * Created during construction and passed to the detail page launcher so results return to this
     * fragment.
     */
    val activityForResult: ActivityResultUtils<Intent, ActivityResult> =
        ActivityResultUtils.registerActivityForResult(this)

    abstract fun getNoteListView(): RecyclerView
    abstract fun getPageType(): String

    override fun initListener() {
        super.initListener()
        // The guard keeps a repeated initListener call from registering twice, which EventBus
        // rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateNoteLayoutStateEvent(event: NotifyNoteListLayoutEvent) {
        val noteListView = getNoteListView()
        // When empty, the list switches to a linear layout with a single blank Note as the
        // empty-state row.
        if (isNoteListEmpty) {
            noteListView.linear()
            noteListView.initNoteListEmptyAdapter().setModels(mutableListOf(Note()))
        } else {
            noteListView.initNoteListLayoutManager()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onOpenMultiplePageEvent(event: OpenMultiplePageEvent) {
        // Every registered note fragment receives this event, so only the one whose page type
        // matches opens the choice page.
        if (event.pageType == this.getPageType()) {
            NoteHelper.startNoteMultipleChoicePage(
                requireContext(), this.getPageType(),
                getNoteListView().getBindingAdapter().models as MutableList<Note>, -1
            )
        }
    }

    /**
     * No-op by default, and subclasses override it; setNoteListData routes item long clicks here.
     */
    open fun onItemLongClickCallback(view: View, note: Note, position: Int) {

    }

    fun setNoteListData(notes: List<Note>) {
        // The flag is set before binding, so layout events that follow see the state of this data.
        isNoteListEmpty = notes.isEmpty()
        getNoteListView().setNoteListData(notes, onItemLongClickCallback = { view, data, position ->
            onItemLongClickCallback(view, data, position)
        }) { note ->
            NotePageHelper.startNoteDetailPage(requireContext(), note, activityForResult)
        }
    }
}
