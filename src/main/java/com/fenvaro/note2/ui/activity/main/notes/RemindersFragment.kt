/*
 * Shows the reminder notes in a RecyclerView, with a row of hint items above it that picks which
 * reminders are loaded. initView styles the hint row from skin colors and connects item clicks to
 * the detail page and long clicks to the more-options popup tagged "reminder". initListener fills
 * the hint row from the view model and reloads the list when a different hint is tapped, and
 * initData starts the hint load. EventBus handlers on the main thread refresh one note or the
 * whole list after edits, and the skin callback repaints the hint row. Every list load collects a
 * flow in the view lifecycle scope, so collection ends when the view is destroyed.
 */
package com.fenvaro.note2.ui.activity.main.notes

import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import com.fenvaro.note2.R
import com.fenvaro.note2.bus.NoteMorePopupEvent
import com.fenvaro.note2.common.R as CommonR
import com.fenvaro.note2.common.bus.UpdateNotesEvent
import com.fenvaro.note2.common.list.initNoteListView
import com.fenvaro.note2.data.bean.Note
import com.fenvaro.note2.databinding.FragmentNotesBinding
import com.fenvaro.note2.weight.popup.openNoteMorePopupWindow
import com.fenvaro.note_page_component.helper.NotePageHelper
import com.fenvaro.tools.recyclerview.extension.bindingAdapter
import com.fenvaro.tools.skin.core.SkinManager
import com.fenvaro.tools.skin.core.annotation.SkinStateMonitor
import com.fenvaro.tools.skin.core.resource.SkinResourcesManager
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.collectLatest
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class RemindersFragment : BaseNoteFragment<FragmentNotesBinding>() {

    /**
     * Collector for the selected hint's notes, kept so the next tap on a different hint can cancel
     * it before starting its own.
     */
    private var hintNotesJob: Job? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_notes
    }

    override fun getPageType(): String {
        // Same "reminder" tag that is passed to the popup and checked in both event handlers
        // below.
        return "reminder"
    }

    override fun getNoteListView(): RecyclerView {
        return binding.noteListView
    }

    override fun initView() {
        super.initView()
        binding.run {
            hintLayout.run {
                // Made visible for this page; the two colors come from the current skin and are
                // set again in onSkinStateChange when the skin changes.
                visibility = View.VISIBLE
                setNormalItemTextColor(
                    SkinResourcesManager.getColor(
                        this@RemindersFragment.requireContext(),
                        CommonR.color.hint_item_text
                    )
                )
                setNormalItemBgColor(
                    SkinResourcesManager.getColor(
                        this@RemindersFragment.requireContext(),
                        CommonR.color.hint_item_bg
                    )
                )
            }
            // The position passed to the popup comes back in NoteMorePopupEvent and is used by the
            // "delete" branch to remove that row.
            noteListView.initNoteListView(
                onItemLongClickCallback = { view, note, position ->
                    view.openNoteMorePopupWindow(
                        "reminder",
                        note,
                        position,
                        activityForResult
                    )
                },
                onItemClickCallback = {
                    // 打开笔记详情页
                    NotePageHelper.startNoteDetailPage(
                        this@RemindersFragment.requireContext(),
                        it,
                        activityForResult
                    )
                }
            )
        }
    }

    override fun initListener() {
        super.initListener()
        // Paired with unregister in onDestroyView, because onSkinStateChange reads binding, which
        // only exists while the view does.
        SkinManager.register(this)
        viewModel.reminderHintItemsState.observe(viewLifecycleOwner) {
            binding.hintLayout.run {
                setHintItems(it)
                // Each new hint list resets the selection to the first item, index 0.
                setSelectedItem(0)
            }
        }
        binding.hintLayout.setOnHintItemClickListener { hintItem, _ ->
            if (viewModel.hintItemId != hintItem.id) {
                // Clearing first keeps the previous hint's notes off screen until the new flow
                // emits.
                setNoteListData(
                    emptyList()
                )
                // Each tap starts a new collector in the view lifecycle scope and cancels the
                // collector started by the previous tap.
                hintNotesJob?.cancel()
                hintNotesJob = viewLifecycleOwner.lifecycleScope.launch {
                    // Each emission replaces the whole list with the latest result for this hint
                    // id.
                    viewModel.loadRemindersNotes(hintItem.id).collectLatest {
                        setNoteListData(
                            it
                        )
                    }
                }
            }
        }
    }

    override fun initData() {
        super.initData()
        // Only starts the load; the items arrive through reminderHintItemsState, observed in
        // initListener.
        viewModel.loadReminderHintData()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SkinManager.unregister(this)
    }

    @Suppress("unused")
    @SkinStateMonitor
    fun onSkinStateChange(skinName: String) {
        binding.hintLayout.run {
            setNormalItemTextColor(
                SkinResourcesManager.getColor(
                    this@RemindersFragment.requireContext(),
                    CommonR.color.hint_item_text
                )
            )
            setNormalItemBgColor(
                SkinResourcesManager.getColor(
                    this@RemindersFragment.requireContext(),
                    CommonR.color.hint_item_bg
                )
            )
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNotesUpdateEvent(updateNotesEvent: UpdateNotesEvent) {
        // Events whose noteMorePopupType is "reminder" are skipped here; only updates from other
        // sources refresh this list.
        if (updateNotesEvent.noteMorePopupType == "reminder") return
        if (updateNotesEvent.updateNoteId != -1L) { // 如果指定了更新笔记则局部更新
            viewLifecycleOwner.lifecycleScope.launch {
                viewModel.loadNote(updateNotesEvent.updateNoteId).collectLatest { note ->
                    RemindersFragmentOnNotesUpdateEventRefreshNote(this@RemindersFragment, updateNotesEvent)(note)
                }
            }
        } else { // 如果没有指定则全局更新
            viewLifecycleOwner.lifecycleScope.launch {
                // Called without a hint id, unlike the hint tap handler, and the result replaces
                // the whole list.
                viewModel.loadRemindersNotes().collectLatest {
                    setNoteListData(it)
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onNoteMorePopupEvent(noteMorePopupEvent: NoteMorePopupEvent) {
        if (noteMorePopupEvent.type == "reminder") {
            when (noteMorePopupEvent.operatorType) {
                "update" -> {
                    viewLifecycleOwner.lifecycleScope.launch {
                        viewModel.loadNote(noteMorePopupEvent.noteId).collectLatest { note ->
                            RemindersFragmentOnNoteMorePopupEvent(this@RemindersFragment, noteMorePopupEvent)(note)
                        }
                    }
                }
                "add" -> {
                    // An added note needs no change to this list
                }
                "delete" -> {
                    // Removes the row at the position recorded when the popup was opened, without
                    // reloading from the view model.
                    binding.noteListView.bindingAdapter.removeItem(noteMorePopupEvent.position)
                    val size = binding.noteListView.bindingAdapter.modelCount
                    // Example: deleting the only remaining reminder leaves modelCount 0, so the
                    // list is loaded again from the view model.
                    if (size == 0) { // 删除笔记后列表没有数据重新加载
                        viewLifecycleOwner.lifecycleScope.launch {
                            viewModel.loadRemindersNotes().collectLatest {
                                setNoteListData(it)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Base-class long-click hook; opens the same "reminder" popup as the lambda given to
     * initNoteListView in initView.
     */
    override fun onItemLongClickCallback(view: View, note: Note, position: Int) {
        view.openNoteMorePopupWindow(
            "reminder",
            note,
            position,
            activityForResult
        )
    }
}
